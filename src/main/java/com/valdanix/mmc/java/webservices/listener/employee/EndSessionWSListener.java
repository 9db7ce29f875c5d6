/*
 * Handles the server reply to an end-session request. A null reply fires a failure, a reply the
 * parent handler consumes returns at once, and any other reply fires success with no payload.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

public class EndSessionWSListener extends ManagerConnectListener {
    public EndSessionWSListener() {
        super();
    }
    
    @Override
    public boolean handleNetworkResult(Object result) {
        boolean bSuccess = true;

        if(result != null) {
            if(super.handleNetworkResult(result))
                return bSuccess;
            
            try {
                // The caller's LogoutCommand opens the login screen. An exception returns false
                // without firing a failure.
                fireNetworkRequestSuccess(null);
            } catch(Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // A null reply never reaches the parent handler, so the failure has to be raised here.
            fireNetworkRequestFail(new Exception(__.___2("Failed to get response from server.")));
            return false;
        }
        return bSuccess;
    }
    
}
