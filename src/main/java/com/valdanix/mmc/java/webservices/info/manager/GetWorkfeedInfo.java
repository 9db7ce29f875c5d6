package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.IInfoFilter;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.util.Utility;

import java.util.Date;

/**
 * Asks for the workfeed events between two dates of the employees the filter names.
 */
public class GetWorkfeedInfo extends JsonWebServiceInfo {

	public GetWorkfeedInfo(Date startDate, Date endDate, IInfoFilter filter) {
		jsonObjName = "workfeedInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "manager.svc/GetWorkfeed";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			// The body starts from the filter's object.
			jsonObject = filter.getJsonBody();
			jsonObject.put("StartDate", Utility.getLongFormateDate(startDate));
			jsonObject.put("EndDate", Utility.getLongFormateDate(endDate));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
