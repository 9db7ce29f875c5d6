package com.valdanix.j2me.framework.network;

/**
 * Hears a network call's result: the body as byte[] on success, a Throwable on failure.
 */
public interface INetworkListener {

	boolean handleNetworkResult(Object result);
}
