/*
 * Sends one JSON web-service call asynchronously through the Loopj client and reports the outcome
 * to an INetworkListener. submitRequest(Context) turns a JsonWebServiceInfo into a body, headers,
 * a timeout and an HTTP method. The shared responseHandler then hands the listener either the
 * response bytes or an Exception whose message is the server's error text with its JSON wrapper
 * removed. The upload variants post a multipart part named "upload", and getService() points to
 * the synchronous HttpNetworkService.
 */
package com.valdanix.j2me.framework.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valdanix.j2me.framework.core.IService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;

public class HttpNetworkRequest implements INetworkRequest {

    /**
     * Milliseconds, applied to every client created here, so three minutes.
     */
    private static final int TIMEOUT = 180000;
    public JsonWebServiceInfo info;
    private INetworkListener listener;
    private String url;
    private static Object lock = new Object();
    private AsyncHttpClient client;
    static boolean isDirty = false;

    /**
     * createa async http request using Loopj lib
     */
    private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, String content) {
            // The body arrives as a String and is re-encoded in the platform charset, so on
            // success the listener always receives a byte array.
            System.out.println("[Response " + statusCode + "- SUCCESS" + "]:" + content);
            listener.handleNetworkResult(content.getBytes());
        };

        @Override
        public void onFailure(Throwable error, String response) {
            int responseCode = -1;
            boolean isHttpResponseException = false;
            HttpResponseException hresp = null;
            
            if (error instanceof HttpResponseException) {
                isHttpResponseException = true;
                hresp = (HttpResponseException) error;
                responseCode = hresp.getStatusCode();
            }
            System.out.println("[" + responseCode + "Response - FAILURE (" + info.jsonObjName + "), "
                    + error.getMessage() + "]:" + response);
            String exceptionMsg = "A connection could not be established";
            // Escaped slashes from the server are restored before the wrapper is stripped. With no
            // response body, the fixed connection message is used instead.
            if (response != null) {
                exceptionMsg = stripCurlies(response.replace("\\/", "/"));
            }
            
            // We don't want to lose the status code if it's applicable, so we're making sure this is an HttpResponseException and re-constructing it with new message
            Throwable e = (isHttpResponseException && hresp != null) ? new HttpResponseException(hresp.getStatusCode(), exceptionMsg) : new Exception(exceptionMsg);
            listener.handleNetworkResult(e);
        }

    };

    public HttpNetworkRequest(String url, INetworkListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public HttpNetworkRequest(JsonWebServiceInfo info, INetworkListener listener) {
        this.info = info;
        this.listener = listener;
    }

    @Override
    public INetworkListener getNetworkListener() {
        return listener;
    }

    public String getURL() {
        return url;
    }

    @Override
    public IService getService() {
        return HttpNetworkService.getHttpNetworkService();
    }

    @Override
    public void submitRequest() {
        submitRequest(null);
    }

    /**
     * Builds the body first. A positive getContentLength() streams getInputStream() with that
     * length; otherwise the JSON string is sent as UTF-8. The no-argument overload passes a null
     * context.
     */
    public void submitRequest(Context context) {
        HttpEntity postContent = null;
        try {
            if (info.getContentLength() > 0) {
                postContent = new InputStreamEntity(info.getInputStream(), info.getContentLength());
            } else {
                postContent = new StringEntity(info.getJsonString(), "UTF-8");
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // The fallback is written into the field, so later calls on this object keep that URL even
        // if info.serviceURL changes.
        if (url == null) url = info.serviceURL;
        // The client is kept in a field so cancelRequests(Context) can reach it, which means that
        // method needs a prior call to this one.
        client = new AsyncHttpClient();
        addHeader(client, info.header);
        client.setTimeout(TIMEOUT);
        String httpContentType = (String) info.header.get("Content-Type");
        if (httpContentType == null) {
            httpContentType = "application/json";
        }
        
        // Method names are matched case-sensitively: exactly "GET" or "PUT" selects that verb, and
        // anything else, including null, becomes POST. A GET ignores the body built above.
        if (info.httpMethod != null) {
            if (info.httpMethod.equals("GET")) {
                client.get(context, url, responseHandler);
            } else if (info.httpMethod.equals("PUT")) {
                client.put(context, url, postContent, httpContentType, responseHandler);
            } else {
                client.post(context, url, postContent, httpContentType, responseHandler);
            }
        } else {
            client.post(context, url, postContent, httpContentType, responseHandler);
        }

        System.out.println("[" + info.getClass().toString() + " Request Endpoint]: " + url);
        if (info.getContentLength() == 0) {
            System.out.println("[Payload]: " + info.getJsonString());
        }
    }

    /**
     * Posts the bytes as a multipart part named "upload" with the given file name. It always posts
     * to info.serviceURL, whatever the url field or httpMethod hold. The client is local, so
     * cancelRequests(Context) does not reach it; the stream overload below works the same way.
     */
    public void submitRequest(Context context, byte[] payload, String fileName) {
        RequestParams params = new RequestParams();
        params.put("upload", new ByteArrayInputStream(payload), fileName);

        AsyncHttpClient client = new AsyncHttpClient();
        addHeader(client, info.header);
        client.setTimeout(TIMEOUT);
        client.post(context, info.serviceURL, params, responseHandler);
    }

    public void submitRequest(Context context, InputStream in, String fileName) {
        RequestParams params = new RequestParams();
        params.put("upload", in, fileName);

        AsyncHttpClient client = new AsyncHttpClient();
        addHeader(client, info.header);
        client.setTimeout(TIMEOUT);
        client.post(context, info.serviceURL, params, responseHandler);
    }

    /**
     * Header keys and values must be Strings: the raw table is read through a String-typed view,
     * so any other value type fails at the addHeader call.
     */
    private void addHeader(AsyncHttpClient client, Hashtable header) {
        // header
        Iterator<Map.Entry<String, String>> iterator = header.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            client.addHeader(entry.getKey(), entry.getValue());
        }
    }

    public void cancelRequests(Context context) {
        this.client.cancelRequests(context, true);
    }

    public static void cancelRequests() {
    }

    /**
     * Strip {"Message": "blah... } from erroring response
     */

    public static String stripCurlies(String string) {
        if (string == null)
            return null;

        String ret = string;

        // Example: {"Message":"Bad id"} splits once on the marker, leaving "Bad id"}. That is cut
        // at the first closing brace to "Bad id", and the quotes are removed to give Bad id. A
        // string without the marker is returned unchanged.
        String[] parts = string.split(Pattern.quote("{\"Message\":"), 2);
        if (parts.length > 1) {
            String secondPart = parts[1];
            String[] rets = secondPart.split(Pattern.quote("}"), 2);
            ret = rets[0];
            // check if string starts with a quote and ends with one, if it does,
            // strip them off
            if (ret.length() >= 2 && ret.charAt(0) == '\"' && ret.charAt(ret.length() - 1) == '\"') {
                ret = (String) ret.subSequence(1, ret.length() - 1);
            }
        } else {
            ret = parts[0];
        }

        return ret;
    }

}
