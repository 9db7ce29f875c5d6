package com.valdanix.mmc.ui.tabs;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.welvatia.mf.androidframework.models.navigation.NavItem;
import com.welvatia.mf.androidframework.networking.Resource;
import com.valdanix.mmc.ui.GenericWebViewActivity;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * This represents a nav item type in the MF Framework
 */
public class HybridTabSpec extends NavItem {
	
	private static final String TAG = HybridTabSpec.class.getName();
    
    // icon is dynamically downloaded
    private Drawable icon;
    
    public HybridTabSpec(Resource resource) {
        super(resource);
    }
    
    public Drawable getIcon(){
    	// A downloaded icon takes precedence over the icon property that local tabs carry.
    	return icon != null ? icon : (Drawable)this.resource.property("icon");
    }
    
    public Class getContent(){
    	// A valid http or https link opens in the web view. Otherwise the class stored under
    	// tabContent is used.
    	return this.link != null && isValidURL(this.link.href.toString()) ? GenericWebViewActivity.class : (Class)this.resource.property("tabContent");
    }
    
    public static List<HybridTabSpec> createItems(List<Object> resources){

    	HybridTabSpec tmpHts;
    	List<HybridTabSpec> hybridList = new ArrayList<HybridTabSpec>();
    	
    	// resources must be non-null, and every element must be a Resource.
    	for (Object res : resources) {
    		tmpHts = new HybridTabSpec((Resource)res);

    		// If no valid link is found, then the resource does not
    		// represent an item that points to a webview
    		if(tmpHts.link != null && tmpHts.link.href != null && isValidURL(tmpHts.link.href.toString())){
    			hybridList.add(tmpHts);
    		}
    	}
    	
    	// If list size is zero, then none of webview type items were found
    	if(hybridList.size() == 0){
    		// An empty list is still returned rather than null.
    		Log.e(TAG, "This environment does not have any tabs/nav items that are webviews");
    	}
    	
    	return hybridList;
    }
    
    public void setIcon(Drawable icon){
    	this.icon = icon;
    }


	/**
	 * This method validates if the passed string is actually a valid URL
	 * @param urlStr a nav item link.href string identifier
	 * @return true if the url string is an http or https URL that is URI convertable
	 */
	public static boolean isValidURL(String urlStr){
		boolean isValidURL = false;
        try {
            URL url = new URL(urlStr);
            
            String protocol = url.getProtocol();
            
            // A well-formed URL with another scheme, such as ftp, is rejected.
            boolean isHttpURL = protocol.equals("http");
            boolean isHttpsURL = protocol.equals("https");
            
            if(isHttpURL || isHttpsURL){
            	try{
            		// Now test if you can convert it successfully to URI
            		url.toURI();
            		isValidURL =  true;
            	}catch(URISyntaxException ex){
            		isValidURL = false;
            	}
            }else{
            	isValidURL =  false;
            }
            
        }catch (MalformedURLException e){
        	isValidURL = false;
        }
        
        return isValidURL;
	}
    
}
