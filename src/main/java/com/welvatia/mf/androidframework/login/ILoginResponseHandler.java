package com.welvatia.mf.androidframework.login;

/**
 * Callback for the asynchronous login calls; callers treat a null error as success.
 */
public interface ILoginResponseHandler {
    public void operationComplete(Exception error);
}
