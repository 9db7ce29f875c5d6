package com.valdanix.operation.webservice.info;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * Marks an operation instance as complete, which removes it from the inbox.
 */
public class MarkAsCompleteInfo extends OperationInfo {
	public MarkAsCompleteInfo(int operationInstanceId) {
		serviceURL = WebServiceConstants.getOperationUrl() + "operation/markascomplete/" + operationInstanceId
				+ "/" + DataFacade.getInstance().getUserId();
		httpMethod = "PUT";
		addHeader("Accept", "application/json");
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
}
