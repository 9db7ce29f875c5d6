/*
 * Builds the JSON body and header for an update-time-entry request by comparing an old and a new
 * snapshot of one day's time entry. The constructor first sets the endpoint and session header. It
 * then walks the editable paycode entries by index and, for each index where the paycode or amount
 * differs, emits one detail carrying both the old and new values. Unchanged indices are left out,
 * so two identical models yield an empty TimeEntries array.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.employee.JobModel;
import com.valdanix.mmc.java.model.employee.TimeDayEntryModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.util.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateTimeEntryInfo extends JsonWebServiceInfo {
	
	/**
	 * The two models are read as parallel lists: index i of every per-entry vector in newModel
	 * must describe the same entry as index i in oldModel. The new vectors also need at least as
	 * many elements as oldModel.payCodeEditablePayCode, or elementAt throws. A null contextData is
	 * sent as an empty string.
	 */
	public UpdateTimeEntryInfo(String employeeId, String contextData, TimeDayEntryModel oldModel, TimeDayEntryModel newModel) {
		setupHeader();
		
		try {
			JSONObject employeeIdInfo = new JSONObject();
			employeeIdInfo.put("EmployeeId", employeeId);
			employeeIdInfo.put("ContextData", contextData == null ? "" : contextData);
			jsonObject.put("EmployeeIdInfo", employeeIdInfo);
			
			JSONArray timeEntriesObject = new JSONArray();
			// Example: if only entry 2 changed its amount from 60 to 90, TimeEntries holds one
			// object with OldAmountInMinutes "60" and NewAmountInMinutes "90".
			for (int i = 0; i < oldModel.payCodeEditablePayCode.size(); i++) {
				if (!oldModel.payCodeEditablePayCode.elementAt(i).equals(newModel.payCodeEditablePayCode.elementAt(i))
					|| !oldModel.payCodeEditableValue.elementAt(i).equals(newModel.payCodeEditableValue.elementAt(i))) {
					
					JSONObject updateTimeEntryDetail = new JSONObject();
					
					updateTimeEntryDetail.put("OldPaycodeName", oldModel.payCodeEditablePayCode.elementAt(i).toString());
					updateTimeEntryDetail.put("OldDate", Utility.getJsonDateWithTimeZoneAdjustment(oldModel.getEntryDate()));
					updateTimeEntryDetail.put("OldAmountInMinutes", oldModel.payCodeEditableValue.elementAt(i).toString());
					// Job, work rule and labor list keys are added only when their slot is
					// non-null, so absent values are omitted rather than sent as null.
					if (oldModel.jobIds.elementAt(i) != null)
						updateTimeEntryDetail.put("OldJobId", ((JobModel)oldModel.jobIds.elementAt(i)).getId());
					if (oldModel.workRules.elementAt(i) != null)
						updateTimeEntryDetail.put("OldWorkRule", (String)oldModel.workRules.elementAt(i));
					if (oldModel.labors.elementAt(i) != null) {
						MultiLabourOption[] laborOptions = (MultiLabourOption[]) oldModel.labors.elementAt(i);
						JSONArray laborOptionsJson = new JSONArray();
						for (int j = 0; j < laborOptions.length; j++) 
							laborOptionsJson.put(laborOptions[j].toJSON());
						updateTimeEntryDetail.put("OldLaborList", laborOptionsJson);
						
					}
					
					updateTimeEntryDetail.put("NewPaycodeName", newModel.payCodeEditablePayCode.elementAt(i).toString());
					updateTimeEntryDetail.put("NewDate", Utility.getJsonDateWithTimeZoneAdjustment(newModel.getEntryDate()));
					updateTimeEntryDetail.put("NewAmountInMinutes", newModel.payCodeEditableValue.elementAt(i).toString());
					if (newModel.jobIds.elementAt(i) != null)
						updateTimeEntryDetail.put("NewJobId", ((JobModel)newModel.jobIds.elementAt(i)).getId());
					if (newModel.workRules.elementAt(i) != null)
						updateTimeEntryDetail.put("NewWorkRule", (String)newModel.workRules.elementAt(i));
					if (newModel.labors.elementAt(i) != null) {
						MultiLabourOption[] laborOptions = (MultiLabourOption[]) newModel.labors.elementAt(i);
						JSONArray laborOptionsJson = new JSONArray();
						for (int j = 0; j < laborOptions.length; j++) 
							laborOptionsJson.put(laborOptions[j].toJSON());
						updateTimeEntryDetail.put("NewLaborList", laborOptionsJson);
						
					}
					
					timeEntriesObject.put(updateTimeEntryDetail);
				}
			}
			jsonObject.put("TimeEntries", timeEntriesObject);
		}		
		catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	private void setupHeader() {
		jsonObjName = "updateTimeEntryInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "manager.svc/UpdateTimeEntry";
		
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}

}
