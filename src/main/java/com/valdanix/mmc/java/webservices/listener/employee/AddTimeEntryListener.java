package com.valdanix.mmc.java.webservices.listener.employee;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

/**
 * Answer to adding, updating or deleting a time entry; also the base of the other time card
 * changes whose answer carries nothing the app reads. A non-empty body is a success (null).
 */
public class AddTimeEntryListener extends ManagerConnectListener {

	public AddTimeEntryListener(Object activity) {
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
