package com.valdanix.operation.webservice.listener;

/**
 * Reports a saved survey like an uploaded file; the response body is not read.
 */
public class SaveSurveyListener extends SaveAttachmentListener {
	public SaveSurveyListener() {
		super(null, null);
	}
}
