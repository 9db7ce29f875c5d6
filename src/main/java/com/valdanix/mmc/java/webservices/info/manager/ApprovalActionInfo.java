/*
 * Base for manager.svc calls that act on a list of approval ids. Subclasses pass an operation name
 * and either a Vector of ids or one id wrapped by single, and the constructor turns the ids into a
 * JSON array.
 */
package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import java.util.Vector;

import org.json.JSONArray;

/**
 * An action on approvals, named by their ids: manager.svc/<operation> with {"ApprovalIds": [ids]}.
 */
public class ApprovalActionInfo extends JsonWebServiceInfo {

	protected ApprovalActionInfo(String operation, Vector approvalIds) {
		jsonObjName = "approvalActionInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "manager.svc/" + operation;
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			JSONArray ids = new JSONArray();
			// An empty Vector sends an empty array. A null Vector throws inside the try, which is
			// only printed, so ApprovalIds is left out.
			for (int i = 0; i < approvalIds.size(); i++) {
				// String.valueOf turns every element into a string, so a Vector holding 17 and
				// "22" sends ["17","22"].
				ids.put(String.valueOf(approvalIds.elementAt(i)));
			}
			jsonObject.put("ApprovalIds", ids);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps one id in a new one-element Vector, letting single-id constructors share the list
	 * constructor.
	 */
	protected static Vector single(String approvalId) {
		Vector v = new Vector();
		v.addElement(approvalId);
		return v;
	}
}
