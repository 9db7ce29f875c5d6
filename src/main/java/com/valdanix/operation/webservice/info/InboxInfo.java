package com.valdanix.operation.webservice.info;

import com.valdanix.mmc.java.model.UserModel;

/**
 * The operations in every inbox the user receives.
 */
public class InboxInfo extends OperationInfo {
	public InboxInfo(UserModel user) {
		super("operation/inbox/" + user.getId(), "GET", user.getSession());
	}
}
