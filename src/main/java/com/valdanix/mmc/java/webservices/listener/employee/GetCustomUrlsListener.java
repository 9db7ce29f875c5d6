/*
 * Reads a JSON object of named URLs from the server and hands a Hashtable with six keys to success
 * listeners. Keys absent from the reply map to empty strings through optString, so the table holds
 * all six entries.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomUrlsListener extends ManagerConnectListener {
    
    /**
     * These names serve both as keys in the JSON reply and as keys in the table given to success
     * listeners.
     */
    public static final String CUSTOMER = "Customer";
    public static final String FUJI = "Fuji";
    public static final String HARMONY = "Harmony";
    public static final String OPERATIONS = "Operations";
    public static final String EXTERNAL_AUTH = "ExternalAuthentication";
    public static final String WEBVIEWS = "Webviews";

    public GetCustomUrlsListener() {
        super();
    }
    
    public GetCustomUrlsListener(Object activity) {
        super(activity);
    }
    
    @Override
    public boolean handleNetworkResult(Object result) {
        boolean bSuccess = true;
       
        if (!super.handleNetworkResult(result)) {
            try {
                // The bytes are decoded with the platform default charset.
                String resp = new String((byte[])result);
                JSONObject resObj = new JSONObject(resp);
                Hashtable ht = new Hashtable();
                ht.put(CUSTOMER, resObj.optString(CUSTOMER));
                ht.put(FUJI, resObj.optString(FUJI));
                ht.put(HARMONY, resObj.optString(HARMONY));
                ht.put(OPERATIONS, resObj.optString(OPERATIONS));
                ht.put(EXTERNAL_AUTH, resObj.optString(EXTERNAL_AUTH));
                ht.put(WEBVIEWS, resObj.optString(WEBVIEWS));
                fireNetworkRequestSuccess(ht);
            } catch(JSONException e) {
                fireNetworkRequestFail(e);
                e.printStackTrace();
                bSuccess = false;
                return bSuccess;
            }
        }
        return bSuccess;
    }
}
