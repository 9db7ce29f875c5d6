/*
 * Builds the timekeeper.svc/GetJobsByEmployeeId request: body name, URL and session header first,
 * then the employee id in the body.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * Asks for the jobs an employee can punch or enter time to.
 */
public class GetJobsByEmployeeIdInfo extends JsonWebServiceInfo {

	public GetJobsByEmployeeIdInfo(String employeeId) {
		jsonObjName = "getJobsByEmployeeIdInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "timekeeper.svc/GetJobsByEmployeeId";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			// A plain id string is taken, so callers pass no context data for this call.
			jsonObject.put("EmployeeId", employeeId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
