/*
 * Parses the server's survey response into a SurveyData built from its definition and answer data,
 * then reports it through fireNetworkRequestSuccess or fireNetworkRequestFail. The base handler
 * runs first, and the byte-array body is decoded and parsed only when it returns false.
 */
package com.valdanix.operation.webservice.listener;

import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;
import com.valdanix.operation.components.surveys.SurveyData;
import com.valdanix.operation.components.surveys.SurveyDefinition;

import org.json.JSONObject;

public class GetSurveyListener extends ManagerConnectListener {
	
	public GetSurveyListener() {
		super();
	}

	public GetSurveyListener(Object o) {
		super(o);
	}
	
	@Override
	public boolean handleNetworkResult(Object obj) {
		boolean b = true;
		
		System.out.println(" GetSurveyListener handling result: "+obj);
		if (!super.handleNetworkResult(obj)) { //test response code
			String resString = new String((byte []) obj);
			System.out.println(" response: "+resString);
			
			try {
				//creates a survey object with the resulting fixed answer data
				JSONObject jObj = new JSONObject(resString);
				JSONObject jObjSurvey = jObj.optJSONObject("data");
				if (jObjSurvey == null) { //response without a 'data' wrapper
					jObjSurvey = jObj;
				}
				JSONObject jObjSurveyDef = jObjSurvey.optJSONObject("definition");
				if (jObjSurveyDef == null) { //response without the definition information
					// A body lacking a definition still counts as success, reported with a null
					// result.
					fireNetworkRequestSuccess(null);
				} else {
					SurveyDefinition sd = new SurveyDefinition(jObjSurveyDef);
					// optJSONObject yields null here when there is no nested answer object.
					SurveyData surveyData = new SurveyData(sd, jObjSurvey.optJSONObject("data"));
					
					fireNetworkRequestSuccess(surveyData);
				}
					
			} catch (Exception e) {
				System.out.println("got JSON exception while parsing survey "+e);
				e.printStackTrace();
				fireNetworkRequestFail(e);
				
				// Only a parse failure returns false; every other path returns true.
				b = false;
			}
		}
		
		return b;
	}
	
	
}
