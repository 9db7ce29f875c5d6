/*
 * Holds lazily created, process-wide Refs singletons: the account, two HTTP clients, the
 * operations client, the URL builder and a persistent cookie store. The JSON and form clients are
 * rebuilt whenever the account's Refs URI no longer matches their base URI, and the URL builder is
 * rebuilt when the account's site map or default site id changes. Both HTTP clients share one
 * cookie store, so a session cookie set through one is sent by the other.
 */
package com.welvatia.mf.androidframework.networking.refs;

import com.welvatia.mf.androidframework.application.MainApplication;
import com.loopj.android.http.PersistentCookieStore;

public class Refs {
    
    
    private static RefsAccount account = null;
    private static RefsHttpClient jsonClient;
    private static RefsHttpClient formClient;
    private static RefsOpsClient opsClient;
    private static RefsUrlBuilder urlBuilder;
    private static PersistentCookieStore cookieStore;
    
    public static RefsAccount getAccount() {
        if (account == null) {
            account = new RefsAccount();
        }
        return account;
    }
    
    public static RefsHttpClient getJsonClient() {
        // A cached client built for an older Refs URI is dropped here so that the next block
        // creates one for the current URI.
        if (jsonClient != null && !getAccount().getRefsUri().equals(jsonClient.getBaseUri())) {
            jsonClient = null;
        }
        
        if (jsonClient == null) {
            jsonClient = new RefsHttpClient(getAccount().getRefsUri());
            jsonClient.setCookieStore(getCookieStore());
            // Only the JSON client gets this Content-Type header; the form client omits it so that
            // form posts keep their own content type.
            jsonClient.addHeader("Content-Type", "application/json");
        }
        return jsonClient;
    }
    
    public static RefsHttpClient getFormClient() {
        if (formClient != null) {
            if (!getAccount().getRefsUri().equals(formClient.getBaseUri())) {
                formClient = null;
            }    
        }
        
        if (formClient == null) {
            formClient = new RefsHttpClient(getAccount().getRefsUri());
            formClient.setCookieStore(getCookieStore());
        }
        return formClient;
    }
    
    public static RefsOpsClient getOpsClinet() {
        if (opsClient == null) {
            opsClient = new RefsOpsClient();    
        }
        return opsClient;
    }
    
    public static RefsUrlBuilder getUrlBuilder() {
        // The builder caches the site map and default site id it was created with, so it is
        // replaced whenever either value differs from the account's.
        if (urlBuilder != null && (!getAccount().getSiteMap().equals(urlBuilder.getSiteMap()) || !getAccount().getDefaultSiteId().equals(urlBuilder.getDefaultSiteId()))) {
            urlBuilder = null;
        }
        if (urlBuilder == null) {
            urlBuilder = new RefsUrlBuilder(getAccount().getSiteMap(), getAccount().getDefaultSiteId());    
        }
        return urlBuilder;
    }
    
    public static PersistentCookieStore getCookieStore() {
        if (cookieStore == null) {
            cookieStore = new PersistentCookieStore(MainApplication.getAppContext());
        }
        return cookieStore;
    }
}
