/*
 * Builds a timekeeper.svc request that names one time card. The public constructor fixes the
 * operation to SubmitTimecard, and the protected one takes any operation name so that subclasses
 * can reuse the same body.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * Request info for submitting the time card with the given id.
 */
public class SubmitTimecardInfo extends JsonWebServiceInfo {

	public SubmitTimecardInfo(int timecardId) {
		this("SubmitTimecard", timecardId);
	}

	/**
	 * The operation is appended to timekeeper.svc/ unchecked; UnSubmitTimecardInfo, for example,
	 * passes "UnSubmitTimecard".
	 */
	protected SubmitTimecardInfo(String operation, int timecardId) {
		jsonObjName = "timecardIdInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "timekeeper.svc/" + operation;
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			jsonObject.put("TimecardId", timecardId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
