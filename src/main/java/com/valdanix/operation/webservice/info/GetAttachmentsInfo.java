package com.valdanix.operation.webservice.info;

/**
 * The attachments of an operation instance, or of a form document when isForm is set.
 */
public class GetAttachmentsInfo extends OperationInfo {
	public GetAttachmentsInfo(int operationInstanceId, boolean isForm) {
		super((isForm ? "form" : "operation") + "/attachments/" + operationInstanceId, "GET");
	}
}
