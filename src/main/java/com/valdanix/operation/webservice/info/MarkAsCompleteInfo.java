package com.valdanix.operation.webservice.info;

import com.valdanix.mmc.java.model.DataFacade;

/**
 * Marks an operation instance as complete, which removes it from the inbox.
 */
public class MarkAsCompleteInfo extends OperationInfo {
	public MarkAsCompleteInfo(int operationInstanceId) {
		super("operation/markascomplete/" + operationInstanceId + "/" + DataFacade.getInstance().getUserId(), "PUT");
	}
}
