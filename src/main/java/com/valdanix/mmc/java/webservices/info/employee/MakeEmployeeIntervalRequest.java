/*
 * Builds the interval request on employeerequest.svc, sending the start and end only as strings
 * formatted with WEBSERVICE_DATE_FORMAT_TIME and with no /Date(...)/ fields. Constructors chain
 * down to the comment-array one. The five-argument form passes a null comment type and text
 * through Comment.createSingleCommentObj.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.Comment;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.RequestTypeListModel;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import java.util.Date;

public class MakeEmployeeIntervalRequest extends JsonWebServiceInfo {
	
	public MakeEmployeeIntervalRequest(EmployeesModel emp, RequestTypeListModel.RequestTypeModel type,
			Date startDate, Date endDate, String time) {
		this(emp, type, startDate, endDate, time, null, null);
	}

	public MakeEmployeeIntervalRequest(EmployeesModel emp, RequestTypeListModel.RequestTypeModel type,
			Date startDate, Date endDate, String time, String commentTypeName, String commentText) {
		this(emp, type, startDate, endDate, time, Comment.createSingleCommentObj(commentTypeName, commentText));
	}

	public MakeEmployeeIntervalRequest(EmployeesModel emp, RequestTypeListModel.RequestTypeModel type,
			Date startDate, Date endDate, String time, Comment[] commentObjArray) {
		setupHeader();
		try {
            jsonObject.put("EmployeeId", emp.getId());
            // Both dates must be non-null: a null start or end throws inside the try, which is
            // printed and leaves the body with only EmployeeId, or EmployeeId and StartDateString.
            jsonObject.put("StartDateString", DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME.formatLocal(startDate.getTime()));          
            jsonObject.put("EndDateString", DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME.formatLocal(endDate.getTime()));
            jsonObject.put("RequestKeyName", type.getSubtypeName());
            // A null time leaves out RequestSubKeyName, and the comments are added last.
            if(time != null){
                jsonObject.put("RequestSubKeyName", time);
            }
            Comment.addCommentsToJson(jsonObject, commentObjArray);
		}catch (Exception e){
			e.printStackTrace();
		}     
		
	}

	private void setupHeader() {
		// This body name differs from the half-day request's makeEmployeeRequestInfo, even though
		// both go to the same employeerequest service.
		this.jsonObjName = "makeEmployeeIntervalRequestInfo";
        String url = WebServiceConstants.getHarmonyURLString();
        serviceURL = url + "employeerequest.svc/MakeEmployeeIntervalRequest";
        this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());        
	}	
}
