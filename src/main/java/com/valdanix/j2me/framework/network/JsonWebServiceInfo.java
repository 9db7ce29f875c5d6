/*
 * Carries what one web-service call needs (URL, headers, HTTP method and a JSON body) and renders
 * the body through getJsonString.
 */
package com.valdanix.j2me.framework.network;

import java.io.InputStream;
import java.util.Hashtable;

import org.json.JSONObject;

public class JsonWebServiceInfo {
    public JSONObject jsonObject = new JSONObject();
    public String jsonObjName;
    public String serviceURL;
    public Hashtable header = new Hashtable();
    public String httpMethod;

    public JsonWebServiceInfo() {
    }

    public JsonWebServiceInfo(String serviceURL) {
        this.serviceURL = serviceURL;
    }

    public void addHeader(String key, Object value) {
        if (header == null || jsonObject == null) {
            jsonObject = new JSONObject();
            header = new Hashtable();
        }
        header.put(key, value);
    }

    /**
     * The defaults of null and 0 make HttpNetworkRequest send getJsonString; a positive length
     * makes it stream this stream instead.
     */
    public InputStream getInputStream() {
        return null;
    }

    public int getContentLength() {
        return 0;
    }

    /**
     * With no jsonObjName the object is sent as is; otherwise it is wrapped, so name req and body
     * {"a":1} give {"req":{"a":1}}. Errors are printed and yield null.
     */
    public String getJsonString() {
        String jsonString = null;
        try {
            if (jsonObjName == null && jsonObject != null) {
                jsonString = jsonObject.toString();
            } else {
                jsonString = new JSONObject().put(jsonObjName, jsonObject).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }
}
