package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeeSummaryModel;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONArray;

/**
 * A punch (or, with a job, a transfer to that job) for several employees at once:
 * manager.svc/PunchMultiple {Employees [{Id, Name, ContextData}], PunchType, JobId?}. PunchType -1 lets
 * the server choose in or out for each employee.
 */
public class PunchMultipleInfo extends JsonWebServiceInfo {

	public PunchMultipleInfo(EmployeeSummaryModel[] employees, int punchType) {
		this(employees, punchType, null);
	}

	public PunchMultipleInfo(EmployeeSummaryModel[] employees, int punchType, String jobId) {
		jsonObjName = "punchMultipleInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "manager.svc/PunchMultiple";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			JSONArray emps = new JSONArray();
			for (int i = 0; i < employees.length; i++) {
				emps.put(employees[i].toJSON());
			}
			jsonObject.put("Employees", emps);
			jsonObject.put("PunchType", punchType);
			if (jobId != null)
				jsonObject.put("JobId", jobId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
