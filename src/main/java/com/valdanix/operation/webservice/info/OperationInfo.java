package com.valdanix.operation.webservice.info;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * Base of the calls to the Operation server (WebServiceConstants.getOperationUrl()).
 */
public class OperationInfo extends JsonWebServiceInfo {
	public OperationInfo() {
	}

	/**
	 * A call to the given path of the Operation server that asks for JSON and sends the session.
	 */
	protected OperationInfo(String path, String method) {
		this(path, method, DataFacade.getInstance().getSessionToken());
	}

	protected OperationInfo(String path, String method, String session) {
		serviceURL = WebServiceConstants.getOperationUrl() + path;
		httpMethod = method;
		addHeader("Accept", "application/json");
		addHeader("SessionId", session);
	}
}
