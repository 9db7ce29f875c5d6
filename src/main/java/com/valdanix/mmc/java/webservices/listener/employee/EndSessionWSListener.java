package com.valdanix.mmc.java.webservices.listener.employee;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.ApplicationReference;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

public class EndSessionWSListener extends ManagerConnectListener {
    public EndSessionWSListener() {
        super();
    }
    
    @Override
    public boolean handleNetworkResult(Object result) {
        boolean bSuccess = true;

        // A null result skips the base handler and reports failure.
        if(result != null) {
            if(super.handleNetworkResult(result))
                return bSuccess;
            
            try {
                fireNetworkRequestSuccess(null);
                // Success is fired before the logout callback; an exception from either returns
                // false without firing a failure.
                ApplicationReference.getApplicationReference().getAppMessenger().logoutSuccessful(false);
            } catch(Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            fireNetworkRequestFail(new Exception(__.___2("Failed to get response from server.")));
            return false;
        }
        return bSuccess;
    }
    
}
