/*
 * Prepares a managing-schedule request over a custom date range, starting from the filter's JSON
 * body and adding the range, an optional job id and an optional department id. The four shorter
 * constructors delegate to the six-argument one, passing -1 or null for whichever job id form they
 * don't take.
 */
package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.IInfoFilter;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.util.Utility;

import java.util.Date;

import org.json.JSONObject;

public class GetManagingScheduleByFilterInfo extends JsonWebServiceInfo {
	
	private Date startDate ;
	private Date endDate;
	private IInfoFilter filter;
	private int jobIdInt;
	private String jobIdStr;
	
	public GetManagingScheduleByFilterInfo(Date startDate, Date endDate, int jobId, IInfoFilter filter) {
		this(startDate, endDate, jobId, null, filter, null);
	}
	
	public GetManagingScheduleByFilterInfo(Date startDate, Date endDate, int jobId, IInfoFilter filter, String jobCostingId) {
		this(startDate, endDate, jobId, null, filter, jobCostingId);
	}
	
	public GetManagingScheduleByFilterInfo(Date startDate, Date endDate, String jobId, IInfoFilter filter) {
		this(startDate, endDate, -1, jobId, filter, null);
	}
	
	public GetManagingScheduleByFilterInfo(Date startDate, Date endDate, String jobId, IInfoFilter filter, String jobCostingId) {
		this(startDate, endDate, -1, jobId, filter, jobCostingId);
	}	
	
	/**
	 * A jobIdInt of -1 means no integer id was given; jobIdStr is then used if non-null, and with
	 * neither, no JobId key is sent. Example: (start, end, 42, filter) sends JobId 42 as a number,
	 * while (start, end, "A7", filter) sends JobId "A7" as a string.
	 */
	public GetManagingScheduleByFilterInfo(Date startDate, Date endDate, int jobIdInt, String jobIdStr, IInfoFilter filter, String jobCostingId) {
		this.startDate = startDate;
		this.endDate = endDate;
		this.filter = filter;
		this.jobIdInt = jobIdInt;
		this.jobIdStr = jobIdStr;
		
		jsonObjName = "scheduleInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "schedule.svc/GetManagingScheduleByFilter";
		
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		
		try {
		
			// A null filter throws here and is caught below, so the body gets no range or job
			// fields.
			jsonObject = filter.getJsonBody();				
		
			JSONObject customRange = new JSONObject();
			customRange.put("Start", Utility.getJsonDateWithTimeZoneAdjustment(startDate));
			customRange.put("End", Utility.getJsonDateWithTimeZoneAdjustment(endDate));
			
			JSONObject peoridRange = new JSONObject();
			peoridRange.put("Type", new Integer(1));
			peoridRange.put("CustomRange", customRange);
			
			jsonObject.put("PeriodRange", peoridRange);
			
			if (jobIdInt != -1)
				jsonObject.put("JobId", new Integer(jobIdInt));
			else if (jobIdStr != null)
				jsonObject.put("JobId", jobIdStr);
			
			// jobCostingId is sent under the DepartmentId key.
			if (jobCostingId != null)
				jsonObject.put("DepartmentId", jobCostingId);
			
		} 
		catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
}
