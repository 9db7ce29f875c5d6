/*
 * Turns a sign-off reply into an update of the cached sign-off list, keyed by the employee ids the
 * caller passed in.
 */
package com.valdanix.mmc.java.webservices.listener.manager;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.manager.SignOffModel;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import java.util.Vector;

/**
 * Answer to a sign-off: a non-empty body is a success, and the signed-off employees leave the cached
 * sign-off list before success(null) fires.
 */
public class SignOffEmployeesListener extends ManagerConnectListener {

	/**
	 * Ids sent in the sign-off request; they are matched against SignOffModel.getId() through
	 * Vector.contains, so equals decides a match.
	 */
	private Vector ids;

	public SignOffEmployeesListener(Vector ids, Object activity) {
		super(activity);
		this.ids = ids;
	}

	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result)) {
			return true;
		}
		// Checked before the byte array cast and the list update, so a missing or zero-length body
		// changes nothing in the cache.
		if (result == null || ((byte[]) result).length == 0) {
			fireNetworkRequestFail(new Exception(__.___2("Failed to get response from server.")));
			return false;
		}
		// Matches are gathered first and removed in one call afterwards, so the cached list is not
		// changed while the loop walks it.
		Vector signedOff = new Vector();
		Vector list = DataFacade.getInstance().getSignOffList();
		for (int i = 0; i < list.size(); i++) {
			if (ids.contains(((SignOffModel) list.elementAt(i)).getId()))
				signedOff.addElement(list.elementAt(i));
		}
		DataFacade.getInstance().removeSignOffsFromList(signedOff);
		fireNetworkRequestSuccess(null);
		return true;
	}
}
