/*
 * Handles the reply to a mark-as-complete request: it succeeds only when the JSON body's data
 * field reads true in any letter case, and fails otherwise.
 */
package com.valdanix.operation.webservice.listener;

import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkAsCompleteListener extends ManagerConnectListener {
	public MarkAsCompleteListener(Object o) {
		super(o);
	}
	
	public MarkAsCompleteListener() {
		super();
	}
	
	@Override
	public boolean handleNetworkResult(Object obj) {
		if (super.handleNetworkResult(obj)) { //the error code was reported there
			return true;
		}
		
		String response = new String((byte[])obj);
		
		try {
			JSONObject jObj = new JSONObject(response);
			if (jObj.optString("data").equalsIgnoreCase("true")) {
				fireNetworkRequestSuccess(null);
			} else {
				fireNetworkRequestFail(new Exception());
			}
		} catch (JSONException e) {
			fireNetworkRequestFail(e);
		}
		
		// True is returned on every path once the base handler has passed, even after a reported
		// failure.
		return true;
	}
}
