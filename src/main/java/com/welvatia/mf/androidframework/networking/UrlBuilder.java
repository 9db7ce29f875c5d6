/*
 * Appends URL-encoded query parameters to a path. Each key and value is encoded with Uri.encode
 * and joined as key=value pairs separated by "&" after a leading "?". A null or empty map returns
 * the path unchanged.
 */
package com.welvatia.mf.androidframework.networking;

import android.net.Uri;

import java.util.HashMap;

public class UrlBuilder {

    public String getPath(String path, String appId, String siteId, HashMap queryParams) {

        String queryParameterSegment = new String();
        boolean requestHasQueryParams = false;

        // Query parameters are added only when the map is non-null and has at least one entry.
        if (queryParams != null && queryParams.size() > 0) {
            requestHasQueryParams = true;
        }


        // Only encode this information if we have to
        if (requestHasQueryParams) {

            HashMap params = queryParams;
            String parameterFormat = "%s=%s&";
            boolean parametersHaveAlreadyBeenAdded = queryParameterSegment.startsWith("?");

            // Encode the request parameters

            if (parametersHaveAlreadyBeenAdded) {
                queryParameterSegment.concat("&");
            } else {
                queryParameterSegment = new String("?");
            }

            // Keys must be Strings and values are cast to String, so any other type throws an
            // exception. Pair order follows HashMap iteration, not insertion order.
            String[] keys =  (String[]) params.keySet().toArray(new String[0]);
            for (String key : keys) {
                // Example: {"q": "a b"} builds "?q=a%20b&", and the trailing "&" is then cut,
                // giving "?q=a%20b".
                queryParameterSegment = queryParameterSegment.concat(String.format(parameterFormat,
                        urlEncodeString(key),
                        urlEncodeString((String)(params.get(key)))));
            }

            // Remove the last character (must be either "&" or "?")
            queryParameterSegment = queryParameterSegment.substring(0, queryParameterSegment.length() - 1);
        }

        String createUrl = new String(path);

        // Make sure we don't try appending empty strings
        if (queryParameterSegment.length() > 0) {
            createUrl = createUrl.concat(queryParameterSegment);
        }



        return createUrl;
    }


    public String urlEncodeString(String encodableString)
    {
        // Uri.encode leaves letters, digits and a few marks such as "-", "_", "." and "~" as they
        // are, and percent-escapes everything else, including "&" and "=".
        return Uri.encode(encodableString);

    }
}
