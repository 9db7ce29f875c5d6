/*
 * Turns a byte-array network response into a Vector of EmployeeApprovalModel entries and passes it
 * to fireNetworkRequestSuccess. The superclass gets the first chance to handle the result.
 * Otherwise the bytes are parsed as JSON, and the payload is read from either the by-employee or
 * the by-filter result key. The period dates and the totals are written to static fields on
 * EmployeeApprovalModel, which other code shares. A null or empty response fires a failure
 * instead.
 */
package com.valdanix.mmc.java.webservices.listener.manager;

import com.redprairie.i18n.__;
import com.valdanix.j2me.framework.util.DateParser;
import com.valdanix.mmc.java.model.manager.EmployeeApprovalModel;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.util.JSONHandler;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetApprovalsListener extends ManagerConnectListener {

    private static final String APPROVALS = "Approvals";
    private static final String GET_APPROVALS_BY_EMPLOYEE_RESULT = "GetApprovalsByEmployeeResult";

    public GetApprovalsListener() {
        super();
        errorMessage = StringConstants.GET_APPROVALS_ERROR;
    }

    public GetApprovalsListener(Object observer) {
        super(observer);
        errorMessage = StringConstants.GET_APPROVALS_ERROR;
    }

    @Override
    public boolean handleNetworkResult(Object result) {
        // When the base class has already handled the result, no parsing happens and true is
        // returned.
        if (super.handleNetworkResult(result)) {
            return true;
        }
        // Any non-null result must be a byte array. A zero-length array counts as no response and
        // falls through to the failure at the end.
        if (result != null && ((byte[]) result).length != 0) {
            Vector list = new Vector();
            try {
                JSONObject responseObj = new JSONObject(new String((byte[]) result));

                JSONObject resObj;
                // The by-employee key wins when present. If neither key exists, getJSONObject
                // throws and control lands in the catch block.
                boolean isByEmployee = responseObj.has(GET_APPROVALS_BY_EMPLOYEE_RESULT);

                if (isByEmployee) {
                	resObj = responseObj.optJSONObject(GET_APPROVALS_BY_EMPLOYEE_RESULT);
                } else {
                	resObj = responseObj.getJSONObject("GetApprovalsByFilterResult");
                }

                Date startDate = DateParser.parseDotNetDateTime(resObj.optString("StartDateString"));
                Date endDate = DateParser.parseDotNetDateTime(resObj.optString("EndDateString"));

                // The static dates are set before the count check, so they update even when no
                // approvals come back.
                EmployeeApprovalModel.startDate = startDate;
                EmployeeApprovalModel.endDate = endDate;
                int count = resObj.getInt("TotalCount");

                // When TotalCount is zero, an empty list is fired and neither Approvals nor Totals
                // is read, so totalModel keeps its earlier value.
                if (count == 0) {
                    fireNetworkRequestSuccess(list);
                    return true;
                }

                JSONArray approvals = resObj.getJSONArray(APPROVALS);
                for (int i = 0; i < approvals.length(); i++) {
                    JSONObject approval = (JSONObject) resObj.getJSONArray(APPROVALS).get(i);
                    EmployeeApprovalModel empModel = JSONHandler.parseEmployeeApprovalModel(approval);
                    list.addElement(empModel);
                }

                JSONArray totalsArr = resObj.optJSONArray("Totals");
                EmployeeApprovalModel.totalModel = null;
                // The totals are built against the start date, which is parsed again from
                // StartDateString.
                EmployeeApprovalModel.totalModel = JSONHandler.getTotalDayModel(totalsArr, DateParser.parseDotNetDateTime(resObj.optString("StartDateString")));
                fireNetworkRequestSuccess(list);
                return true;
            } catch (Exception e) {
                // A parse error still reports success, but with a null list, and then returns
                // false.
                fireNetworkRequestSuccess(null);
                e.printStackTrace();
                return false;
            }
        }
        fireNetworkRequestFail(new Exception(__.___2("Failed to get response from server.")));
        return false;
    }
}
