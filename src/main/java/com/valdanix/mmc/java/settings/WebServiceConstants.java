/*
 * Resolves the server base addresses the client calls and caches each one in a public static
 * field. Each getter returns its cached value if it has one. Otherwise it takes an explicit
 * address from the JadReader properties, and failing that calls intiURLs. intiURLs picks a whole
 * harmony, fuji and operation set from the "environment" property, then lets any already-set or
 * explicitly configured address override its choice. If any address is still unresolved, a dialog
 * is shown through ApplicationReference. The updater address and customer id use only the
 * property-or-default step.
 */
package com.valdanix.mmc.java.settings;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.ApplicationReference;
import com.valdanix.rim.framework.util.JadReader;

public class WebServiceConstants {

    /**
     * Per-environment address sets. intiURLs selects one set by the prefix of the lower-cased
     * environment property.
     */
    public static final String DEV_HARMONY = "http://dev.appvendor.example/harmony/";
    public static final String DEV_FUJI = "http://dev.appvendor.example/fuji/";

    public static final String LOCALHOST_HARMONY = "http://10.0.2.2/harmony/";
    public static final String LOCALHOST_FUJI = "http://10.0.2.2/fuji/";

    public static final String PROD_HARMONY = "http://harmony.appvendor.example/harmony_1.2/";
    public static final String PROD_FUJI = "http://fuji.appvendor.example/fuji_1.0/";

	public static final String STAGE_HARMONY = "http://harmony.appvendor-stage.example/harmony_1.2/";
	public static final String STAGE_FUJI = "http://fuji.appvendor-stage.example/fuji_1.0/";

	/**
	 * The "pre" environment pairs these two with DEMO_OPERATION, not an operation address of its
	 * own.
	 */
	public static final String PROD1_HARMONY = "http://203.0.113.251/harmony_1.2/";
	public static final String PROD1_FUJI = "http://203.0.113.250/fuji_1.0/";

    public static final String WFS_HARMONY = "http://wfs.appvendor.example/harmony/";
    public static final String WFS_FUJI = "http://wfs.appvendor.example/fuji/";
    
    public static final String DEV_OPERATION = "http://dev.appvendor.example/operation/";    
    public static final String LOCALHOST_OPERATION = "http://10.0.2.2/operation/";
    public static final String PROD_OPERATION = "http://operation.appvendor.example/";
    public static final String STAGE_OPERATION = "http://operation.appvendor-stage.example/";
    public static final String DEMO_OPERATION = "http://operation.appvendor-demo.example/";

    public static final String DEMO_FUJI = "http://fuji.appvendor-demo.example/fuji_1.0/";

    public static final String DEV_CONFIG = "http://dev.appvendor.example/config/";   
    public static final String PROD_CONFIG = "http://config.appvendor.example/";
    public static final String STAGE_CONFIG = "http://config.appvendor-stage.example/";
    
    public static final String DEMO_UPDATER = "http://apps.appvendor-demo.example/mobileUpdater/";
        
    /**
     * Cached addresses, null until a getter resolves them. Because they are public and non-final,
     * any code can overwrite them, and a null makes the next getter call resolve the address
     * again.
     */
    public static String harmony_url;
    public static String fuji_url;
    public static String operation_url;
    public static String externalAuth_url;
    public static String appUpdater_url;
    /**
     * Holds the lower-cased environment property once intiURLs has run. It stays null when the
     * getters were satisfied by explicit addresses alone.
     */
    public static String environment = null;
    public static String webViews_url;

    public static String getHarmonyURLString() {
        if (harmony_url == null) {
            //See if the user has specified a full harmony server URL
            String url = JadReader.getJadReader().getProperty("HarmonyServerAddress");
            // If the property is present, only harmony_url is set; fuji_url, operation_url and
            // environment are left untouched.
            if (url != null) {
                harmony_url = url.toString();
            } else {
                // Fills all three addresses at once. A later getFujiURLString or getOperationUrl
                // then finds its field set and skips its own lookup, and intiURLs has already
                // applied each of their properties.
                intiURLs();
            }
        }
        return harmony_url;
    }
    
    public static String getOperationUrl() {
        if (operation_url == null) {
            //See if the user has specified a full operation server URL
            String url = JadReader.getJadReader().getProperty("OperationServerAddress");
            if (url != null) {
            	operation_url = url.toString();
            } else {
                intiURLs();
            }
        }
        return operation_url;
    }

