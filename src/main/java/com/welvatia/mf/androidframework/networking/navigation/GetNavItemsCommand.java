/*
 * Fetches the navigation item list over HTTP and delivers it to an IRemoteCollectionHandler. Each
 * execute call runs super.execute(), builds a new response handler, falls back to DEBUG_ENDPOINT
 * when no URI is given, and sends a GET that asks for JSON, adding a session header only when a
 * session id is supplied. The response handler turns the "items" property into NavItem objects on
 * success, reports the error on any failure, and closes progressDialog either way.
 */
package com.welvatia.mf.androidframework.networking.navigation;

import android.net.Uri;
import android.util.Log;

import com.welvatia.mf.androidframework.models.navigation.NavItem;
import com.welvatia.mf.androidframework.networking.BaseCommand;
import com.welvatia.mf.androidframework.networking.HttpClient;
import com.welvatia.mf.androidframework.networking.IRemoteCollectionHandler;
import com.welvatia.mf.androidframework.networking.Resource;
import com.welvatia.mf.androidframework.networking.ResourceHttpResponseHandler;

import java.util.List;

public class GetNavItemsCommand<T> extends BaseCommand {

	public static final String TAG = "NavDelegate";
	
	/**
	 * Assigned on every execute call and read by the handler only when a response arrives, so a
	 * second execute before the first response lands sends both results to the newer callback.
	 */
	protected IRemoteCollectionHandler<T> callback;	
	private ResourceHttpResponseHandler responseHandler;
	
	/**
	 * Builds a new handler for each request; both failure overloads end in fail(), which reports
	 * to the callback and closes the dialog just like the success path.
	 */
	protected ResourceHttpResponseHandler getRespHandler() {
        return new ResourceHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Resource resource) {
                List<Object> rawItems = resource.listProperty("items");
                List<T> list = (List<T>) NavItem.createNavItems(rawItems);
                callback.onCollectionLoaded(list);
                dismiss();
            }
            private void dismiss() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onFailure(Throwable t, Resource resource) {
                Log.e(TAG, "Failed With Resource");
                fail(t);
            }
            @Override
            public void onFailure(Throwable t, String content) {
                Log.e("", "Failed w/o resource");
                fail(t);
            }
            private void fail(Throwable t) {
                Log.e(TAG, "Failed to get navigation data", t);
                // The Throwable is cast here, so a Throwable that is not an Exception raises
                // ClassCastException instead of reaching the callback.
                callback.onCollectionLoadFail((Exception) t);
                dismiss();

            }
        };
    };
    
    public void execute(Uri uri, IRemoteCollectionHandler<T> callback) {
        execute(uri, null, callback);
    }
    
    /**
     * Used as the request URI whenever execute receives a null uri.
     */
    public static final String DEBUG_ENDPOINT = "http://203.0.113.13/share/MF/Test_JSON/Navigation/navigation.json";
    
    public void execute(Uri uri, String sessionId, IRemoteCollectionHandler<T> callback) {
        super.execute();
        responseHandler = getRespHandler();
        if (uri == null) {
            uri = Uri.parse(DEBUG_ENDPOINT);
        }
        // This check runs after super.execute() and handler creation, so a null callback still
        // throws, but only after those steps have run.
        if (callback == null) {
            throw new IllegalArgumentException("An implementation of ICommandHandler must defined in order to use this class");
        }
        this.callback = callback;
        HttpClient client = new HttpClient(uri);
        client.addHeader("Accept", "application/json");
        if (sessionId != null) {
            client.addHeader("SessionId", sessionId);
        }
        client.get(uri.toString(), responseHandler);
    }
	
}
