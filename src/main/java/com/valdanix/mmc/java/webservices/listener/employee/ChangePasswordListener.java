package com.valdanix.mmc.java.webservices.listener.employee;

import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONObject;

/**
 * Reads the change-password reply: success gives null, a refusal gives the server's reason as a String.
 */
public class ChangePasswordListener extends ManagerConnectListener {

	public ChangePasswordListener(Object activity) {
		super(activity);
	}

	@Override
	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result)) {
			return true;
		}
		try {
			JSONObject reply = new JSONObject(new String((byte[]) result));
			fireNetworkRequestSuccess(reply.isNull("ChangePasswordResult") ? null : reply.getString("ChangePasswordResult"));
		} catch (Exception e) {
			fireNetworkRequestFail(e);
			return false;
		}
		return true;
	}
}
