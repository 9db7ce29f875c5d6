package com.valdanix.mmc.java.webservices.listener.employee;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.model.employee.ScheduleResponseModel;
import com.valdanix.mmc.java.util.JSONHandler;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONObject;

/**
 * Delivers the ScheduleResponseModel under "GetScheduleForEmployeeJobsResult". Other calls that
 * answer with a schedule object use it with their own result key. After a failure (already shown)
 * success still fires, with null, so callers waiting for the answer are released.
 */
public class GetScheduleForEmployeeJobsListener extends ManagerConnectListener {

	private static final String FAILED_TO_PARSE_RESPONSE_FROM_SERVER = __.___2("Failed to parse response from server.");
	private String resultKey;

	public GetScheduleForEmployeeJobsListener(Object activity) {
		this(activity, "GetScheduleForEmployeeJobsResult");
	}

	public GetScheduleForEmployeeJobsListener(Object activity, String resultKey) {
		super(activity);
		this.resultKey = resultKey;
	}

	@Override
	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result)) {
			fireNetworkRequestSuccess(null);
			return true;
		}
		ScheduleResponseModel schedule = null;
		try {
			schedule = JSONHandler.parseSchedule(new JSONObject(new String((byte[]) result)).getJSONObject(resultKey));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (schedule == null) {
			fireNetworkRequestFail(new Exception(FAILED_TO_PARSE_RESPONSE_FROM_SERVER));
		}
		fireNetworkRequestSuccess(schedule);
		return schedule != null;
	}
}