    public static String getFujiURLString() {
        if (fuji_url == null) {
            //See if the user has specified a full fuji server URL
            String url = JadReader.getJadReader().getProperty("FujiServerAddress");
            if (url != null) {
                fuji_url = url.toString();
            } else {
                intiURLs();
            }
        }
        return fuji_url;
    }

    private static void intiURLs() {
    	
    	// The getters call this only when their own field is null, so there is always work to do
    	// when they call it.
    	if( harmony_url == null || fuji_url == null || operation_url == null){
    		// Snapshot of the values present before the branches below overwrite all three fields,
    		// so an address a getter already set is restored afterwards.
    		String harmony = harmony_url, fuji = fuji_url, operation = operation_url;
    		//Determine environment from JAD
    		environment = JadReader.getJadReader().getProperty("environment");
    		if(environment != null){
    			// Lower-casing makes the prefix checks case-insensitive; for example, "Staging"
    			// becomes "staging" and matches "stag".
    			environment = environment.toLowerCase();
    			
    			// Prefix matching accepts longer values, so "development" selects the dev set.
    			if(environment.startsWith("dev")){
    				harmony_url = DEV_HARMONY;
    				fuji_url = DEV_FUJI;
    				operation_url = DEV_OPERATION;
    			}
    			else if(environment.startsWith("stag")){
            		harmony_url = STAGE_HARMONY;
            		fuji_url = STAGE_FUJI;
            		operation_url = STAGE_OPERATION;
    			}
    			else if(environment.startsWith("pre")){
            		harmony_url = PROD1_HARMONY;
            		fuji_url = PROD1_FUJI;
            		operation_url = DEMO_OPERATION;
    			}
    			else if(environment.startsWith("wfs")){
                    harmony_url = WFS_HARMONY;
                    fuji_url = WFS_FUJI;
                    operation_url = PROD_OPERATION;
    			}
    			else if(environment.startsWith("local")){
    				harmony_url = LOCALHOST_HARMONY;
    				fuji_url = LOCALHOST_FUJI;
    				operation_url = LOCALHOST_OPERATION;
    			}
    			else{
    				// Only exactly "prod" or an empty value reach production here. Any other
    				// value, such as "production", leaves all three environment choices null.
    				if(environment.equalsIgnoreCase("prod") || environment.length() == 0){
    	            	fuji_url = PROD_FUJI;
    	            	harmony_url = PROD_HARMONY;
    	            	operation_url = PROD_OPERATION;
    				}
    			}			
    		}
    		else{
            	// With no environment property at all, production is the default.
            	fuji_url = PROD_FUJI;
            	harmony_url = PROD_HARMONY;
            	operation_url = PROD_OPERATION;
    		}
    	
    		// An address already set, or configured, stands; the environment fills the rest.
    		harmony_url = harmony != null ? harmony : configuredURL("HarmonyServerAddress", harmony_url);
    		fuji_url = fuji != null ? fuji : configuredURL("FujiServerAddress", fuji_url);
    		operation_url = operation != null ? operation : configuredURL("OperationServerAddress", operation_url);
    	
    		// Reached when an unrecognised environment left a gap that neither a prior value nor a
    		// property filled. The fields stay null, so the next getter call runs this again and
    		// shows the dialog again.
    		if(fuji_url == null || harmony_url == null || operation_url == null){
    			ApplicationReference.getApplicationReference().getAppMessenger().showDialogInfo(__.___2("Invalid Environment") + ": " + environment);
    		}
    	}

    }

    private static String configuredURL(String key, String fallback) {
        // Returns the property for key when present and otherwise the fallback, which may itself
        // be null.
        String url = JadReader.getJadReader().getProperty(key);
        return url != null ? url.toString() : fallback;
    }

    public static String getAppUpdaterURLString() {
        // Independent of intiURLs, so the environment property has no effect here. Without
        // MobileUpdaterAddress this uses one fixed address.
        if (appUpdater_url == null) {
            //See if the user has specified a full app updater URL
            String url = JadReader.getJadReader().getProperty("MobileUpdaterAddress");
            if (url != null) {
                appUpdater_url = url.toString();
            } else {
                appUpdater_url = "http://dev.appvendor.example/mobileUpdater/";
            }
        }
        return appUpdater_url;
    }

    public static String loadCustomerId() {
    	
        //See if the user has specified a customer account number
        String url = JadReader.getJadReader().getProperty("CustomerAccountNumber");
        if (url != null) {
            return url.toString();
        } else {
        	return "kronos";
        }
    }
    
    /**
     * @return the webViews_url
     */
    public static String getWebViewsUrl() {
        return webViews_url;
    }

}
