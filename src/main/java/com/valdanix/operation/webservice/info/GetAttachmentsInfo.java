package com.valdanix.operation.webservice.info;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * The attachments of an operation instance, or of a form document when isForm is set.
 */
public class GetAttachmentsInfo extends OperationInfo {
	public GetAttachmentsInfo(int operationInstanceId, boolean isForm) {
		serviceURL = WebServiceConstants.getOperationUrl() + (isForm ? "form" : "operation") + "/attachments/"
				+ operationInstanceId;
		httpMethod = "GET";
		jsonObject = null;
		addHeader("Accept", "application/json");
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
}
