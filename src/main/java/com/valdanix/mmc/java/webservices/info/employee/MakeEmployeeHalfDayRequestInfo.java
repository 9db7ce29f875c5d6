/*
 * Builds the half-day employee request on employeerequest.svc. The header is set first. The body
 * then gets the employee, the start and end both as /Date(millis)/ and as formatted strings, the
 * request subtype, an optional sub key and any comments. The shorter constructor passes a null
 * comment array, and errors while filling are printed and swallowed.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.Comment;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.RequestTypeListModel;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.settings.WebServiceConstants;

public class MakeEmployeeHalfDayRequestInfo extends JsonWebServiceInfo {
	
	private void setupHeader() {
		this.jsonObjName = "makeEmployeeRequestInfo";
        String url = WebServiceConstants.getHarmonyURLString();
        serviceURL = url + "employeerequest.svc/MakeHalfDayEmployeeRequest";
        this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());        
	}
	
	public MakeEmployeeHalfDayRequestInfo(EmployeesModel emp, RequestTypeListModel.RequestTypeModel type,
			long startTimeInMillis, long endTimeInMillis, String time) {
		this(emp, type, startTimeInMillis, endTimeInMillis, time, null);
	}

	public MakeEmployeeHalfDayRequestInfo(EmployeesModel emp, RequestTypeListModel.RequestTypeModel type,
			long startTimeInMillis, long endTimeInMillis, String time, Comment[] commentObjArray) {
		setupHeader();
		try {
            jsonObject.put("EmployeeId", emp.getId());
            // The millisecond values are sent unchanged with no zone adjustment. Both string forms
            // use WEBSERVICE_DATE_FORMAT, not the _TIME variant used for the start in the hours
            // and interval requests.
            jsonObject.put("StartDate", "/Date(" + startTimeInMillis + ")/");
            jsonObject.put("StartDateString", DateFormatSetting.WEBSERVICE_DATE_FORMAT.formatLocal(startTimeInMillis));          
            jsonObject.put("EndDate", "/Date(" + endTimeInMillis + ")/");
            jsonObject.put("EndDateString", DateFormatSetting.WEBSERVICE_DATE_FORMAT.formatLocal(endTimeInMillis));
            jsonObject.put("RequestKeyName", type.getSubtypeName());
            // A null time leaves RequestSubKeyName out, and comments are added after every other
            // field.
            if(time != null){
                jsonObject.put("RequestSubKeyName", time);
            }
            Comment.addCommentsToJson(jsonObject, commentObjArray);
		}catch (Exception e){
			e.printStackTrace();
		}     
		
	}	
}
