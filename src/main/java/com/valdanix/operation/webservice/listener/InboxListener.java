package com.valdanix.operation.webservice.listener;

import com.redprairie.i18n.__;
import com.valdanix.j2me.framework.util.DateParser;
import com.valdanix.mmc.java.webservices.listener.JsonResultListener;
import com.valdanix.operation.model.Operation;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Vector;

/**
 * Hands a Vector of Operation to networkRequestSuccess. Each item of "data" carries operationId,
 * instanceId, inboxId, recipientName, title, expiryDate (local "yyyy-MM-ddTHH:mm:ss"), priorityId,
 * status and components [{type, displayName}].
 */
public class InboxListener extends JsonResultListener {
	public InboxListener(Object activity) {
		super(activity, __.___2("Failed to parse response from server."));
	}

	@Override
	protected Object readResult(JSONObject reply) throws Exception {
		JSONArray items = reply.getJSONArray("data");
		Vector operations = new Vector();
		for (int i = 0; i < items.length(); i++) {
			JSONObject o = items.getJSONObject(i);
			operations.addElement(new Operation(o.optInt("operationId"), o.optInt("instanceId"),
					o.optInt("inboxId"), o.optString("recipientName"), o.optString("title"),
					DateParser.parseDotNetDateTime(o.optString("expiryDate")), o.optInt("priorityId"),
					o.optInt("status"), parseComponents(o.optJSONArray("components"))));
		}
		return operations;
	}

	/**
	 * @return pairs {type, displayName}; empty for a missing array
	 */
	public static Vector parseComponents(JSONArray arr) {
		Vector components = new Vector();
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject c = arr.optJSONObject(i);
			components.addElement(new String[] { c.optString("type"), c.optString("displayName") });
		}
		return components;
	}
}
