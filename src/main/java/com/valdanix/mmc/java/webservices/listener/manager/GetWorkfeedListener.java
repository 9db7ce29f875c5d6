/*
 * Supplies readResult for JsonResultListener, building one WorkFeedModel per workfeed entry in the
 * order the reply lists them, with contact details and a date parsed by DateParser. Any missing
 * required field throws, which makes the base fire its failure instead of passing on a partial
 * list.
 */
package com.valdanix.mmc.java.webservices.listener.manager;

import com.redprairie.i18n.__;
import com.valdanix.j2me.framework.util.DateParser;
import com.valdanix.mmc.java.model.manager.ContactInformation;
import com.valdanix.mmc.java.model.manager.WorkFeedModel;
import com.valdanix.mmc.java.webservices.listener.JsonResultListener;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hands the workfeed to listeners as a Vector of WorkFeedModel, oldest first.
 */
public class GetWorkfeedListener extends JsonResultListener {

	public GetWorkfeedListener(Object activity) {
		super(activity, __.___2("Failed to get response from server."));
	}

	@Override
	protected Object readResult(JSONObject reply) throws Exception {
		JSONArray items = reply.getJSONArray("GetWorkfeedResult");
		Vector list = new Vector();
		for (int i = 0; i < items.length(); i++) {
			JSONObject o = items.getJSONObject(i);
			// A null ContactDetails means the item has no contact to open.
			ContactInformation[] contacts = null;
			JSONArray c = o.optJSONArray("ContactDetails");
			if (c != null) {
				// An empty ContactDetails array gives a zero-length array, which is distinct from
				// null.
				contacts = new ContactInformation[c.length()];
				for (int j = 0; j < c.length(); j++) {
					contacts[j] = new ContactInformation(c.getJSONObject(j).getInt("Type"), c.getJSONObject(j).getString("Value"));
				}
			}
			// Id, EmployeeId, Name, DisplayText, Date and EventLink are all required; only
			// ContactDetails may be absent.
			list.addElement(new WorkFeedModel(o.getInt("Id"), o.getString("EmployeeId"), o.getString("Name"),
					o.getString("DisplayText"), DateParser.parseLongDateTime(o.getString("Date")), o.getString("EventLink"), contacts));
		}
		return list;
	}
}
