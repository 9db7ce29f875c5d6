package com.valdanix.operation.webservice.listener;

import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

/**
 * Reports an uploaded file; the response body is not read.
 */
public class SaveAttachmentListener extends ManagerConnectListener {
	public SaveAttachmentListener(Object activity, String filePath) {
		super(activity);
	}

	@Override
	public boolean handleNetworkResult(Object result) {
		if (!super.handleNetworkResult(result)) {
			fireNetworkRequestSuccess(null);
		}
		return true;
	}
}
