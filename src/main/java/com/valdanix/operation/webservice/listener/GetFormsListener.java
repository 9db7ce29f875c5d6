package com.valdanix.operation.webservice.listener;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.webservices.listener.JsonResultListener;
import com.valdanix.operation.model.Form;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Vector;

/**
 * Hands a Vector of Form to networkRequestSuccess. Each item of "data" carries id, name and
 * components [{type, displayName}].
 */
public class GetFormsListener extends JsonResultListener {
	public GetFormsListener(Object activity) {
		super(activity, __.___2("Failed to parse response from server."));
	}

	@Override
	protected Object readResult(JSONObject reply) throws Exception {
		JSONArray items = reply.getJSONArray("data");
		Vector forms = new Vector();
		for (int i = 0; i < items.length(); i++) {
			JSONObject f = items.getJSONObject(i);
			forms.addElement(new Form(f.optInt("id"), f.optString("name"),
					InboxListener.parseComponents(f.optJSONArray("components"))));
		}
		return forms;
	}
}
