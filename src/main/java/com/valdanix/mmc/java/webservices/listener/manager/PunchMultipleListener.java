package com.valdanix.mmc.java.webservices.listener.manager;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.model.manager.GroupPunchResult;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads PunchMultipleResult {SuccessCount, FailedEmployees [name]} into a GroupPunchResult.
 */
public class PunchMultipleListener extends ManagerConnectListener {

	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result)) {
			return true;
		}
		try {
			JSONObject res = new JSONObject(new String((byte[]) result)).getJSONObject("PunchMultipleResult");
			JSONArray failed = res.optJSONArray("FailedEmployees");
			String[] names = new String[failed == null ? 0 : failed.length()];
			for (int i = 0; i < names.length; i++) {
				names[i] = failed.getString(i);
			}
			fireNetworkRequestSuccess(new GroupPunchResult(res.getInt("SuccessCount"), names));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			fireNetworkRequestFail(new Exception(__.___2("Failed to get response from server.")));
			return false;
		}
	}
}
