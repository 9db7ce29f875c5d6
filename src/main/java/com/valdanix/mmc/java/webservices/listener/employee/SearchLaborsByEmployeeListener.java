/*
 * Reads a labor search response and builds SearchLaborsByEmployeeResult. It turns each entry of
 * SearchLaborsByEmployeeResult.Labors into a MultiLabourOption, keeps the optional Message, and
 * passes both on through the success event. Any parse error becomes a generic failure.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.webservices.info.employee.SearchLaborsByEmployeeResult;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchLaborsByEmployeeListener extends ManagerConnectListener {

	public SearchLaborsByEmployeeListener() {
	}

	public SearchLaborsByEmployeeListener(Object rootContext) {
		super(rootContext);
	}
	 public boolean handleNetworkResult(Object resultIn)
     {
		 boolean result = true;
		 if (super.handleNetworkResult(resultIn))
		 {
			 // When the base handler takes the result, this returns true and fires no event.
			 result = true;
		 }
		 else if (resultIn != null && ((byte[])resultIn).length != 0)
		 {
			 try
			 {
				 String resultStr = new String((byte[])resultIn);
				 JSONObject jObj = (new JSONObject(resultStr)).getJSONObject("SearchLaborsByEmployeeResult");
				 JSONArray labours = jObj.getJSONArray("Labors");
				 MultiLabourOption[] model = parseLabours(labours);
				 String msg = jObj.optString("Message");
				 // optString gives the text "null" for a JSON null Message, and that text is
				 // turned into a Java null. A missing Message stays "", not null.
				 if (msg.equals(JSONObject.NULL.toString())) {
					 msg = null;
				 }
				 SearchLaborsByEmployeeResult resultModel = new SearchLaborsByEmployeeResult(model, msg);
				 fireNetworkRequestSuccess(resultModel);
				 result = true;
			 }
	         catch (Exception e)
	         {
	        	 e.printStackTrace();
	             // The original exception is only printed, and listeners get a generic message.
	             fireNetworkRequestFail(new Exception(__.___2("Failed to parse response from server.")));
	             result = false;
	         }
		 }
		 else
		 {
			 fireNetworkRequestFail(new Exception(__.___2("Failed to get response from server.")));
             result = false;
		 }
		 return result;
     }
	 
	 private MultiLabourOption[] parseLabours(JSONArray labourArray) throws JSONException {
		MultiLabourOption[] options = new MultiLabourOption[labourArray.length()];
		for (int i=0; i<labourArray.length(); i++) {
			JSONObject labour = labourArray.getJSONObject(i);
			// Each JSON object is converted in array order, so option positions match the Labors
			// array.
			options[i] = MultiLabourOption.fromJSON(labour);
		}
		return options;
	 }

	
}
