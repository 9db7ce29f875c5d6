package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * Offers the signed-in user's shift (source) for one target shift, with a comment; the last argument
 * is the target shift's employee (empty when not known).
 */
public class MakeShiftSwapRequestInfo extends JsonWebServiceInfo {

	public MakeShiftSwapRequestInfo(int sourceId, int targetId, String comment, String targetEmployeeId) {
		jsonObjName = "makeShiftSwapRequestInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "employeerequest.svc/MakeShiftSwapRequest";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			jsonObject.put("SourceTimeBlockId", sourceId);
			jsonObject.put("TargetTimeBlockId", targetId);
			jsonObject.put("Comment", comment);
			jsonObject.put("TargetEmployeeId", targetEmployeeId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
