/*
 * Builds an HTTP request command that ends the session, sending an EndSessionInfo with no fields
 * set and the generic loading message; the given listener receives the reply.
 */
package com.valdanix.mmc.java.command;

import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.EndSessionInfo;
import com.valdanix.mmc.java.webservices.listener.employee.EndSessionWSListener;

public class EndSessionCommand extends HttpRequestCommand {
	public EndSessionCommand(EndSessionWSListener listener) {
		super(getEndSessionInfo(), listener, StringConstants.SOAP_GENERIC_LOADING_MSG);
	}
	
	/**
	 * Static so it can be called inside super(...), before the instance exists.
	 */
	private static EndSessionInfo getEndSessionInfo() {
		EndSessionInfo info = new EndSessionInfo();

		return info;
	}
}
