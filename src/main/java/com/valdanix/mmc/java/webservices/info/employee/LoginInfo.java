/*
 * Builds the Membership LogIn request against the Fuji base URL, not the Harmony one used by the
 * other requests, with optional Platform and Version headers and no session header. The shorter
 * constructors forward nulls to the five-argument one.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONException;

public class LoginInfo extends JsonWebServiceInfo {

	public LoginInfo() {
		this(null, null, null, null, null);
	}

	public LoginInfo(String customerAccoutId, String username, String password) {
		this(customerAccoutId, username, password, null, null);
	}

	public LoginInfo(String customerAccoutId, String username, String password, String platform, String version) {
		this.jsonObjName = "logInInfo";
		String url = WebServiceConstants.getFujiURLString();
		serviceURL = url + "Membership.svc/LogIn";
		if(platform != null){
			this.addHeader("Platform", platform);
		}

		if(version != null){
			this.addHeader("Version", version);
		}
		try {           
			if(customerAccoutId != null){
				jsonObject.put("CustomerAccountId", customerAccoutId);
			}
			else{
				// This try is nested so that a failure reading the stored customer id is printed
				// while the username and password are still added; with every argument null, only
				// CustomerAccountId is sent.
				try {
					jsonObject.put("CustomerAccountId", DataFacade.getInstance().getCustomerId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (username != null) {                        
				jsonObject.put("Username", username);            
			}
			if (password != null) {            
				jsonObject.put("Password", password);            
			}            
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
