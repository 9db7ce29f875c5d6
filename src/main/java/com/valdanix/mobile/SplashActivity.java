/*
 * Shows the startup layout as a splash screen, then opens the login screen when the
 * RoboSplashActivity base class calls startNextActivity.
 */
package com.valdanix.mobile;

import android.content.Intent;
import android.os.Bundle;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.ui.LoginActivity;

import roboguice.activity.RoboSplashActivity;

public class SplashActivity extends RoboSplashActivity{

	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startup);
	      
    }

	@Override
	protected void startNextActivity() {
		Intent intentLogin = new Intent(this, LoginActivity.class);
		startActivity(intentLogin);		
	}
}
