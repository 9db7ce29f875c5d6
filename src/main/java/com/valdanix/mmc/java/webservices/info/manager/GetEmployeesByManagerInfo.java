/*
 * Builds the manager.svc/GetEmployeesByManager request. The constructor sets the body name, URL
 * and session header, then takes the whole body from the filter.
 */
package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.IInfoFilter;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * The employees the filter selects: manager.svc/GetEmployeesByManager with the filter's body.
 */
public class GetEmployeesByManagerInfo extends JsonWebServiceInfo {

	public GetEmployeesByManagerInfo(IInfoFilter filter) {
		jsonObjName = "employeesFilterInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "manager.svc/GetEmployeesByManager";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			// Replaces the inherited body object rather than adding fields to it; if getJsonBody
			// throws, the previous body stays.
			jsonObject = filter.getJsonBody();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
