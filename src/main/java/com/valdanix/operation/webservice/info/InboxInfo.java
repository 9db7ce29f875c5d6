package com.valdanix.operation.webservice.info;

import com.valdanix.mmc.java.model.UserModel;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * The operations in every inbox the user receives.
 */
public class InboxInfo extends OperationInfo {
	public InboxInfo(UserModel user) {
		serviceURL = WebServiceConstants.getOperationUrl() + "operation/inbox/" + user.getId();
		httpMethod = "GET";
		jsonObject = null;
		addHeader("Accept", "application/json");
		addHeader("SessionId", user.getSession());
	}
}
