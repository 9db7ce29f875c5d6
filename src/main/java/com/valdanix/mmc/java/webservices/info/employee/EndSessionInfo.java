/*
 * Describes the LogOut call on System.svc, which carries the current session token as a header and
 * puts no fields into the body; the token is read from DataFacade at construction.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

public class EndSessionInfo extends JsonWebServiceInfo {
	public EndSessionInfo() {
		this.jsonObjName = "logOutInfo";
        String url = WebServiceConstants.getHarmonyURLString();
        serviceURL = url + "System.svc/LogOut";
        // initialize our session token from before
        this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
}
