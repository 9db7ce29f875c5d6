/*
 * Builds the getEmployeeExtraPunch request on the timekeeper service, with the session token
 * header and a body that holds only the employee id passed in.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEmployeeExtraPunchInfo extends JsonWebServiceInfo {

	public GetEmployeeExtraPunchInfo(String empId) {
		serviceURL = WebServiceConstants.getHarmonyURLString()+ "timekeeper.svc/getEmployeeExtraPunch";
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		jsonObjName = "getEmployeeExtraPunchInfo";
		JSONObject jobj = new JSONObject();
		try {
			// EmployeeId is the only field the body gets; a JSONException is printed and leaves
			// the body empty.
			jsonObject.put("EmployeeId", empId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
