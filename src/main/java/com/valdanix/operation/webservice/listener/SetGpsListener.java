package com.valdanix.operation.webservice.listener;

/**
 * Reports a stored location like an uploaded file; the response body is not read.
 */
public class SetGpsListener extends SaveAttachmentListener {
	public SetGpsListener() {
		super(null, null);
	}
}
