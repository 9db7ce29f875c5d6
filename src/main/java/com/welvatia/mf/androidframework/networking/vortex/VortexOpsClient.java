/*
 * Gives the Operations service an HttpClient that also satisfies IOperationsClient, adding no
 * behaviour of its own.
 */
package com.welvatia.mf.androidframework.networking.vortex;

import android.net.Uri;

import com.welvatia.mf.androidframework.networking.HttpClient;
import com.welvatia.mf.androidframework.networking.IOperationsClient;

public class VortexOpsClient extends HttpClient implements IOperationsClient {

	public VortexOpsClient(Uri baseUri) {
		super(baseUri);
	}

}
