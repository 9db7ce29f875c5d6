/*
 * Builds the employeerequest.svc/MakeEmployeeOpenShiftRequest request: body name, URL and session
 * header, then the employee and shift ids.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * Signs the employee up for an open shift.
 */
public class MakeEmployeeOpenShiftRequestInfo extends JsonWebServiceInfo {

	public MakeEmployeeOpenShiftRequestInfo(String employeeId, int shiftId) {
		jsonObjName = "makeEmployeeOpenShiftRequestInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "employeerequest.svc/MakeEmployeeOpenShiftRequest";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			jsonObject.put("EmployeeId", employeeId);
			// The shift id goes as a JSON number, while the employee id stays a string.
			jsonObject.put("ShiftId", shiftId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
