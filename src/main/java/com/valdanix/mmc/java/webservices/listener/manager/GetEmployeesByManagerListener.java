/*
 * Parses an array of employee objects found under a result key into a Vector, one element per
 * entry, and fires that Vector as the success result. Subclasses reuse the null check and loop by
 * passing their own key to the protected constructor and overriding readEmployee. A null or empty
 * body fires a failure, but a parse error fires success with null and returns false, so callers
 * must handle a null list.
 */
package com.valdanix.mmc.java.webservices.listener.manager;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.manager.ContactInformation;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads GetEmployeesByManagerResult: [{Id, Name, ContextData, Status, Contacts [{Type, Value}], JobIds [int]}]
 * into a Vector of EmployeesModel. A parse error fires success(null). Other lists of employees use it
 * with their own result key and readEmployee().
 */
public class GetEmployeesByManagerListener extends ManagerConnectListener {

	/**
	 * Name of the top-level array in the reply; it is fixed per instance.
	 */
	private String resultKey;

	public GetEmployeesByManagerListener(Object activity) {
		this(activity, "GetEmployeesByManagerResult");
	}

	protected GetEmployeesByManagerListener(Object activity, String resultKey) {
		super(activity);
		this.resultKey = resultKey;
	}

	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result)) {
			return true;
		}
		if (result == null || ((byte[]) result).length == 0) {
			fireNetworkRequestFail(new Exception(__.___2("Failed to get response from server.")));
			return false;
		}
		Vector list = new Vector();
		try {
			// getJSONArray throws when the key is missing or is not an array, which takes the
			// null-success path below.
			JSONArray emps = new JSONObject(new String((byte[]) result)).getJSONArray(resultKey);
			for (int i = 0; i < emps.length(); i++) {
				list.addElement(readEmployee(emps.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			fireNetworkRequestSuccess(null);
			return false;
		}
		fireNetworkRequestSuccess(list);
		return true;
	}

	protected Object readEmployee(JSONObject e) throws Exception {
		EmployeesModel model = new EmployeesModel(e.getString("Id"), e.optString("Name"), e.optString("ContextData"));
		// A missing or JSON-null Status is stored as null; any other value is stored as text.
		model.setStatus(e.isNull("Status") ? null : e.optString("Status"));

		// Contacts and JobIds are optional. When either is absent its setter is never called, and
		// the model keeps whatever it started with.
		JSONArray contacts = e.optJSONArray("Contacts");
		if (contacts != null) {
			ContactInformation[] info = new ContactInformation[contacts.length()];
			for (int j = 0; j < info.length; j++) {
				JSONObject c = contacts.getJSONObject(j);
				info[j] = new ContactInformation(c.getInt("Type"), c.getString("Value"));
			}
			model.setContactDetails(info);
		}

		JSONArray jobIds = e.optJSONArray("JobIds");
		if (jobIds != null) {
			int[] jobs = new int[jobIds.length()];
			for (int j = 0; j < jobs.length; j++) {
				jobs[j] = jobIds.getInt(j);
			}
			model.setJobs(jobs);
		}
		return model;
	}
}
