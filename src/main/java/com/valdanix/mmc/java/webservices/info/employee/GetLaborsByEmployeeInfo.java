/*
 * Builds the labor.svc/GetLaborsByEmployee request from an employee model. The constructor sets
 * the body name, URL and session header, then adds the id.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * Asks for the labours an employee can punch to (sibling of SearchLaborsByEmployee).
 */
public class GetLaborsByEmployeeInfo extends JsonWebServiceInfo {

	public GetLaborsByEmployeeInfo(EmployeesModel employee) {
		// The body is named just "info", unlike the more specific names the other requests here
		// use.
		jsonObjName = "info";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "labor.svc/GetLaborsByEmployee";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			// Only the id is taken from the model; its context data is not sent.
			jsonObject.put("EmployeeId", employee.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
