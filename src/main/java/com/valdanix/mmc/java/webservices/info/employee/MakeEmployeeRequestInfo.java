/*
 * Builds the body and SessionId header for the employee request-creation call by filling the
 * jsonObject inherited from JsonWebServiceInfo. The five shorter constructors all reach the
 * six-argument one, either directly or through the seven-argument one, which turns a comment type
 * and note into a Comment array. The six-argument constructor first sets the object name, URL and
 * header, then writes the employee id, both dates, the request key name, an optional sub-key and
 * the comments. An exception while filling fields is printed and swallowed, so the object can be
 * left with only the fields written before the failure.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.Comment;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.RequestTypeListModel;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.settings.WebServiceConstants;

public class MakeEmployeeRequestInfo extends JsonWebServiceInfo {

    public MakeEmployeeRequestInfo(EmployeesModel empModel, RequestTypeListModel.RequestTypeModel requestType, long startDate, long endDate) {
        // Passes null for the sub-request, comment type and note, so RequestSubKeyName is never
        // written.
        this(empModel, requestType, startDate, endDate, null, null, null);
    }
    
    public MakeEmployeeRequestInfo(EmployeesModel empModel, RequestTypeListModel.RequestTypeModel requestType, long startDate, long endDate, String commentType, String commentNote) {
        // The null sub-request means RequestSubKeyName is left out while the type and note still
        // go through the single-comment path.
        this(empModel, requestType, startDate, endDate, null, commentType, commentNote);
    }
    
    public MakeEmployeeRequestInfo(EmployeesModel model, RequestTypeListModel.RequestTypeModel requestType, long startDate, long endDate, Comment[] commentObjs) { 
    	this(model, requestType, startDate, endDate, null, commentObjs);
    }
    
    public MakeEmployeeRequestInfo(EmployeesModel model, RequestTypeListModel.RequestTypeModel requestType, long startDate, long endDate, String selectedSubRequest) { 
    	this(model, requestType, startDate, endDate, selectedSubRequest, null, null);
    }
    
    public MakeEmployeeRequestInfo(EmployeesModel model, RequestTypeListModel.RequestTypeModel requestType, long startDate, long endDate, String selectedSubRequest, String commentType, String commentNote) { 
    	// Comment.createSingleCommentObj turns the type and note into the Comment array that the
    	// full constructor hands to addCommentsToJson.
    	this(model, requestType, startDate, endDate, selectedSubRequest, Comment.createSingleCommentObj(commentType, commentNote));
    }
    
    public MakeEmployeeRequestInfo(EmployeesModel model, RequestTypeListModel.RequestTypeModel requestType, long startDate, long endDate, String selectedSubRequest, Comment[] comments) {
		setupHeader();

		try {

			jsonObject.put("EmployeeId", model.getId());
			// Each date is sent twice: as the "/Date(millis)/" wire form built from the raw long
			// (startDate 1000 gives "/Date(1000)/") and as a string formatted by
			// WEBSERVICE_DATE_FORMAT.
			jsonObject.put("StartDate", "/Date(" + startDate + ")/");
			jsonObject.put("StartDateString", DateFormatSetting.WEBSERVICE_DATE_FORMAT.formatLocal(startDate));
			jsonObject.put("EndDate", "/Date(" + endDate + ")/");
			jsonObject.put("EndDateString", DateFormatSetting.WEBSERVICE_DATE_FORMAT.formatLocal(endDate));
			jsonObject.put("RequestKeyName", requestType.getSubtypeName());
			// The sub-key is written only when a sub-request was chosen, so a null value leaves no
			// key rather than a null entry.
			if (selectedSubRequest != null) {
				jsonObject.put("RequestSubKeyName", selectedSubRequest);
			}
			Comment.addCommentsToJson(jsonObject, comments);
		} 
		 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
    
	private void setupHeader() {

		jsonObjName = "makeEmployeeRequestInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "employeerequest.svc/MakeEmployeeRequest";

		// add Session Id
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());

	}
}
