/*
 * Builds the schedule service request that lists the shifts eligible for swapping with a given
 * shift, keyed by employee id and shift id.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

public class GetShiftsEligibleForSwapInfo extends JsonWebServiceInfo{

	public GetShiftsEligibleForSwapInfo(String employeeId, String shiftId){
		setupHeader();
		try {	
			jsonObject.put("EmployeeId", employeeId);
			jsonObject.put("ShiftId", shiftId);
		}
		catch (Exception e){
			e.printStackTrace();
		}

	}
	/**
	 * This method is protected and called from the constructor, so an override in a subclass runs
	 * before that subclass's own fields are initialized.
	 */
	protected void setupHeader(){
		this.jsonObjName = "getShiftsEligibleForSwapInfo";
		String url = WebServiceConstants.getHarmonyURLString();
		serviceURL = url + "schedule.svc/GetShiftsEligibleForSwap";
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}

}
