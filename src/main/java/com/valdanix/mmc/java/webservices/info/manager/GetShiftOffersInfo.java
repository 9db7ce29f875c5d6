package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * The shifts a manager has offered that have not started yet, as a schedule object.
 */
public class GetShiftOffersInfo extends JsonWebServiceInfo {

	public GetShiftOffersInfo(String managerId) {
		this("GetShiftOffers", managerId);
	}

	protected GetShiftOffersInfo(String call, String managerId) {
		jsonObjName = "shiftOfferInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "schedule.svc/" + call;
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			jsonObject.put("EmployeeId", managerId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
