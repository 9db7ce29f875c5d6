/*
 * Builds the employeerequest.svc/GetAllRequestSubtypes request. The constructor sets the body
 * name, URL and session header, then adds the one id field.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * Asks for the request subtypes (types, reasons, paycodes, amounts) the employee may request.
 */
public class GetAllRequestTypesInfo extends JsonWebServiceInfo {

	public GetAllRequestTypesInfo(String employeeId) {
		this.jsonObjName = "getAllRequestSubtypesInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "employeerequest.svc/GetAllRequestSubtypes";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			// Only the employee id is sent; unlike the accrual and punch status requests, no
			// context data goes with it.
			jsonObject.put("EmployeeId", employeeId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
