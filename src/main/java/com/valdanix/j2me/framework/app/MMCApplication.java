/*
 * Holds the application-wide singleton. onCreate records the instance, builds a Preference wrapper
 * over a private shared-preferences file, and sets isDebugMode by searching the app's first
 * signing certificate for a debug marker. Other classes read isDebugMode through getInstance() to
 * decide whether to print diagnostics.
 */
package com.valdanix.j2me.framework.app;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.valdanix.j2me.framework.preference.Preference;
import com.welvatia.mf.androidframework.application.MainApplication;

public class MMCApplication extends MainApplication {
	private static MMCApplication sInstance;
	private Preference preferenceHandler;
	public boolean isDebugMode = false;

	/**
	 * Returns null until onCreate has run, since sInstance is only assigned there.
	 */
	public static MMCApplication getInstance() {
		return sInstance;
	}

	public Preference getPreferenceHandler() {
		return preferenceHandler;
	}


	@Override
	public void onCreate() {
		super.onCreate();

		// The instance is published before the signature check below, which itself reads
		// isDebugMode through getInstance().
		sInstance = this;
		sInstance.initializeInstance();
        
        // get the signature information by package manager
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo.signatures.length > 0) {
                // The certificate bytes become a String in the platform charset only so they can
                // be searched for the text. isDebugMode stays false when there is no signature or
                // the package lookup fails.
                String signFirst = new String(packageInfo.signatures[0].toByteArray());
                
                // determine whether app is debug mode, true: debug mode
                isDebugMode = signFirst.contains("Android Debug");
                
				if (MMCApplication.getInstance().isDebugMode) {
					System.out.println(signFirst + "========================== is debug mode: " + isDebugMode);
				}
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
	}


	protected void initializeInstance() {
		preferenceHandler = new Preference(getSharedPreferences("PREFS_PRIVATE", 0));
	}

	// return whether app config is Infor or not.
	public boolean isInfor() {
		return this.getApplicationContext().getPackageName().contains("infor");
	}

	// return whether app config is USG or not.
	public boolean isUSG() {
		return this.getApplicationContext().getPackageName().contains("ultimatesoftware");
	}
}
