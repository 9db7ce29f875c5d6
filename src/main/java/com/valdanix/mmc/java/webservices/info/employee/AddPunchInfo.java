/*
 * Builds the request for the timekeeper addPunch service. Every constructor ends in the
 * four-argument one, which first sets the service URL, body name and session header, then fills
 * the inherited jsonObject with the employee, the punch time and an optional direction. The
 * seven-argument constructor lets that chain finish before it appends comments, so the comment
 * fields join a body that is already filled. Any exception while filling is printed and swallowed,
 * which leaves a partly built body.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.util.JSONHandler;
import com.valdanix.mmc.java.util.Utility;

import java.util.Date;

import org.json.JSONObject;

/**
 * Request info for adding a punch
 * 
 */
public class AddPunchInfo extends TransferInfoBase {
    /**
     * Must run before any body field is written. The session token is read from DataFacade when
     * the object is constructed, not when the request is sent.
     */
    private void setupHeader() {
        this.jsonObjName = "addPunchInfo";
        String url = WebServiceConstants.getHarmonyURLString();
        serviceURL = url + "timekeeper.svc/addPunch";
        // initialize our session token from before
        this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
    }

    public AddPunchInfo(EmployeesModel emp, Date punchDate) {
    	// A null work date and a null direction mean that neither WorkDateTime nor PunchType goes
    	// into the body.
    	this(emp, punchDate, null, (String) null);    	
    }

    public AddPunchInfo(EmployeesModel emp, Date punchDate, Date workDate) {
    	this(emp, punchDate, workDate, (String) null);
    }
    
    public AddPunchInfo(EmployeesModel emp, Date punchDate, Date workDate,
			MultiLabourOption[] options, String commentType, String punchCommentText, String punchDirection) {
		this(emp, punchDate, workDate, punchDirection);
		JSONHandler.addCommentsToJson(jsonObject, commentType, punchCommentText);
	}
    

    public AddPunchInfo(EmployeesModel emp, Date punchDate, Date workDate, String punchDirection) {            
        setupHeader();        
        try {
            // Employee id and context data
            JSONObject json = new JSONObject();
            json.put("EmployeeId", emp.getId());
            String contextData = emp.getContextData();
            // A missing context is sent as an empty string rather than left out of EmployeeIdInfo.
            if(emp.getContextData() == null) contextData = "";
            json.put("ContextData", contextData);
            jsonObject.put("EmployeeIdInfo", json);
            
            // Get the time version of this punch so we can pass it to the server
            jsonObject.put("PunchDateTime", Utility.getLongFormateDate(punchDate));
            
            // PunchDateTime and WorkDateTime carry the raw milliseconds as /Date(millis)/ with no
            // time zone adjustment; PunchDateTimeString adds a formatted local form of the punch.
            if(workDate != null){
                jsonObject.put("WorkDateTime", Utility.getLongFormateDate(workDate));	
            }
            jsonObject.put("PunchDateTimeString", DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME.formatLocal(punchDate.getTime()));
            if(punchDirection != null){
	            // Matching ignores case, so "IN" gives 0 and "Out" gives 1; any other non-null
	            // value leaves PunchType out.
	            if(punchDirection.equalsIgnoreCase("in")){
	            	jsonObject.put("PunchType", 0);
	            } else if(punchDirection.equalsIgnoreCase("out")){
	            	jsonObject.put("PunchType", 1);
	            }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
