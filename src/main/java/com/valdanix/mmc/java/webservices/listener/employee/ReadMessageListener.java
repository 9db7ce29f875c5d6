package com.valdanix.mmc.java.webservices.listener.employee;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

/**
 * Only tells success from failure; the reply carries nothing else the app uses.
 */
public class ReadMessageListener extends ManagerConnectListener {

	public ReadMessageListener(Object activity) {
		super(activity);
	}

	@Override
	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result))
			return true;
		if (result != null && ((byte[]) result).length != 0) {
			fireNetworkRequestSuccess(null);
			return true;
		}
		fireNetworkRequestFail(new Exception(__.___2("Failed to get response from server.")));
		return false;
	}
}
