/*
 * Keeps Refs account state and performs the login flow against the Refs and provisioning services.
 * obtainRefsUriFromCps must run first: it looks up the customer id at the provisioning service,
 * stores the id in shared preferences and keeps the returned Refs URI in memory. login then posts
 * credentials through the shared form client, saves them on success and requests site data through
 * the JSON client, reporting through the ILoginResponseHandler. Cookies persist in the shared Refs
 * cookie store until logout clears them.
 */
package com.welvatia.mf.androidframework.networking.refs;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.webkit.CookieManager;

import com.welvatia.mf.androidframework.application.MainApplication;
import com.welvatia.mf.androidframework.login.ILoginResponseHandler;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Refs account information and utilities
 *
 */
public class RefsAccount {

    private static final String customerIdKey = "customerId";
    private static final String usernameKey = "username";
    private static final String passwordKey = "password";
    private static final String PROVISIONING_BASE_URL = "https://cps.provisioning.example/data/cps/v1-alpha1/provisions/";

    private SharedPreferences preferences;
    /**
     * Cleared by logout along with defaultSiteId; Refs compares both values to decide when to
     * rebuild its URL builder.
     */
    private HashMap<String,String> siteMap;
    /**
     * Held only in this object and never written to preferences, so it stays null until
     * obtainRefsUriFromCps succeeds.
     */
    private Uri refsUri;
    private String defaultSiteId;
    
    public Uri getRefsUri() {
        return refsUri;
    }
    public void setRefsUri(Uri refsUri) {
        this.refsUri = refsUri;
    }
    public HashMap<String, String> getSiteMap() {
        return siteMap;
    }
    public String getDefaultSiteId() {
        return defaultSiteId;
    }

    public boolean hasCustomerId() {
        return getCustomerId() != null;
    }
    
    public String getCustomerId() {
       return preferences.getString(customerIdKey, null);
    }
    
    /**
     * Converts recursively: nested objects become maps of strings via getDictionaryFromJsonObject,
     * nested arrays become Object[], and other values are kept as they are.
     */
    public static Object[] getArrayFromJsonArray(JSONArray jArray) {
        Object[] ret = new Object[jArray.length()];
        for (int i = 0; i < jArray.length(); i++) {
            Object o = jArray.opt(i);
            if (o instanceof JSONObject) {
                o = getDictionaryFromJsonObject((JSONObject) o);
            } else if (o instanceof JSONArray) {
                o = getArrayFromJsonArray((JSONArray) o);
            }
            ret[i] = o;
        }
        return ret;
    }

    /**
     * Flattens every value to a string: for {"a":1,"b":[1,[2]]} the result maps "a" to "1" and "b"
     * to "[1, [2]]" through Arrays.deepToString, and a nested object becomes its HashMap's
     * toString form.
     */
    public static HashMap<String,String> getDictionaryFromJsonObject(JSONObject jObject) {
        HashMap<String,String> ret = new HashMap<String, String>();
        Iterator<String> keys = jObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object o = jObject.opt(key);
            if (o instanceof JSONObject) {
                o = getDictionaryFromJsonObject((JSONObject) o);
            } else if (o instanceof JSONArray) {
                o = Arrays.deepToString(getArrayFromJsonArray((JSONArray) o));
            }
            ret.put(key, o.toString());
        }
        return ret;
    }

    private void getSites(final ILoginResponseHandler handler){
        // The path is appended to the full Refs URI rather than resolved against it, and the
        // request uses the shared JSON client so the login session cookie is sent; the handler
        // receives null on success or the failure cast to Exception.
        Refs.getJsonClient().get(null, getRefsUri() + "/data/getSiteData", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject json) {
                handler.operationComplete(null);
            }

            @Override
            public void onFailure(Throwable t, String content) {
                handler.operationComplete((Exception) t);
            }
        });
    }
    
    public String getUsername() {
        return preferences.getString(usernameKey, null);
    }
    
    public String getPassword() {
        return preferences.getString(passwordKey, null);
    }
    
    /**
     * commit writes synchronously, so the credentials are on disk before getSites starts.
     */
    private void saveUsernameAndPassword(String username, String password) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(usernameKey, username);
        editor.putString(passwordKey, password);
        editor.commit();
    }
    
    /**
     * Clears both the app's persistent cookie store and the WebView session cookies, so neither
     * HTTP requests nor web views keep the old session.
     */
    private void clearSessionId() {
        Refs.getCookieStore().clear();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();    
    }
    
    /**
     * The relative "data/login" path is resolved by the form client against the current Refs URI,
     * so that URI must already be set; getSites runs only after a successful post.
     */
    public void login(final String username, final String password, String customer, final ILoginResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("loginName", username);
        params.put("password", password);

        Refs.getFormClient().post("data/login", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Log.i("", "Success Refs login");
                saveUsernameAndPassword(username, password);
                getSites(handler);
            }

            @Override
            public void onFailure(Throwable t, String response) {
                Log.e(RefsAccount.class.getSimpleName(), "Failed to log in to Refs", t);
                handler.operationComplete((Exception) t);
            }
        });
    }
    
    /**
     * Reuses the stored credentials and customer id, each of which is null if it was never saved.
     */
    public void autologin(ILoginResponseHandler handler) {
        login(getUsername(), getPassword(), getCustomerId(), handler);
    }
    
    private void isSessionsAlive() {
        Refs.getFormClient().get("rp/admin/isUserActive", null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String content) {
                this.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error) {
            }
            
        });
    }
    
    public void logout() {
        siteMap = null;
        defaultSiteId = null;
        clearSessionId();
    }
    
    public void obtainRefsUriFromCps(ILoginResponseHandler handler) {
        obtainRefsUriFromCps(getCustomerId(), handler);
    }
    
    /**
     * The provisioning client is created for this call only, so it does not use the shared cookie
     * store; the customer id is appended directly to the base URL.
     */
    public void obtainRefsUriFromCps(final String customerId, final ILoginResponseHandler handler) {
        RefsHttpClient client = new RefsHttpClient(Uri.parse(PROVISIONING_BASE_URL));
        client.get(PROVISIONING_BASE_URL.concat(customerId), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject response) {
                Log.i("", "Success obtaining refs uri");
                SharedPreferences.Editor editor = preferences.edit();
                // The customer id is saved before the response is parsed, so it stays stored even
                // when no usable Refs URI comes back.
                editor.putString(customerIdKey, customerId);
                editor.commit();
                // optJSONObject returns null when "data" is missing, and the resulting
                // NullPointerException is turned into a descriptive error for the handler.
                try {
                    setRefsUri(Uri.parse(response.optJSONObject("data").optString("refsUrl")));    
                } catch (NullPointerException e) {
                    Exception ex = new Exception("Config service did not return a valid refs uri", e);
                    handler.operationComplete(ex);
                    return;
                }
                handler.operationComplete(null);
            }

            @Override
            public void onFailure(Throwable t, JSONObject errorResponse) {
                fail(t);
            }

            @Override
            public void onFailure(Throwable t, JSONArray errorResponse) {
                fail(t);
            }
            @Override
            public void onFailure(Throwable t, String response) {
                fail(t);
            }
            private void fail(Throwable t) {
                Log.e(RefsAccount.class.getSimpleName(), "Failed to obtain Refs uri from cps", t);
                handler.operationComplete((Exception) t);
            }
        });
    }
    
    /**
     * Requires the application context to be available, because preferences are opened in the
     * constructor.
     */
    public RefsAccount() {
        preferences = MainApplication.getAppContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
    }
}
