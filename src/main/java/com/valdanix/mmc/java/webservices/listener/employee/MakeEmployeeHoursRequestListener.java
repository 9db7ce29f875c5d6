package com.valdanix.mmc.java.webservices.listener.employee;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

/**
 * Answers an hours request: a non-empty body counts as success (null); an empty one is a
 * failure.
 */
public class MakeEmployeeHoursRequestListener extends ManagerConnectListener {

	public MakeEmployeeHoursRequestListener(Object activity) {
		super(activity);
	}

	@Override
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
