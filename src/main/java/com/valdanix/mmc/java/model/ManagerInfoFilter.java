package com.valdanix.mmc.java.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the data of all of the signed-in manager's employees; the server knows who they are.
 */
public class ManagerInfoFilter implements IInfoFilter {

	public JSONObject getJsonBody() throws JSONException {
		return new JSONObject();
	}
}
