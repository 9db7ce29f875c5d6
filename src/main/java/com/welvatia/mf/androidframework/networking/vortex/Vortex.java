package com.welvatia.mf.androidframework.networking.vortex;

import android.net.Uri;

import com.welvatia.mf.androidframework.networking.HttpClient;

public class Vortex {

	private static VortexAccount account = null;
	private static HttpClient fujiClient;
	private static HttpClient harmonyClient;
	private static VortexOpsClient opsClient;

	
	/**
	 * Creates the shared account on first use. It is synchronized so that concurrent first calls
	 * all get the same instance.
	 */
	public synchronized static VortexAccount getAccount() {
		if (account == null){
			account = new VortexAccount();
		}
		return account;
	}

	public static HttpClient getFujiClient() {
		// Cache fujiClient unless there is a server difference
		if (fujiClient != null) {
			// A cached client is rebuilt when the account's URI has changed, for example after a
			// new environment is loaded. The new client lacks headers added later, such as
			// SessionId.
			if (!getAccount().getFujiUri().equals(fujiClient.getBaseUri())) fujiClient = null;
		}
		
		if (fujiClient == null) fujiClient = createClient(getAccount().getFujiUri());
    	return fujiClient;
	}
	
	public static HttpClient getHarmonyClient() {
		// Cache harmonyClient unless there is a server difference
		if (harmonyClient != null) {
			if (!getAccount().getHarmonyUri().equals(harmonyClient.getBaseUri())) harmonyClient = null;
		}
		
		if (harmonyClient == null) harmonyClient = createClient(getAccount().getHarmonyUri());
		
    	return harmonyClient;
	}

	public static VortexOpsClient getOpsClient() {
		// Cache opsClient unless there is a server difference
		if (opsClient != null) {
			// Ops clients come straight from the constructor, so they lack the JSON headers and
			// the timeout that createClient sets.
			if (!getAccount().getOperationsUri().equals(opsClient.getBaseUri())) opsClient = null;
		}
		
		if (opsClient == null) opsClient = new VortexOpsClient(getAccount().getOperationsUri());
		
		return opsClient;
	}

	// Creates a vortex client to make REST calls to the specified URI
    private static HttpClient createClient(Uri baseUri ) {
    	HttpClient restClient = new HttpClient(baseUri);
    	restClient.addHeader("Accept", "application/json");
    	restClient.addHeader("Content-Type", "application/json");
    	restClient.setTimeout(20 * 1000); // 20 seconds
    	
		return restClient;
	}

}
