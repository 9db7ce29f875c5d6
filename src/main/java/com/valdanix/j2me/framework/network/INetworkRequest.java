package com.valdanix.j2me.framework.network;

import com.valdanix.j2me.framework.core.IRequest;
import com.valdanix.j2me.framework.core.IService;

/**
 * A network call: who hears its result, which service carries it, and how it is sent.
 */
public interface INetworkRequest extends IRequest {

	INetworkListener getNetworkListener();

	IService getService();

	void submitRequest();
}
