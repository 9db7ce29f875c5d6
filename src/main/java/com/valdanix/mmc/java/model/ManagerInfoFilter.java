package com.valdanix.mmc.java.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the data of the signed-in manager's employees, narrowed by the chosen hyperfind if any.
 */
public class ManagerInfoFilter implements IInfoFilter {

	public JSONObject getJsonBody() throws JSONException {
		JSONObject body = new JSONObject();
		Hyperfind find = DataFacade.getInstance().getHyperfinds().getSelectedHyperfind();
		if (find != null)
			body.put("HyperfindName", find.getName());
		return body;
	}
}
