/*
 * Reads the work rule names into a String array, in reply order, and fires it as the success
 * result. A null or empty body, or a parse error, fires a failure and returns false.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the work rule names (a String[]) from GetWorkRuleResult.WorkRules.
 */
public class GetWorkRuleListener extends ManagerConnectListener {

	@Override
	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result)) {
			return true;
		}
		if (result != null && ((byte[]) result).length != 0) {
			String[] rules;
			try {
				JSONArray array = new JSONObject(new String((byte[]) result)).getJSONObject("GetWorkRuleResult")
						.getJSONArray("WorkRules");
				// Sizing to the reply means an empty WorkRules array yields a zero-length array,
				// which still counts as success.
				rules = new String[array.length()];
				for (int i = 0; i < rules.length; i++) {
					rules[i] = array.getString(i);
				}
			} catch (Exception e) {
				e.printStackTrace();
				fireNetworkRequestFail(new Exception(__.___2("Failed to parse response from server.")));
				return false;
			}
			fireNetworkRequestSuccess(rules);
			return true;
		}
		fireNetworkRequestFail(new Exception(__.___2("Failed to get response from server.")));
		return false;
	}
}
