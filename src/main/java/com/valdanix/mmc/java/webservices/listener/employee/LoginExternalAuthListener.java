/*
 * Turns an external-authentication login reply into an array of Account objects, one per company,
 * and passes it to success listeners. Each Account gets its company's name and token plus the
 * reply's single ExpirationDate. Any parse error, or a null reply, fires a failure and returns
 * false.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.model.employee.Account;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginExternalAuthListener extends ManagerConnectListener {
    
    public LoginExternalAuthListener() {
        // Only the no-argument constructor sets the Login Failed message; the activity constructor
        // keeps whatever the parent sets.
        super();
        errorMessage = __.___2("Login Failed");
    }
    
    public LoginExternalAuthListener(Object activity) {
        super(activity);
    }

    @Override
    public boolean handleNetworkResult(Object result) {
        boolean bSuccess = true;
        // Runs before any check, so it happens for null replies and for replies the parent handler
        // consumes.
        closeSendMessage();
        if(result != null) {
            if(super.handleNetworkResult(result))
                return bSuccess;
            
            String resp = new String((byte[]) result);
            
            try {
                JSONObject resObj = new JSONObject(resp);
                
                String expirationDateStr = resObj.optString("ExpirationDate");
                JSONArray companiesData  = resObj.optJSONArray("Companies");
                // A missing Companies array leaves companiesData null, so this call throws and the
                // catch fires a failure and returns false.
                int length = companiesData.length();
                Account[] companies = new Account[length];
                for(int i = 0; i < length; i++){
                    // The cast throws ClassCastException for an entry that is not an object, and
                    // the catch turns that into a failure.
                    JSONObject data = (JSONObject) companiesData.get(i);
                    String companyName = data.optString("CompanyName");
                    String companyToken =  data.optString("CompanyToken");
                    // A missing ExpirationDate gives every account an empty expiration string.
                    companies[i] = new Account(companyName, companyToken, expirationDateStr);
                    
                } // ends for loop
                
                fireNetworkRequestSuccess(companies);
                
            } catch(Exception e) {
                e.printStackTrace();
                fireNetworkRequestFail(e);
                return false;
            }
        } else {
            fireNetworkRequestFail(new Exception(__.___2("Failed to get response from server.")));
            return false;
        }
        return bSuccess;
        
    } // ends handleNetworkResult
}
