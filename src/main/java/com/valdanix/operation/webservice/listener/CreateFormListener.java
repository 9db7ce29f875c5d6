package com.valdanix.operation.webservice.listener;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.webservices.listener.JsonResultListener;

import org.json.JSONObject;

/**
 * Hands the new document id ("data") to networkRequestSuccess as an Integer.
 */
public class CreateFormListener extends JsonResultListener {
	public CreateFormListener() {
		super(null, __.___2("Failed to parse response from server."));
	}

	@Override
	protected Object readResult(JSONObject reply) throws Exception {
		return Integer.valueOf(reply.getInt("data"));
	}
}
