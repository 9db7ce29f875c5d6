package com.welvatia.mf.androidframework.networking;

/**
 * Interface for operations client
 */
public interface IOperationsClient {
}
