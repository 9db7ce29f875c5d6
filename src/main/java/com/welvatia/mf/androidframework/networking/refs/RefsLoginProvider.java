/*
 * Adapts the Refs account to the ILoginProvider interface: provisioning is required while no Refs
 * URI is known, and the environment and login calls delegate to Refs.getAccount().
 */
package com.welvatia.mf.androidframework.networking.refs;

import com.welvatia.mf.androidframework.login.ILoginProvider;
import com.welvatia.mf.androidframework.login.ILoginResponseHandler;

public class RefsLoginProvider implements ILoginProvider {

    @Override
    public boolean requiresCustomerProvisioning() {
        return Refs.getAccount().getRefsUri() == null;
    }
    
    @Override
    public String storedCustomerId() {
        return Refs.getAccount().getCustomerId();
    }
    
    @Override
    public void obtainEnviroment(String customerId, ILoginResponseHandler handler) {
        Refs.getAccount().obtainRefsUriFromCps(customerId, handler);
    }
    
    @Override
    public void login(String username, String password, String customerId,
            final ILoginResponseHandler handler) {
        // The handler is wrapped so that a null handler is ignored instead of being called when
        // login completes.
        Refs.getAccount().login(username, password, customerId, new ILoginResponseHandler() {
            
            @Override
            public void operationComplete(Exception e) {
                if (handler != null) {
                    handler.operationComplete(e);
                }
            }
        });
    }

}
