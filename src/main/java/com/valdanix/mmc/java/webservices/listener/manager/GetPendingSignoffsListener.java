package com.valdanix.mmc.java.webservices.listener.manager;

import com.valdanix.mmc.java.model.manager.SignOffModel;
import com.valdanix.mmc.java.util.JSONHandler;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads GetPendingSignoffsResult [{EmployeeId, EmployeeName, Timecards [period]}] like the employees
 * of a manager, into a Vector of SignOffModel; each period is read as a time card period. A parse
 * error fires success(null).
 */
public class GetPendingSignoffsListener extends GetEmployeesByManagerListener {

	public GetPendingSignoffsListener(Object activity) {
		super(activity, "GetPendingSignoffsResult");
	}

	protected Object readEmployee(JSONObject e) throws Exception {
		JSONArray cards = e.getJSONArray("Timecards");
		Vector periods = new Vector();
		for (int j = 0; j < cards.length(); j++) {
			periods.addElement(JSONHandler.getPeriod(cards.getJSONObject(j)));
		}
		return new SignOffModel(e.getString("EmployeeId"), e.optString("EmployeeName"), periods);
	}
}
