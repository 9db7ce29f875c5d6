package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;

/**
 * Asks the config service at the full URL (".../api/url/<account>") for the account's server URLs.
 */
public class GetCustomUrlsInfo extends JsonWebServiceInfo {

	public GetCustomUrlsInfo(String fullUrl) {
		super(fullUrl);
		httpMethod = "GET";
	}
}
