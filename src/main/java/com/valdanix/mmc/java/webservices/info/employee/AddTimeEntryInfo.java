package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.util.Utility;

import java.util.Date;

import org.json.JSONObject;

/**
 * Request info for adding a time entry: an amount of a pay code on a date. Labours, job and work
 * rule are set afterwards through the TransferInfoBase setters.
 */
public class AddTimeEntryInfo extends TransferInfoBase {

	public AddTimeEntryInfo(String employeeId, String contextData, String paycodeName, Date date, String amount) {
		this.jsonObjName = "addTimeEntryInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "timekeeper.svc/AddTimeEntry";
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			JSONObject json = new JSONObject();
			json.put("EmployeeId", employeeId);
			json.put("ContextData", contextData == null ? "" : contextData);
			jsonObject.put("EmployeeIdInfo", json);
			jsonObject.put("PaycodeName", paycodeName);
			jsonObject.put("AmountInMinutes", amount);
			jsonObject.put("Date", Utility.getJsonDateWithTimeZoneAdjustment(date));
			jsonObject.put("DateString", DateFormatSetting.WEBSERVICE_DATE_FORMAT.format(date));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
