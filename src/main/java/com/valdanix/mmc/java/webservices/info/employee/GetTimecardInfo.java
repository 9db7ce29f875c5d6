/*
 * Builds the timekeeper.svc/GetTimecard request in one of two forms. Each constructor first calls
 * setupHeader, which sets the body name, URL, session header and the nested EmployeeIdInfo object.
 * Each then adds a PeriodRange object to the same body. Type 0 carries a period index and a count
 * of previous periods, and Type 1 carries a CustomRange with Start and End dates.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.util.Utility;

import java.util.Date;

import org.json.JSONObject;

/**
 * Request info for an employee's time cards, either by period (0 is the current one, -1 the
 * previous) or by a date range.
 */
public class GetTimecardInfo extends JsonWebServiceInfo {

	public GetTimecardInfo(String employeeId, String contextData, int periodIndex, int numPrevPeriods) {
		// The range put afterwards joins the body that setupHeader has already filled.
		setupHeader(employeeId, contextData);
		try {
			JSONObject periodRange = new JSONObject();
			// Type 0 tells the server to read PeriodIndex and NumberOfPreviousPeriods rather than
			// a CustomRange.
			periodRange.put("Type", 0);
			periodRange.put("PeriodIndex", periodIndex);
			periodRange.put("NumberOfPreviousPeriods", numPrevPeriods);
			jsonObject.put("PeriodRange", periodRange);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null end is sent as the start, a null start as the end.
	 */
	public GetTimecardInfo(String employeeId, String contextData, Date startDate, Date endDate) {
		setupHeader(employeeId, contextData);
		try {
			JSONObject customRange = new JSONObject();
			// For example, a start of 3 May with a null end sends both Start and End as 3 May, a
			// range of that one date.
			customRange.put("Start", Utility.getJsonDateWithTimeZoneAdjustment(startDate != null ? startDate : endDate));
			customRange.put("End", Utility.getJsonDateWithTimeZoneAdjustment(endDate != null ? endDate : startDate));
			JSONObject periodRange = new JSONObject();
			// Type 1 selects the custom range, which replaces the period index.
			periodRange.put("Type", 1);
			periodRange.put("CustomRange", customRange);
			jsonObject.put("PeriodRange", periodRange);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupHeader(String employeeId, String contextData) {
		jsonObjName = "timecardInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "timekeeper.svc/GetTimecard";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			JSONObject employeeIdInfo = new JSONObject();
			employeeIdInfo.put("EmployeeId", employeeId);
			// A null context is sent as an empty string, so the key is always present.
			employeeIdInfo.put("ContextData", contextData == null ? "" : contextData);
			jsonObject.put("EmployeeIdInfo", employeeIdInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
