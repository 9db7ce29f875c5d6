/*
 * Builds the timekeeper.svc/GetPunchStatusBasic request for one employee by setting the body name,
 * URL and session header, then filling the body from the model.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * Asks for an employee's punch status: in/out, last punch time, its location and labours.
 */
public class GetPunchStatusInfo extends JsonWebServiceInfo {

	public GetPunchStatusInfo(EmployeesModel employee) {
		// The whole body is the id-and-context pair that AddTimeEntryInfo and GetTimecardInfo nest
		// under an EmployeeIdInfo key.
		jsonObjName = "employeeIdInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "timekeeper.svc/GetPunchStatusBasic";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			jsonObject.put("EmployeeId", employee.getId());
			// Sent as getContextData returns it; no null check is made here.
			jsonObject.put("ContextData", employee.getContextData());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
