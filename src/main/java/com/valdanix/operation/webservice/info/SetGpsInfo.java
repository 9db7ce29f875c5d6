package com.valdanix.operation.webservice.info;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * Stores a location on an operation instance, or on a form document when isForm is set.
 */
public class SetGpsInfo extends OperationInfo {
	public SetGpsInfo(int instanceId, double latitude, double longitude) {
		this(instanceId, latitude, longitude, false);
	}

	public SetGpsInfo(int instanceId, double latitude, double longitude, boolean isForm) {
		serviceURL = WebServiceConstants.getOperationUrl() + (isForm ? "form" : "operation") + "/gps/" + instanceId;
		httpMethod = "PUT";
		addHeader("Accept", "application/json");
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			jsonObject.put("latitude", latitude);
			jsonObject.put("longitude", longitude);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
