/*
 * Builds relative request paths of the form data/[appId/]path, with optional query parameters.
 * When an app id is given and a site map exists, it resolves the site, falling back to the default
 * site id, into siteName and siteId parameters and returns null if either cannot be found. Caller
 * query parameters are URL-encoded and appended afterwards. Refs caches one instance and replaces
 * it when the account's site map or default site changes.
 */
package com.welvatia.mf.androidframework.networking.refs;

import com.welvatia.mf.androidframework.networking.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Concrete implementation of {@link UrlBuilder} that
 * adds application Id support
 */
public class RefsUrlBuilder extends UrlBuilder {
    
    protected static final String DATA_ROOT = "data/";
    
    /**
     * Read as app id mapped to a list of site records, each a map with "siteId", "nativeId" and
     * "server" entries.
     */
    private HashMap siteMap;
    private String defaultSiteId;
    public HashMap<String,String> getSiteMap() {
        return siteMap;
    }
    public String getDefaultSiteId() {
        return defaultSiteId;
    }

    public RefsUrlBuilder(HashMap hashMap, String defaultSiteId) {
        this.siteMap = hashMap;
        this.defaultSiteId = defaultSiteId;
    }

    @Override
    public String getPath(String path, String appId, String siteId, HashMap queryParams) {
        String queryParameterSegment = new String();
        String appIdSegment = "";
        
        boolean requestUsesAppId = appId != null && appId.length() > 0;
        
        if (requestUsesAppId) {
            appIdSegment = appIdSegment.concat(appId).concat("/");
        }
        
        boolean siteMapIsAvailable = siteMap != null ? true : false;
        if (siteMapIsAvailable && requestUsesAppId) {
            if (siteId == null) {
                siteId = defaultSiteId;
            }
    
            String nativeId = nativeId(appId, siteId);
            String siteName = siteName(appId, siteId);
    
            if(nativeId == null || siteName == null) {
                // A null return means the app or site could not be resolved, so callers must
                // handle null before building a request.
                return null;
            }
    
            queryParameterSegment = queryParameterSegment.concat("?siteName=").concat(siteName).concat("&siteId=").concat(nativeId);
        }
        
        boolean requestHasQueryParams = (queryParams != null && queryParams.size() > 0) ? true : false;
        if(requestHasQueryParams){
	        String parameterFormat = "%s=%s&";
	        boolean parametersHaveAlreadyBeenAdded = queryParameterSegment.startsWith("?") ? true : false;
	        
	        // Caller parameters follow the site parameters with '&', or start a new "?" segment;
	        // every pair ends in '&', and the last one is trimmed after the loop.
	        if(parametersHaveAlreadyBeenAdded){
	            queryParameterSegment = queryParameterSegment.concat("&");
	        } else {
	            queryParameterSegment = new String("?");
	        }
	        for (Object key : queryParams.keySet()) {
	        	// Keys and values are cast to String, so the map must hold only strings.
	        	queryParameterSegment = queryParameterSegment.concat(String.format(parameterFormat, urlEncodeString((String) key), urlEncodeString((String) queryParams.get(key))));
	        }
	        // drop the trailing '&'
	        queryParameterSegment = queryParameterSegment.substring(0, queryParameterSegment.length()-1);
        }
        
        String createdUrl = new String();
        
        createdUrl = createdUrl.concat(DATA_ROOT).concat(appIdSegment).concat(path);
        
        if(queryParameterSegment.length()>0){
	    	createdUrl = createdUrl.concat(queryParameterSegment);
	    }
        
        return createdUrl;
    }
    
    /**
     * getNativeId utility, gets the native id for the default site id
     */
    public String nativeId(String appId) {
        return nativeId(appId, getDefaultSiteId());
    }

    /**
     * getNativeId utility
     * @param appId the application identifier string.
     * @param siteId the site id to look up.
     * @return the native Id of the provided application id, helpful when providing a specific application and site.
     */
    public String nativeId(String appId, String siteId) {
        String value = null;
        ArrayList<HashMap<String, String>> sites = (ArrayList<HashMap<String, String>>) siteMap.get(appId);
        
        if (sites == null) {
            return null;
        }
        
        for (HashMap<String, String> site : sites) {
            if (siteId.equals(site.get("siteId"))) {
                value = site.get("nativeId");
                break;
            }
        }
        return value;
    }
    
    /**
     * Works like nativeId but returns the matching record's "server" entry, which getPath sends as
     * siteName.
     */
    public String siteName(String appId, String siteId) {
        String value = null;
        ArrayList<HashMap<String, String>> sites = (ArrayList<HashMap<String, String>>) siteMap.get(appId);
        
        if (sites == null) {
            return null;
        }
        
        for (HashMap<String, String> site : sites) {
            if (siteId.equals(site.get("siteId"))) {
                value = site.get("server");
                break;
            }
        }
        return value;
    }

    /**
     * Convenience method for getting the site name of the default site for a given app id.
     * @param appId the application identifier string.
     */
    public String nativeIdOfDefaultSite(String appId) {
        return siteName(appId, getDefaultSiteId());
    }
    
}
