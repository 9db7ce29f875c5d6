package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONException;

/**
 * Signs the session in to one of the user's accounts; the reply is laid out like the login's.
 */
public class SelectAccountInfo extends JsonWebServiceInfo {

	public SelectAccountInfo(String accountId) {
		this.jsonObjName = "selectAccountInfo";
		serviceURL = WebServiceConstants.getFujiURLString() + "Membership.svc/SelectAccount";
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			jsonObject.put("AccountId", accountId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
