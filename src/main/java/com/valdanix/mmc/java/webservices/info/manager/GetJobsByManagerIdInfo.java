/*
 * Builds the manager.svc/GetJobsByManagerId request: body name, URL and session header, then the
 * manager id.
 */
package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * The jobs a manager manages: manager.svc/GetJobsByManagerId {"ManagerId": id}.
 */
public class GetJobsByManagerIdInfo extends JsonWebServiceInfo {

	public GetJobsByManagerIdInfo(String managerId) {
		jsonObjName = "jobsByManagerInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "manager.svc/GetJobsByManagerId";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			// The id is sent as the string given, with no null check.
			jsonObject.put("ManagerId", managerId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
