/*
 * Supplies readResult for JsonResultListener: the success result is the string under
 * GetWorkfeedDetailsByIdResult. A missing key throws, and the base turns that into a failure with
 * the message given here.
 */
package com.valdanix.mmc.java.webservices.listener.manager;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.webservices.listener.JsonResultListener;

import org.json.JSONObject;

/**
 * Hands a workfeed item's HTML to listeners as a String.
 */
public class GetWorkfeedDetailsByIdListener extends JsonResultListener {

	public GetWorkfeedDetailsByIdListener(Object activity) {
		super(activity, __.___2("Failed to get response from server."));
	}

	@Override
	protected Object readResult(JSONObject reply) throws Exception {
		return reply.getString("GetWorkfeedDetailsByIdResult");
	}
}
