package com.valdanix.mmc.java.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Who an action for several employees is for: id, name and context data.
 */
public class EmployeeSummaryModel {
	private String id;
	private String name;
	private String contextData;

	public EmployeeSummaryModel(String id, String name, String contextData) {
		this.id = id;
		this.name = name;
		this.contextData = contextData;
	}

	public JSONObject toJSON() throws JSONException {
		return new JSONObject().put("Id", id).put("Name", name).put("ContextData", contextData == null ? "" : contextData);
	}
}
