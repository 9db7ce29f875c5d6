/*
 * Extends the async HTTP client so the get, post, put and delete overloads overridden here accept
 * relative paths. Each one resolves the path against a base Uri before delegating to the library.
 * Static fields hold one shared HttpClient and one IOperationsClient for the whole process. Both
 * are plain, unsynchronized fields that stay null until the application sets them.
 */
package com.welvatia.mf.androidframework.networking;

import android.content.Context;
import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class HttpClient extends AsyncHttpClient {

    /**
     * Null until setOpsClient is called; nothing here uses it beyond the getter and setter.
     */
    private static IOperationsClient opsClient;
    /**
     * Null until setSharedClient is called, so callers of getSharedClient must set it first.
     */
    private static HttpClient sharedClient;
    protected Uri baseUri;

    public Uri getBaseUri() {
        return baseUri;
    }

    public void setBaseUri(Uri baseUri) {
        this.baseUri = baseUri;
    }

    /**
     * The base Uri must be non-null before any relative request, or resolveAbsoluteUrl throws
     * NullPointerException.
     */
    public HttpClient(Uri uri) {
        setBaseUri(uri);
    }

    public static HttpClient getSharedClient() {

        return sharedClient;
    }

    public static void setSharedClient(HttpClient newClient) {
        sharedClient = newClient;
    }

    public static IOperationsClient getOpsClient() {

        return opsClient;
    }

    public static void setOpsClient(IOperationsClient newClient) {
        opsClient = newClient;
    }

    @Override
    public void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // Each override only rewrites the URL and passes the other arguments through unchanged.
        super.get(context, resolveAbsoluteUrl(url), params, responseHandler);
    }

    @Override
    public void get(Context context, String url, Header[] headers, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        super.get(context, resolveAbsoluteUrl(url), headers, params, responseHandler);
    }

    @Override
    public void post(Context context, String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
        super.post(context, resolveAbsoluteUrl(url), entity, contentType, responseHandler);
    }

    @Override
    public void post(Context context, String url, Header[] headers, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
        super.post(context, resolveAbsoluteUrl(url), headers, entity, contentType, responseHandler);
    }

    @Override
    public void post(Context context, String url, Header[] headers, RequestParams params, String contentType, AsyncHttpResponseHandler responseHandler) {
        super.post(context, resolveAbsoluteUrl(url), headers, params, contentType, responseHandler);
    }

    @Override
    public void put(Context context, String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
        super.put(context, resolveAbsoluteUrl(url), entity, contentType, responseHandler);
    }

    @Override
    public void put(Context context, String url, Header[] headers, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
        super.put(context, resolveAbsoluteUrl(url), headers, entity, contentType, responseHandler);
    }

    @Override
    public void delete(Context context, String url, AsyncHttpResponseHandler responseHandler) {
        super.delete(context, resolveAbsoluteUrl(url), responseHandler);
    }

    @Override
    public void delete(Context context, String url, Header[] headers, AsyncHttpResponseHandler responseHandler) {
        super.delete(context, resolveAbsoluteUrl(url), headers, responseHandler);
    }

    public String resolveAbsoluteUrl(String url) {
        // A URL counts as absolute if "://" appears anywhere, so a relative path whose query
        // contains "://" is sent unchanged. Otherwise the path is appended as already-encoded
        // segments; for example, "items/3" on a base whose path is "api" gives path "api/items/3".
        if (url.indexOf("://") == -1) {
            return getBaseUri().buildUpon().appendEncodedPath(url).toString();
        } else {
            return url;
        }
    }
}
