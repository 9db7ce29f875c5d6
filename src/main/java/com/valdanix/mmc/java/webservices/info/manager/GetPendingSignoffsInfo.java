/*
 * Builds the manager.svc/GetPendingSignoffs request. The constructor sets the body name, URL and
 * session header, then takes the whole body from the filter.
 */
package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.IInfoFilter;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * The time card periods of the filter's employees that wait for sign-off: manager.svc/GetPendingSignoffs.
 */
public class GetPendingSignoffsInfo extends JsonWebServiceInfo {

	public GetPendingSignoffsInfo(IInfoFilter filter) {
		jsonObjName = "signoffsFilterInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "manager.svc/GetPendingSignoffs";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			// Swaps in the filter's object as the body. If getJsonBody throws, the exception is
			// printed and the previous body is sent.
			jsonObject = filter.getJsonBody();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
