/*
 * Parses an employee's job list into JobModel objects and fires them, in reply order, as the
 * success result. A null or empty body, or any parse error, fires a failure and returns false
 * instead.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.model.employee.JobModel;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Vector;

/**
 * Reads an employee's jobs: a Vector of JobModel from GetJobsByEmployeeIdResult.Jobs
 * [{JobId, Description}].
 */
public class GetJobsByEmployeeIdListener extends ManagerConnectListener {
	/**
	 * Public and set once at construction; the parsing below never reads it.
	 */
	public String empId;

	public GetJobsByEmployeeIdListener(String empId, Object context) {
		super(context);
		this.empId = empId;
	}

	@Override
	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result)) {
			return true;
		}
		// Past the base check, each path fires exactly one of success or failure.
		if (result != null && ((byte[]) result).length != 0) {
			Vector jobs = new Vector();
			try {
				JSONArray array = new JSONObject(new String((byte[]) result)).getJSONObject("GetJobsByEmployeeIdResult")
						.getJSONArray("Jobs");
				for (int i = 0; i < array.length(); i++) {
					JSONObject job = array.getJSONObject(i);
					// A job missing JobId or Description aborts the whole list with the parse
					// failure.
					jobs.addElement(new JobModel(job.getString("JobId"), job.getString("Description")));
				}
			} catch (Exception e) {
				e.printStackTrace();
				fireNetworkRequestFail(new Exception(__.___2("Failed to parse response from server.")));
				return false;
			}
			fireNetworkRequestSuccess(jobs);
			return true;
		}
		fireNetworkRequestFail(new Exception(__.___2("Failed to get response from server.")));
		return false;
	}
}
