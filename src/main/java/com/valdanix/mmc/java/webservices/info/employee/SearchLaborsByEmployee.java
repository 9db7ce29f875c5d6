/*
 * Builds the labor search call for one employee, sending the employee id, the labor level and the
 * search text under the object name "info", with the session header set first.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

public class SearchLaborsByEmployee extends JsonWebServiceInfo {

	public SearchLaborsByEmployee(String employeeId, int level,String searchQuery) {

		jsonObjName = "info";
		serviceURL = WebServiceConstants.getHarmonyURLString()+"labor.svc/SearchLaborsByEmployee";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());

		try {
			jsonObject.put("EmployeeId", employeeId);
			jsonObject.put("Level", level);
			jsonObject.put("Search", searchQuery);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

}
