/*
 * Builds the employeerequest.svc/GetRequests request. Both constructors end in the two-argument
 * one, which sets the body name, URL and session header, then adds the id and an optional start
 * date.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import java.util.Date;

/**
 * Asks for an employee's time-off requests; with a start date only those that end on or after it.
 */
public class GetRequestsInfo extends JsonWebServiceInfo {

	public GetRequestsInfo(String employeeId) {
		// Delegates with a null start, so no StartDateString key is sent at all.
		this(employeeId, null);
	}

	public GetRequestsInfo(String employeeId, Date startDate) {
		this.jsonObjName = "getRequestsInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "employeerequest.svc/GetRequests";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			jsonObject.put("EmployeeId", employeeId);
			// The key is left out rather than sent empty when there is no date.
			if (startDate != null) {
				// formatLocal is given the date's epoch milliseconds from getTime and renders them
				// in WEBSERVICE_DATE_FORMAT.
				jsonObject.put("StartDateString", DateFormatSetting.WEBSERVICE_DATE_FORMAT.formatLocal(startDate.getTime()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
