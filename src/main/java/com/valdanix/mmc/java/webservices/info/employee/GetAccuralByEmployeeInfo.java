/*
 * Builds the employee.svc/GetAccrualsByEmployee request for one employee. The constructor sets the
 * body name, URL and session header, then copies the employee's id and context data into the body.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * Asks for an employee's accrual balances.
 */
public class GetAccuralByEmployeeInfo extends JsonWebServiceInfo {

	public GetAccuralByEmployeeInfo(EmployeesModel employee) {
		this.jsonObjName = "getAccrualsByEmployeeInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "employee.svc/GetAccrualsByEmployee";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			jsonObject.put("EmployeeId", employee.getId());
			// Sent as returned by getContextData, with no empty-string substitute for null.
			jsonObject.put("ContextData", employee.getContextData());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
