/*
 * Describes a bodiless GET request for a survey; fields are assigned before setupHeader because
 * the URL it builds embeds operationId and userId.
 */
package com.valdanix.operation.webservice.info;

import com.valdanix.mmc.java.settings.WebServiceConstants;

public class GetSurveyInfo extends OperationInfo {

	private String userId;
	private int operationId;
	
	public GetSurveyInfo(String userId, int operationId) {
		this(userId, operationId, false);
	}
	
	public GetSurveyInfo(String userId, int operationId, boolean getDef) {
		this.userId = userId;
		this.operationId = operationId;
		
		setupHeader(getDef);
		jsonObject = null;
	}
	
	protected void setupHeader(boolean getDef) {
		httpMethod = "GET";
		
		// getDef picks the form definition endpoint over the operation survey endpoint, and both
		// end in operationId/userId.
		serviceURL = getDef ? WebServiceConstants.getOperationUrl()+"form/survey/getform/"+operationId+"/"+userId :WebServiceConstants.getOperationUrl()+"operation/survey/Get/"+operationId+"/"+userId;
		addHeader("Accept", "application/json");
	}	
	
}
