package com.valdanix.mmc.java.webservices.listener.manager;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONObject;

/**
 * Hands a workfeed item's HTML to listeners as a String.
 */
public class GetWorkfeedDetailsByIdListener extends ManagerConnectListener {

	public GetWorkfeedDetailsByIdListener(Object activity) {
		super(activity);
	}

	@Override
	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result))
			return true;
		try {
			fireNetworkRequestSuccess(new JSONObject(new String((byte[]) result)).getString("GetWorkfeedDetailsByIdResult"));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			fireNetworkRequestFail(new Exception(__.___2("Failed to get response from server.")));
			return false;
		}
	}
}
