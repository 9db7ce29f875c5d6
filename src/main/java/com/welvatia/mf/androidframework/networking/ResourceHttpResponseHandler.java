/*
 * Turns HTTP responses into Resources for subclasses. On success the body is logged, parsed with
 * JsonResourceSerializer and posted as a custom message carrying the status and the resource.
 * handleMessage unpacks that message and calls onSuccess(int, Resource), which forwards to
 * onSuccess(Resource). A 204 skips parsing and delivers Resource.empty(). Parse errors become
 * failure messages, and on failure the body is parsed again where possible so the Resource
 * overload of onFailure can receive it. Subclasses override the no-op hooks.
 */
package com.welvatia.mf.androidframework.networking;

import android.os.Message;
import android.util.Log;

import com.welvatia.mf.androidframework.serialization.JsonResourceSerializer;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;

public class ResourceHttpResponseHandler extends AsyncHttpResponseHandler {

    /**
     * handleMessage routes on this code, so it must differ from the message codes the base handler
     * uses.
     */
    protected static final int SUCCESS_RESOURCE_MESSAGE = 100;
    private static final String TAG = ResourceHttpResponseHandler.class.getName();

    public void onSuccess(Resource resource) {}

    // called on success; a 204 response gives an empty resource
    public void onSuccess(int statusCode, Resource resource) {
        onSuccess(resource);
    }

    public void onFailure(Throwable e, Resource resource) {}

    /**
     * Splits long text into pieces of at most 4000 characters, so each fits in one log entry; for
     * example, 9000 characters log as 4000, 4000, then 1000.
     */
    public static void longInfo(String str) {
        if(str.length() > 4000) {
            Log.i(TAG, str.substring(0, 4000));
            longInfo(str.substring(4000));
        } else
            Log.i(TAG, str);
    }

    @Override
    protected void sendSuccessMessage(int statusCode, String responseBody) {
        if (responseBody != null) longInfo(responseBody);
        // A 204 has no body to parse, so it skips deserialization.
        if (statusCode != 204) {
            try {
                Resource resource = JsonResourceSerializer.deserialize(responseBody);
                // The status and resource travel together in an Object array that handleMessage
                // unpacks in this order.
                sendMessage(obtainMessage(SUCCESS_RESOURCE_MESSAGE, new Object[] {statusCode, resource}));
            }
            catch(IOException e) {
                // A body that cannot be parsed is reported as a failure, not as a success.
                sendFailureMessage(e, responseBody);
            } catch (Exception e) {
                Log.e("ResourceHandler", "Could not read the response body", e);
                sendFailureMessage(e, responseBody);
            }
        } else {
            sendMessage(obtainMessage(SUCCESS_RESOURCE_MESSAGE, new Object[] {statusCode, Resource.empty()}));
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == SUCCESS_RESOURCE_MESSAGE) {
            Object[] response = (Object[]) msg.obj;
            // The status is stored boxed in the array, so it is unboxed here before dispatch.
            handleSuccessResourceMessage((Integer) response[0], response[1]);
        } else {
            super.handleMessage(msg);
        }
    }

    protected void handleSuccessResourceMessage(int statusCode, Object resource) {
        onSuccess(statusCode, (Resource)resource);
    }

    @Override
    protected void handleFailureMessage(Throwable e, String responseBody) {
        try {
            if (responseBody == null) {
                // An empty string selects the base class's String overload of onFailure, not the
                // Resource hook.
                onFailure(e, "");
            } else {
                // The same fallback applies if the Resource overload of onFailure throws: the
                // String overload then runs with the raw body.
                Resource resource = JsonResourceSerializer.deserialize(responseBody);
                onFailure(e, resource);
            }
        } catch(Exception serializationException) {
            onFailure(e, responseBody);
        }
    }
}
