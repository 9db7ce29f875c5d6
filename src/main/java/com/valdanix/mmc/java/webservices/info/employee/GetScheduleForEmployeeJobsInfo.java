package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONObject;

/**
 * Asks for an employee's schedule of one period. periodIndex counts from the current period (0);
 * with includeOpenShifts the open shifts of that period come along (shifts without an employee).
 */
public class GetScheduleForEmployeeJobsInfo extends JsonWebServiceInfo {

	public GetScheduleForEmployeeJobsInfo(String employeeId, String contextData, int periodIndex, int numPrevPeriods,
			boolean includeOpenShifts) {
		jsonObjName = "getScheduleForEmployeeJobsInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "schedule.svc/GetScheduleForEmployeeJobs";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			jsonObject.put("EmployeeId", employeeId);
			jsonObject.put("ContextData", contextData);
			// The same period form as GetApprovalsInfo: Type 0 with an index and a count of
			// previous periods.
			JSONObject periodRange = new JSONObject();
			periodRange.put("Type", 0);
			periodRange.put("NumberOfPreviousPeriods", numPrevPeriods);
			periodRange.put("PeriodIndex", periodIndex);
			jsonObject.put("PeriodRange", periodRange);
			jsonObject.put("IncludeOpenShifts", includeOpenShifts);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
