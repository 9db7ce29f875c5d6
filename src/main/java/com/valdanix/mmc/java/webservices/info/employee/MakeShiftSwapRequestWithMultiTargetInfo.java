/*
 * Builds the body for a shift swap that offers one source time block against several target
 * blocks. The session header and URL are set before the source id, the array of target ids and the
 * employee id are written. A failure while writing is printed and swallowed.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONArray;

public class MakeShiftSwapRequestWithMultiTargetInfo extends JsonWebServiceInfo {
	public MakeShiftSwapRequestWithMultiTargetInfo(int sourceId, int [] targetIds, String employeeId) {
		
        setupHeader();

        try {

        	JSONArray targetIdsArray = new JSONArray();
        	// Copies the ids in order into a JSON array; an empty targetIds gives an empty list,
        	// while a null one throws inside the try, so none of the three keys is written.
        	for (int i = 0; i < targetIds.length ; i++) {
        		targetIdsArray.put(targetIds[i]);
        	}

        	jsonObject.put("SourceTimeBlockId", sourceId); 
        	jsonObject.put("TargetTimeBlockIds", targetIdsArray);
        	jsonObject.put("EmployeeId", employeeId);
        	
       } catch (Exception e){
            e.printStackTrace();
        }
	}

    private void setupHeader() {
        jsonObjName = "makeShiftSwapRequestWithMultiTarget";
        serviceURL = WebServiceConstants.getHarmonyURLString() + "employeerequest.svc/MakeShiftSwapRequestWithMultiTarget";

        addHeader("SessionId", DataFacade.getInstance().getSessionToken());
    }
}
