/*
 * Turns a punch reply into a punch status through JSONHandler and fires it as the success result.
 * A null or empty body, or any parse error, fires a failure and returns false.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.util.JSONHandler;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONObject;

/**
 * Reads the answer to a punch: the employee's new punch status (a PunchStatusModel).
 */
public class PunchWithMultiLaborListener extends ManagerConnectListener {
	/**
	 * Passed to JSONHandler.parsePunchStatus, so the parsed status is built for this employee.
	 */
	public String empId;

	public PunchWithMultiLaborListener(String empId) {
		// The one-argument form passes a null activity to the base class.
		this(empId, null);
	}

	public PunchWithMultiLaborListener(String empId, Object activity) {
		super(activity);
		this.empId = empId;
	}

	@Override
	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result)) {
			return true;
		}
		if (result != null && ((byte[]) result).length != 0) {
			Object model;
			try {
				JSONObject resObj = new JSONObject(new String((byte[]) result)).getJSONObject("PunchWithMultiLaborResult");
				model = JSONHandler.parsePunchStatus(resObj, empId);
			} catch (Exception e) {
				e.printStackTrace();
				fireNetworkRequestFail(new Exception(__.___2("Failed to parse response from server.")));
				return false;
			}
			fireNetworkRequestSuccess(model);
			return true;
		}
		fireNetworkRequestFail(new Exception(__.___2("Failed to get response from server.")));
		return false;
	}
}
