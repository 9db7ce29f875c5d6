/*
 * Prepares a get-approvals request whose endpoint, JSON root name and filter key depend on whether
 * the supplied filter is an EmployeeInfoFilter. The filter supplies the base body, and a period
 * range and type filter are then added to it.
 */
package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeeInfoFilter;
import com.valdanix.mmc.java.model.IInfoFilter;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class GetApprovalsInfo extends JsonWebServiceInfo {
	
	/**
	 * String values that callers can pass as filterType; the constructor forwards filterType
	 * unchanged.
	 */
	public static final String TIMECARDS_AND_TOR = "0";
	public static final String TIMECARDS_ONLY = "1";
	public static final String TIME_OFF_REQUEST_ONLY = "2";
	
	public GetApprovalsInfo(int periodIndex, int numPrevPeriods, IInfoFilter filter) {
		this(periodIndex, numPrevPeriods, filter, null);
	}
	
	public GetApprovalsInfo(int periodIndex, int numPrevPeriods, IInfoFilter filter, String filterType) {
		if (filter == null)
			throw new IllegalArgumentException();
		
		try {
			if (filter instanceof EmployeeInfoFilter) {
				jsonObjName = "getApprovalsByEmployeeInfo";
				serviceURL = WebServiceConstants.getHarmonyURLString() + "employee.svc/GetApprovalsByEmployee";
			}
			else {
				jsonObjName = "approvalsFilterInfo";
				serviceURL = WebServiceConstants.getHarmonyURLString() + "manager.svc/GetApprovalsByFilter";
			}
			
			addHeader("SessionId", DataFacade.getInstance().getSessionToken());
			
			// The filter's body replaces jsonObject, so this must run before setupPeriodBody, or
			// the period fields would be lost.
			jsonObject = filter.getJsonBody();
				
			setupPeriodBody(periodIndex, numPrevPeriods);	
			
			// With a null filterType neither filter key is sent; the key name follows the same
			// EmployeeInfoFilter test as the endpoint.
			if (filterType != null)
				if (filter instanceof EmployeeInfoFilter)
					jsonObject.put("ApprovalEntityFilter", filterType);
				else
					jsonObject.put("EntityFilter", filterType);
			
		} catch (JSONException e) {
			e.printStackTrace();
        }
		
	}		
	
	private void setupPeriodBody(int periodIndex, int numPrevPeriods) {
		try {
			JSONObject periodRange = new JSONObject();
			periodRange.put("Type", 0);
			periodRange.put("NumberOfPreviousPeriods", numPrevPeriods);
			periodRange.put("PeriodIndex", periodIndex);
			
			jsonObject.put("PeriodRange", periodRange);
			
			jsonObject.put("TypeFilter", 0);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
