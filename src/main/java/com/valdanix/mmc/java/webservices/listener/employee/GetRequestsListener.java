/*
 * Unwraps GetRequestsResult and lets JSONHandler turn it into approval models, which become the
 * success result. A null or empty body, or any exception while parsing, fires a failure and
 * returns false.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.util.JSONHandler;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONObject;

/**
 * Reads GetRequestsResult, the employee with the requests as approval events, and reports them as
 * a Vector of ApprovalModal.
 */
public class GetRequestsListener extends ManagerConnectListener {

	public GetRequestsListener(Object activity) {
		super(activity);
	}

	@Override
	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result)) {
			return true;
		}
		if (result != null && ((byte[]) result).length != 0) {
			try {
				JSONObject resObj = new JSONObject(new String((byte[]) result)).getJSONObject("GetRequestsResult");
				// Success fires inside the try, so an exception thrown while success is being
				// handled also ends in the parse failure below.
				fireNetworkRequestSuccess(JSONHandler.parseEmployeeApprovalModel(resObj).getApprovalModels());
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				fireNetworkRequestFail(new Exception(__.___2("Failed to parse response from server.")));
				return false;
			}
		}
		fireNetworkRequestFail(new Exception(__.___2("Failed to get response from server.")));
		return false;
	}
}
