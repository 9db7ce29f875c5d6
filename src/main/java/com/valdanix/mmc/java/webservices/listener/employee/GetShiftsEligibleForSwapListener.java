/*
 * Parses the shifts eligible for a swap into a ScheduleResponseModel and passes it to success
 * listeners. Unlike the other listeners here, a reply the parent handler consumes still fires
 * success with a null payload, so callers get an event either way.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.model.employee.ScheduleResponseModel;
import com.valdanix.mmc.java.util.JSONHandler;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONObject;

public class GetShiftsEligibleForSwapListener extends ManagerConnectListener {
    /**
     * Resolved once when the class loads and reused by both parse-failure paths.
     */
    private static final String FAILED_TO_PARSE_RESPONSE_FROM_SERVER = __.___2("Failed to parse response from server.");
    public GetShiftsEligibleForSwapListener() {
        super();
    }
    
    public GetShiftsEligibleForSwapListener(Object activity) {
        super(activity);
    }
    
    @Override
    public boolean handleNetworkResult(Object result) {
        boolean bSuccess = true;
                     
        if(super.handleNetworkResult(result)) {
            fireNetworkRequestSuccess(null);
            return bSuccess;
        }
        
        if (result != null && ((byte[]) result).length != 0) {
            ScheduleResponseModel schedule = null;

            try {
                String resp = new String((byte[]) result);
                // Logs the full raw response to standard output.
                System.out.println("response: "+resp);
                JSONObject itemObj = new JSONObject(resp);
                itemObj = itemObj.getJSONObject("GetShiftsEligibleForSwapResult");
                schedule = JSONHandler.parseSchedule(itemObj);
            }
            catch(Exception e) {
                System.out.println(FAILED_TO_PARSE_RESPONSE_FROM_SERVER + e.getMessage());
                fireNetworkRequestFail(new Exception(FAILED_TO_PARSE_RESPONSE_FROM_SERVER));
                e.printStackTrace();
                return false;
            }
            
            // A null from parseSchedule is treated as a parse failure, the same as a thrown
            // exception.
            if(schedule == null) {
                fireNetworkRequestFail(new Exception(FAILED_TO_PARSE_RESPONSE_FROM_SERVER));
                bSuccess = false;
            }
            else {
                fireNetworkRequestSuccess(schedule);
            }
        } else {
            fireNetworkRequestFail(new Exception(__.___2("Failed to get response from server.")));
            bSuccess = false;
        }
        
        return bSuccess;
    }
}
