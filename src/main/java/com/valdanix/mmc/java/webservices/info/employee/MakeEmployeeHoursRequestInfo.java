/*
 * Builds the employee hours request on employeerequest.svc. All seven constructors funnel into the
 * last one, which sets the header and then fills the body with the employee, the start date, an
 * optional end date, the duration, the subtype, an optional sub key and the comments. Overloads
 * that take a comment type and text wrap them through Comment.createSingleCommentObj on the way,
 * and an end time of -1 marks the single-date forms.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.Comment;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.RequestTypeListModel;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.settings.WebServiceConstants;

public class MakeEmployeeHoursRequestInfo extends JsonWebServiceInfo {
	
	/**
	 * Resolves to the six-argument start/end overload with end -1 and time as timeNameForm, so time
	 * is sent when not null.
	 */
	public MakeEmployeeHoursRequestInfo(EmployeesModel emp, RequestTypeListModel.RequestTypeModel type,
			long timeInMillis, double minutes, String time) {
		// From the six-argument overload, the chain continues through the eight-argument one with
		// a null comment type and text.
		this(emp, type, timeInMillis, -1, minutes, time);
	}

	public MakeEmployeeHoursRequestInfo(EmployeesModel emp, RequestTypeListModel.RequestTypeModel type,
			long timeInMillis, double minutes) {
		// Resolves to the six-argument start/end overload with time as null, so no
		// RequestSubKeyName is sent.
		this(emp, type, timeInMillis, -1, minutes, null);
	}
	
	public MakeEmployeeHoursRequestInfo(EmployeesModel emp, RequestTypeListModel.RequestTypeModel type,
			long timeInMillis, double minutes, String timeType, String commentText) {
		// With minutes in the double slot, this call matches the seven-argument single-date
		// overload, which then supplies -1 as the end time.
		this(emp, type, timeInMillis, minutes, null, timeType, commentText);
	}

	public MakeEmployeeHoursRequestInfo(EmployeesModel emp, RequestTypeListModel.RequestTypeModel type,
			long startTimeInMillis, long endTimeInMillis, double minutes, String timeNameForm) {
		// Passes a null comment type and text, which still go through
		// Comment.createSingleCommentObj before reaching the array overload.
		this(emp, type, startTimeInMillis, endTimeInMillis, minutes, timeNameForm, null, null);
	}
	

	public MakeEmployeeHoursRequestInfo(EmployeesModel emp, RequestTypeListModel.RequestTypeModel type,
			long timeInMillis, double minutes, String time, String timeType, String commentText) {
		this(emp, type, timeInMillis, -1, minutes, time, timeType, commentText);
	}

	public MakeEmployeeHoursRequestInfo(EmployeesModel emp, RequestTypeListModel.RequestTypeModel type,
			long startTimeInMillis, long endTimeInMillis, double minutes, String time, String timeType, String commentText) {
		this(emp, type, startTimeInMillis, endTimeInMillis, minutes, time, Comment.createSingleCommentObj(timeType, commentText));
	}
	
	public MakeEmployeeHoursRequestInfo(EmployeesModel emp, RequestTypeListModel.RequestTypeModel type,
			long startTimeInMillis, long endTimeInMillis, double minutes, String time, Comment[] commentObjArray) {
		setupHeader();
		try {
			jsonObject.put("EmployeeId", emp.getId());
			jsonObject.put("StartDate", "/Date(" + startTimeInMillis + ")/");
			jsonObject.put("StartDateString", DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME.formatLocal(startTimeInMillis));
			// Only a positive end is sent, so -1 from the single-date overloads, and also 0, leave
			// out EndDate and EndDateString; the end string uses WEBSERVICE_DATE_FORMAT, while the
			// start string uses the _TIME variant.
			if(endTimeInMillis > 0){
				jsonObject.put("EndDate", "/Date(" + endTimeInMillis + ")/");
				jsonObject.put("EndDateString", DateFormatSetting.WEBSERVICE_DATE_FORMAT.formatLocal(endTimeInMillis));
			}
			// The minutes argument is stored as given under DurationInHours, with no conversion in
			// this class.
			jsonObject.put("DurationInHours", minutes);
			jsonObject.put("RequestKeyName", type.getSubtypeName());
			if(time != null){
				jsonObject.put("RequestSubKeyName", time);
			}
			Comment.addCommentsToJson(jsonObject, commentObjArray);
		}catch (Exception e){
			e.printStackTrace();
		}     
		
	}

	private void setupHeader() {
		this.jsonObjName = "makeEmployeeHoursRequestInfo";
        String url = WebServiceConstants.getHarmonyURLString();
        serviceURL = url + "employeerequest.svc/MakeEmployeeHoursRequest";
        this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());        
	}	
}
