/*
 * Abstract Application base class that makes itself reachable through static accessors and holds
 * app-wide references: the login provider, the current activity and a web-view-loaded listener.
 * The static instance is set in the constructor, so both accessors return null until the platform
 * creates the application object. The setters only store references; nothing in this class sets or
 * clears them.
 */
package com.welvatia.mf.androidframework.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.welvatia.mf.androidframework.login.ILoginProvider;
import com.welvatia.mf.androidframework.ui.fragments.IWebViewLoadedListener;

public abstract class MainApplication extends Application {

    /**
     * Assigned by each constructor call, so the most recently created instance is the one
     * returned.
     */
    private static MainApplication instance;
    private ILoginProvider loginProvider;
    private Activity mCurrentActivity = null;
    private IWebViewLoadedListener webViewLoadedListener;

    public MainApplication() {
        instance = this;
    }

    /**
     * Returns the same object as getInstance, typed as Context.
     */
    public static Context getAppContext() {
        return instance;
    }
    
    public static MainApplication getInstance() {
    	return instance;
    }
    
    public ILoginProvider getLoginProvider() {
        return loginProvider;
    }

    public void setLoginProvider( ILoginProvider loginProvider) {
        this.loginProvider = loginProvider;
    }

    public Activity getCurrentActivity(){
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity mCurrentActivity){
        this.mCurrentActivity = mCurrentActivity;
    }

    public IWebViewLoadedListener getWebViewLoadedListener() {
        return webViewLoadedListener;
    }

    public void setWebViewLoadedListener(IWebViewLoadedListener aWebViewLoadedListener) {
        this.webViewLoadedListener = aWebViewLoadedListener;
    }
}
