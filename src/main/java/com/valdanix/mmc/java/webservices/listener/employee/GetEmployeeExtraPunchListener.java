/*
 * Turns the Labels array of GetEmployeeExtraPunchResult into a String array for success listeners.
 * When Labels is JSON null rather than an array, getJSONArray throws. The catch then reports
 * success with an empty array instead of a failure, and any other parse error fires a failure.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetEmployeeExtraPunchListener extends ManagerConnectListener {
    
    public GetEmployeeExtraPunchListener() {
        super();
    }
    
    public GetEmployeeExtraPunchListener(Object activity) {
        super(activity);
    }
    
    @Override
    public boolean handleNetworkResult(Object result) {
        boolean bSuccess = true;
        
        if(super.handleNetworkResult(result))
            return bSuccess;
        if (result != null && ((byte[]) result).length != 0) {
            JSONObject resObj = null;
            // Kept as a local so the catch can look the same key up again.
            String LABELS = "Labels";
            try {
                JSONObject itemObj = new JSONObject(new String((byte[]) result));
                resObj = itemObj.getJSONObject("GetEmployeeExtraPunchResult");
                JSONArray labels = resObj.getJSONArray(LABELS);
                
                int size = labels.length();
                
                String[] comments = new String[size];
                
                for (int i = 0; i < size; i++) {
                   // getString throws for a non-string element, which takes the failure path
                   // below.
                   comments[i] = labels.getString(i);
                }
                
                fireNetworkRequestSuccess(comments);
            } catch (Exception e) {
                if (resObj != null) {
                    // optString renders a JSON null as the text null, so this separates an
                    // explicit null Labels from a missing key, which gives an empty string and
                    // fails.
                    if (resObj.optString(LABELS).equalsIgnoreCase("null")) {
                        fireNetworkRequestSuccess(new String[0]);
                        bSuccess = true;
                    } else {
                        e.printStackTrace();
                        fireNetworkRequestFail(e);
                        bSuccess = false;
                    }
                } else {
                    e.printStackTrace();
                    fireNetworkRequestFail(e);
                    bSuccess = false;
                }
            }
        } else {
            fireNetworkRequestFail(new Exception(__.___2("Failed to get response from server.")));
            bSuccess = false;
        }      
        return bSuccess;
    }
}
