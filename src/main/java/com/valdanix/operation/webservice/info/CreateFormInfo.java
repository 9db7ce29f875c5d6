package com.valdanix.operation.webservice.info;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * Creates a document of the form; the answer holds the new document id.
 */
public class CreateFormInfo extends OperationInfo {
	public CreateFormInfo(int formId) {
		serviceURL = WebServiceConstants.getOperationUrl() + "form/create/" + formId + "/"
				+ DataFacade.getInstance().getUserId();
		httpMethod = "POST";
		addHeader("Accept", "application/json");
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
}
