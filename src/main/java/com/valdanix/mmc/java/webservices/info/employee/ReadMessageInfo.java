/*
 * Builds the employee.svc/ReadMessage request: body name, URL and session header, then the message
 * id and the confirmation flag.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * Tells the server the user confirmed (true) or skipped (false) a message.
 */
public class ReadMessageInfo extends JsonWebServiceInfo {

	public ReadMessageInfo(String messageId, boolean confirmed) {
		jsonObjName = "readMessageInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "employee.svc/ReadMessage";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			jsonObject.put("MessageId", messageId);
			// The boolean is sent as a JSON true or false, never as a string.
			jsonObject.put("Confirmed", confirmed);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
