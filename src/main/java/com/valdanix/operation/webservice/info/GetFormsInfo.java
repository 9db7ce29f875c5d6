package com.valdanix.operation.webservice.info;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * The forms of the library that the user may fill.
 */
public class GetFormsInfo extends OperationInfo {
	public GetFormsInfo() {
		serviceURL = WebServiceConstants.getOperationUrl() + "form/list/" + DataFacade.getInstance().getUserId();
		httpMethod = "GET";
		jsonObject = null;
		addHeader("Accept", "application/json");
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
}
