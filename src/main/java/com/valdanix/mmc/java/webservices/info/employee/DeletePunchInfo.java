package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.util.Utility;

import java.util.Date;

import org.json.JSONObject;

/**
 * Request info for deleting the employee's punch at the given time.
 */
public class DeletePunchInfo extends TransferInfoBase {

	/**
	 * The work date and comment are not sent (callers pass null for both).
	 */
	public DeletePunchInfo(EmployeesModel emp, Date punchDate, Date workDate, String comment) {
		this.jsonObjName = "deletePunchInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "timekeeper.svc/deletePunch";
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			JSONObject json = new JSONObject();
			json.put("EmployeeId", emp.getId());
			json.put("ContextData", emp.getContextData());
			jsonObject.put("EmployeeIdInfo", json);
			jsonObject.put("PunchDateTime", Utility.getLongFormateDate(punchDate));
			jsonObject.put("PunchDateTimeString", DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME.formatLocal(punchDate.getTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
