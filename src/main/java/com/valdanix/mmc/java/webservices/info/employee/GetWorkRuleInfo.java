package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * Asks for the names of the work rules a punch or time entry can use.
 */
public class GetWorkRuleInfo extends JsonWebServiceInfo {

	public GetWorkRuleInfo() {
		serviceURL = WebServiceConstants.getHarmonyURLString() + "timekeeper.svc/GetWorkRule";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
}
