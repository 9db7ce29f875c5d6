package com.valdanix.operation.webservice.info;

import com.valdanix.mmc.java.model.DataFacade;

/**
 * Creates a document of the form; the answer holds the new document id.
 */
public class CreateFormInfo extends OperationInfo {
	public CreateFormInfo(int formId) {
		super("form/create/" + formId + "/" + DataFacade.getInstance().getUserId(), "POST");
	}
}
