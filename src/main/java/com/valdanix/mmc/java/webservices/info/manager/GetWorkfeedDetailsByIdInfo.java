/*
 * Builds the manager.svc/GetWorkfeedDetailsById request: body name, URL and session header, then
 * the item id.
 */
package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * Asks for the HTML of one workfeed item.
 */
public class GetWorkfeedDetailsByIdInfo extends JsonWebServiceInfo {

	public GetWorkfeedDetailsByIdInfo(int workfeedId) {
		jsonObjName = "workfeedDetailsInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "manager.svc/GetWorkfeedDetailsById";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			// The id is an int, so it goes as a JSON number.
			jsonObject.put("WorkfeedId", workfeedId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
