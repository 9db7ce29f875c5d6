/*
 * Builds one SwapShiftRequestModel per entry of the swap-request array and fills in the original
 * and requested shifts, with their date strings parsed by DateParser. It fires the array as the
 * success result. The whole array is built before success fires, so a single bad entry fails the
 * whole reply.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.redprairie.i18n.__;
import com.valdanix.j2me.framework.util.DateParser;
import com.valdanix.mmc.java.model.employee.SwapShiftRequestModel;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Delivers a SwapShiftRequestModel[] (possibly empty) read from "GetShiftSwapRequestsResult": per
 * request RequestId, Status, IsIncoming and the shifts Original and Requested, each with Employee,
 * Job, Location, StartDateTimeString and EndDateTimeString.
 */
public class GetShiftSwapRequestsListener extends ManagerConnectListener {

	public GetShiftSwapRequestsListener(Object activity) {
		super(activity);
	}

	@Override
	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result)) {
			return true;
		}
		// Sized to the reply, so an empty JSON array gives a zero-length array that still counts
		// as success.
		SwapShiftRequestModel[] swaps;
		try {
			// No null or empty check comes before the cast; such a body throws into the catch and
			// reports the parse failure.
			JSONArray items = new JSONObject(new String((byte[]) result)).getJSONArray("GetShiftSwapRequestsResult");
			swaps = new SwapShiftRequestModel[items.length()];
			for (int i = 0; i < swaps.length; i++) {
				JSONObject item = items.getJSONObject(i);
				JSONObject original = item.getJSONObject("Original");
				JSONObject requested = item.getJSONObject("Requested");
				// RequestId, Status and IsIncoming are required, while Employee, Job and Location
				// fall back to empty strings through optString when absent.
				swaps[i] = new SwapShiftRequestModel(item.getInt("RequestId"), item.getString("Status"), item.getBoolean("IsIncoming"));
				swaps[i].setOriginal(original.optString("Employee"), original.optString("Job"), original.optString("Location"),
						DateParser.parseDotNetDateTime(original.getString("StartDateTimeString")),
						DateParser.parseDotNetDateTime(original.getString("EndDateTimeString")));
				swaps[i].setRequested(requested.optString("Employee"), requested.optString("Job"), requested.optString("Location"),
						DateParser.parseDotNetDateTime(requested.getString("StartDateTimeString")),
						DateParser.parseDotNetDateTime(requested.getString("EndDateTimeString")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			fireNetworkRequestFail(new Exception(__.___2("Failed to parse response from server.")));
			return false;
		}
		fireNetworkRequestSuccess(swaps);
		return true;
	}
}
