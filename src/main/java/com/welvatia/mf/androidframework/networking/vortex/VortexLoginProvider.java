/*
 * Adapts the shared VortexAccount to the framework's ILoginProvider, delegating environment lookup
 * and login to it. After a successful login it installs the Harmony and Operations clients as the
 * framework's shared clients before passing the result on.
 */
package com.welvatia.mf.androidframework.networking.vortex;

import com.welvatia.mf.androidframework.login.ILoginProvider;
import com.welvatia.mf.androidframework.login.ILoginResponseHandler;
import com.welvatia.mf.androidframework.networking.HttpClient;

public class VortexLoginProvider implements ILoginProvider {

	public VortexLoginProvider() {}
	
	@Override
	public boolean requiresCustomerProvisioning() {
		// Provisioning is needed whenever no environment has been fetched in this process, since
		// the Fuji URI is held only in memory.
		return Vortex.getAccount().getFujiUri() == null;
	}

	@Override
	public String storedCustomerId() {
		return Vortex.getAccount().getRawCustomerId();
	}

	@Override
	public void obtainEnviroment(String customerId, ILoginResponseHandler handler) {
		Vortex.getAccount().obtainEnviroment(customerId, handler);
	}

	@Override
	public void login(String username, String password, String customerId, final ILoginResponseHandler handler) {
		Vortex.getAccount().login(username, password, customerId, new ILoginResponseHandler() {
			@Override
			public void operationComplete(Exception error) {
				if (error == null){
					HttpClient.setSharedClient(Vortex.getHarmonyClient());
					HttpClient.setOpsClient(Vortex.getOpsClient());
				}
				
				handler.operationComplete(error);
			}
		});
	}
}
