/*
 * Builds the request that signs off the listed employees. It sets the object name, the
 * manager.svc/SignOffEmployees URL and the session header, then puts every id into the body as one
 * JSON array.
 */
package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import java.util.Vector;

import org.json.JSONArray;

/**
 * Signs off the pending time of the given employees: manager.svc/SignOffEmployees {"EmployeeIds": [ids]}.
 */
public class SignOffEmployeessInfo extends JsonWebServiceInfo {

	public SignOffEmployeessInfo(Vector<String> employeeIds) {
		jsonObjName = "signOffEmployeesInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "manager.svc/SignOffEmployees";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			// The array keeps the Vector's order. If building or putting it throws, the trace is
			// printed and the body is left without EmployeeIds.
			jsonObject.put("EmployeeIds", new JSONArray(employeeIds));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
