/*
 * Supplies readResult for JsonResultListener, turning the manager's job array into ShiftOfferJob
 * objects in reply order. A missing key or field throws, which the base turns into a failure with
 * the message given here.
 */
package com.valdanix.mmc.java.webservices.listener.manager;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.model.manager.ShiftOfferJob;
import com.valdanix.mmc.java.webservices.listener.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads GetJobsByManagerIdResult [{Id, LongName}] into a ShiftOfferJob[].
 */
public class GetJobsByManagerIdListener extends JsonResultListener {

	public GetJobsByManagerIdListener(Object activity) {
		super(activity, __.___2("Failed to get response from server."));
	}

	@Override
	protected Object readResult(JSONObject reply) throws Exception {
		JSONArray jobs = reply.getJSONArray("GetJobsByManagerIdResult");
		// An empty array gives a zero-length result rather than a failure.
		ShiftOfferJob[] list = new ShiftOfferJob[jobs.length()];
		for (int i = 0; i < list.length; i++) {
			JSONObject job = jobs.getJSONObject(i);
			list[i] = new ShiftOfferJob(job.getInt("Id"), job.getString("LongName"));
		}
		return list;
	}
}
