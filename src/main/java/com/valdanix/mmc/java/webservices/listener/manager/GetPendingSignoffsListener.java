package com.valdanix.mmc.java.webservices.listener.manager;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.model.manager.SignOffModel;
import com.valdanix.mmc.java.util.JSONHandler;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads GetPendingSignoffsResult [{EmployeeId, EmployeeName, Timecards [period]}] into a Vector of
 * SignOffModel; each period is read as a time card period. A parse error fires success(null).
 */
public class GetPendingSignoffsListener extends ManagerConnectListener {

	public GetPendingSignoffsListener(Object activity) {
		super(activity);
	}

	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result)) {
			return true;
		}
		if (result == null || ((byte[]) result).length == 0) {
			fireNetworkRequestFail(new Exception(__.___2("Failed to get response from server.")));
			return false;
		}
		Vector list = new Vector();
		try {
			JSONArray emps = new JSONObject(new String((byte[]) result)).getJSONArray("GetPendingSignoffsResult");
			for (int i = 0; i < emps.length(); i++) {
				JSONObject e = emps.getJSONObject(i);
				JSONArray cards = e.getJSONArray("Timecards");
				Vector periods = new Vector();
				for (int j = 0; j < cards.length(); j++) {
					periods.addElement(JSONHandler.getPeriod(cards.getJSONObject(j)));
				}
				list.addElement(new SignOffModel(e.getString("EmployeeId"), e.optString("EmployeeName"), periods));
			}
		} catch (Exception e) {
			e.printStackTrace();
			fireNetworkRequestSuccess(null);
			return false;
		}
		fireNetworkRequestSuccess(list);
		return true;
	}
}
