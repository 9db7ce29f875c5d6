package com.valdanix.operation.webservice.listener;

import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

/**
 * Reports a stored location; the response body is not read.
 */
public class SetGpsListener extends ManagerConnectListener {
	public SetGpsListener() {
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
