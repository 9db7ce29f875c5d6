/*
 * Builds a fresh body holding only the given employee id under EmployeeId.
 */
package com.valdanix.mmc.java.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for one employee's data.
 */
public class EmployeeInfoFilter implements IInfoFilter {

	private String employeeId;

	public EmployeeInfoFilter(String employeeId) {
		this.employeeId = employeeId;
	}

	public JSONObject getJsonBody() throws JSONException {
		JSONObject body = new JSONObject();
		body.put("EmployeeId", employeeId);
		return body;
	}
}
