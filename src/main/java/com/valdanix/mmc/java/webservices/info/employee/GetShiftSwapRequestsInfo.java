package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import java.util.Date;

/**
 * Asks for the swap requests an employee sent or received whose shifts start on or after the date.
 */
public class GetShiftSwapRequestsInfo extends JsonWebServiceInfo {

	public GetShiftSwapRequestsInfo(String employeeId, Date startDate) {
		jsonObjName = "getShiftSwapRequestsInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "employeerequest.svc/GetShiftSwapRequests";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			jsonObject.put("EmployeeId", employeeId);
			jsonObject.put("StartDateString", DateFormatSetting.WEBSERVICE_DATE_FORMAT.formatLocal(startDate.getTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
