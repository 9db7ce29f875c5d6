/*
 * Builds a login HTTP request command. Username and password always go into the JSON body, and
 * customer account id and auth token join it only when they are non-empty. Platform and version go
 * into request headers when they are non-null. The listener receives the reply, and loginMsg goes
 * to the base command in the slot where EndSessionCommand passes its loading message.
 */
package com.valdanix.mmc.java.command;

import com.valdanix.mmc.java.webservices.info.employee.LoginInfo;
import com.valdanix.mmc.java.webservices.listener.employee.LoginWSListener;

public class LoginCommand extends HttpRequestCommand {
	public LoginCommand(String userName, String password, String platform, String version, LoginWSListener loginListener, String loginMsg) {
		// Password-only login: token and account id are passed as null, so neither key is added to
		// the body.
		super(getLoginInfo(userName, password, null, null, platform, version), loginListener, loginMsg);
	}
	
	public LoginCommand(String userName, String password, String token, String customerAccountId, String platform, String version, LoginWSListener loginListener, String loginMsg) {
		super(getLoginInfo(userName, password, token, customerAccountId, platform, version), loginListener, loginMsg);
	}
	
	private static LoginInfo getLoginInfo(String userName, String password, String token, String customerAccountId, String platform, String version) {
		LoginInfo info = new LoginInfo();

		try {
			info.jsonObject.put("Username", userName);
			info.jsonObject.put("Password", password);
			
			// For these two fields an empty string counts as absent, but platform and version
			// below are added even when they are empty.
			if(customerAccountId != null && customerAccountId.length() > 0)
			{
				info.jsonObject.put("CustomerAccountId", customerAccountId);
			}
			
			if(token != null && token.length() > 0)
			{
				info.jsonObject.put("AuthToken", token);
			}
			
			if(platform != null) {
				info.addHeader("Platform", platform);
			}
			
			if(version != null) {
				info.addHeader("Version",version);
			}
			
		} catch (Exception e) {
			// A failure while filling the info is only printed, so the partly filled info is still
			// returned and used for the request.
			e.printStackTrace();
		}

		return info;
	}
}
