/*
 * Builds the request for one request's details. The constructor sets the body name, URL and
 * session header, then adds the request id.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * The full details of one request awaiting approval: employeerequest.svc/GetRequestDetail.
 */
public class GetRequestDetailInfo extends JsonWebServiceInfo {

	public GetRequestDetailInfo(String requestId) {
		jsonObjName = "requestDetailInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "employeerequest.svc/GetRequestDetail";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			// The id is sent as the string the caller passes, not converted to a number.
			jsonObject.put("RequestId", requestId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
