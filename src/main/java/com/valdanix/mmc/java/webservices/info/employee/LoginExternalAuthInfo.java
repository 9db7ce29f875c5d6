/*
 * Builds a login request that goes straight to a URL supplied by the caller, not one built from
 * WebServiceConstants, and carries no session header. Each credential is added only when it is
 * non-null, so absent values are left out of the body rather than sent empty.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;

import org.json.JSONException;

/**
 * This is for logging in when using External Authentication mechanism
 * 
 *
 */
public class LoginExternalAuthInfo extends JsonWebServiceInfo {

	private static final String USERNAME = "UserName";
    private static final String PASSWORD = "Password";
    private static final String CLIENT_ACCESS_KEY = "Client-Access-key";
    private static final String APPLICATION_KEY = "ApplicationKey";

    public LoginExternalAuthInfo(String clientAccessKey, String appKey, String username, String password, String authenticateUrl) {
    	this.serviceURL = authenticateUrl;        
    	try {
    		// The JSON accept header is tied to the client access key: without that key, neither
    		// header is sent.
    		if(clientAccessKey != null){
    			this.addHeader(CLIENT_ACCESS_KEY, clientAccessKey);
    			this.addHeader("accept", "application/json");
    		}
    		if(appKey != null){
    			jsonObject.put(APPLICATION_KEY, appKey);
    		}        
    		if (username != null) {                        
    			jsonObject.put(USERNAME, username);            
    		}
    		if (password != null) {            
    			jsonObject.put(PASSWORD, password);            
    		}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }

}
