package com.valdanix.operation.webservice.info;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;

/**
 * Base of the calls to the Operation server (WebServiceConstants.getOperationUrl()).
 */
public class OperationInfo extends JsonWebServiceInfo {
	public OperationInfo() {
	}
}
