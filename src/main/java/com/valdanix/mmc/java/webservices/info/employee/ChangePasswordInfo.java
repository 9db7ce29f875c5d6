/*
 * Builds the Membership.svc/ChangePassword request on the getFujiURLString base. The constructor
 * sets the body name, URL and session header, then puts both passwords into the body inherited
 * from JsonWebServiceInfo.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONException;

/**
 * Changes the signed-in user's password.
 */
public class ChangePasswordInfo extends JsonWebServiceInfo {

	public ChangePasswordInfo(String oldPassword, String newPassword) {
		this.jsonObjName = "changePasswordInfo";
		serviceURL = WebServiceConstants.getFujiURLString() + "Membership.svc/ChangePassword";
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			jsonObject.put("OldPassword", oldPassword);
			jsonObject.put("NewPassword", newPassword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
