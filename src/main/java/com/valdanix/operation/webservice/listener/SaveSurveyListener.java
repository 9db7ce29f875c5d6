package com.valdanix.operation.webservice.listener;

import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

/**
 * Reports a saved survey; the response body is not read.
 */
public class SaveSurveyListener extends ManagerConnectListener {
	public SaveSurveyListener() {
		super();
	}

	@Override
	public boolean handleNetworkResult(Object result) {
		if (!super.handleNetworkResult(result)) {
			fireNetworkRequestSuccess(null);
		}
		return true;
	}
}
