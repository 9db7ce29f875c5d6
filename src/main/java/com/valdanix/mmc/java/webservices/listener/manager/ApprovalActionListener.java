package com.valdanix.mmc.java.webservices.listener.manager;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

/**
 * Answer to an approve, reject or remove-approval call: any non-empty body is a success (null).
 */
public class ApprovalActionListener extends ManagerConnectListener {

	public ApprovalActionListener(Object activity) {
		super(activity);
	}

	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result)) {
			return true;
		}
		if (result != null && ((byte[]) result).length != 0) {
			fireNetworkRequestSuccess(null);
			return true;
		}
		fireNetworkRequestFail(new Exception(__.___2("Failed to get response from server.")));
		return false;
	}
}
