/*
 * Describes a PUT request that submits survey answers as JSON to a form or an operation endpoint,
 * and the current user's id from DataFacade ends the URL either way.
 */
package com.valdanix.operation.webservice.info;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.operation.components.surveys.SurveyData;

public class SaveSurveyInfo extends OperationInfo {
	
	
	
	/**
	 * Creates new service entry point
	 */
	
	public SaveSurveyInfo(SurveyData surveyData) {
		this(surveyData, false);
	}
	
	public SaveSurveyInfo(SurveyData surveyData, boolean usingObservation) {
		
		
		// Observation mode keys the URL by the survey instance id, otherwise by its operation id.
		if (usingObservation) {
			serviceURL = WebServiceConstants.getOperationUrl()+"form/survey/respond/"+surveyData.instanceId+"/"+DataFacade.getInstance().getUser().getId();
			
		} else {
			serviceURL = WebServiceConstants.getOperationUrl()+"operation/survey/respond/"+surveyData.getOperationId()+"/"+DataFacade.getInstance().getUser().getId();
			
		}
		
		addHeader("Accept", "application/json");
		httpMethod = "PUT";
		// If serialization throws, the error is only printed and this call sets no body.
		try {
			jsonObject = surveyData.getJsonValueForSave();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
}
