/*
 * Supplies readResult for JsonResultListener, turning the group punch reply into a
 * GroupPunchResult that holds the success count and the names of employees whose punch failed.
 */
package com.valdanix.mmc.java.webservices.listener.manager;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.model.manager.GroupPunchResult;
import com.valdanix.mmc.java.webservices.listener.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads PunchMultipleResult {SuccessCount, FailedEmployees [name]} into a GroupPunchResult.
 */
public class PunchMultipleListener extends JsonResultListener {

	public PunchMultipleListener() {
		// The base class gets a null activity.
		super(null, __.___2("Failed to get response from server."));
	}

	@Override
	protected Object readResult(JSONObject reply) throws Exception {
		JSONObject res = reply.getJSONObject("PunchMultipleResult");
		JSONArray failed = res.optJSONArray("FailedEmployees");
		// An absent FailedEmployees array gives a zero-length name list, so the loop is skipped
		// and failed is never read while it is null.
		String[] names = new String[failed == null ? 0 : failed.length()];
		for (int i = 0; i < names.length; i++) {
			names[i] = failed.getString(i);
		}
		return new GroupPunchResult(res.getInt("SuccessCount"), names);
	}
}
