/*
 * Builds the request for the timekeeper deleteTimeEntry service, naming the entry to remove by
 * amount, date, employee, pay code, optional job, work rule and labour options. Header setup runs
 * first. Fields then go into the inherited jsonObject directly and through helpers inherited from
 * TransferInfoBase. A failure part way is printed, and the remaining fields stay unset.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.JobModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.util.Utility;

import java.util.Date;

import org.json.JSONObject;

public class DeleteTimeEntryInfo extends TransferInfoBase {

	public DeleteTimeEntryInfo(MultiLabourOption[] options, JobModel job, String workRule, EmployeesModel emp,
			String payCodeId, Date date, String punchMin) {
		setupHeader();        
        try{
            jsonObject.put("AmountInMinutes", punchMin);
            // Unlike the raw millisecond dates in the other requests, this shifts the instant by
            // the device zone offset at that moment: at UTC+2, 1,000,000 ms becomes 1,000,000 +
            // 7,200,000 = 8,200,000 ms inside /Date(...)/.
            String dateAndTime = Utility.getJsonDateWithTimeZoneAdjustment(date);
            jsonObject.put("Date", dateAndTime );
            jsonObject.put("DateString", DateFormatSetting.WEBSERVICE_DATE_FORMAT.format(date));
            JSONObject json = new JSONObject();
            json.put("EmployeeId", emp.getId());
            String contextData = emp.getContextData();
            if(emp.getContextData() == null) contextData = "";
            json.put("ContextData", contextData);
            jsonObject.put("EmployeeIdInfo", json);
         	
            // With no job, no job id is set; the pay code, work rule and labour options are still
            // added.
            if (job != null)
            	setJobId(job.getId());
        
            jsonObject.put("PaycodeName", payCodeId);
			setWorkRule(workRule);
            setMultiLabours(options);

            
        }catch (Exception e){
            e.printStackTrace();
        }
	}
	
	private void setupHeader() {
		this.jsonObjName = "deleteTimeEntryInfo";
        String url = WebServiceConstants.getHarmonyURLString();
        serviceURL = url + "timekeeper.svc/deleteTimeEntry";
        // initialize our session token from before
        this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());        
	}
}
