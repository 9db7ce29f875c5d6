package com.valdanix.mmc.java.webservices.listener.manager;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.model.manager.ShiftOfferJob;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads GetJobsByManagerIdResult [{Id, LongName}] into a ShiftOfferJob[].
 */
public class GetJobsByManagerIdListener extends ManagerConnectListener {

	public GetJobsByManagerIdListener(Object activity) {
		super(activity);
	}

	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result)) {
			return true;
		}
		try {
			JSONArray jobs = new JSONObject(new String((byte[]) result)).getJSONArray("GetJobsByManagerIdResult");
			ShiftOfferJob[] list = new ShiftOfferJob[jobs.length()];
			for (int i = 0; i < list.length; i++) {
				JSONObject job = jobs.getJSONObject(i);
				list[i] = new ShiftOfferJob(job.getInt("Id"), job.getString("LongName"));
			}
			fireNetworkRequestSuccess(list);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			fireNetworkRequestFail(new Exception(__.___2("Failed to get response from server.")));
			return false;
		}
	}
}
