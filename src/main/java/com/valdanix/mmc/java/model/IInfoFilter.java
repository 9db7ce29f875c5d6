package com.valdanix.mmc.java.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Says whose data a manager call asks for; requests start their body from its object.
 */
public interface IInfoFilter {

	/** A new object on each call, so callers may add their own fields to it. */
	public JSONObject getJsonBody() throws JSONException;
}
