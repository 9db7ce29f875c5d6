/*
 * Sends a map request to GoogleMapActivity when the Google Maps app package is installed, and to
 * OSMMapActivity otherwise, copying the same six extras over unchanged. It starts the chosen
 * screen for a result and finishes as soon as any result comes back, so it shows no screen of its
 * own.
 */
package com.valdanix.mmc.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MapViewActivity extends Activity {
	private int operationInstanceId;
	private boolean isForm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		String title=intent.getStringExtra("displayName");
		
		// A default of -1 marks a missing coordinate, and the map screens treat lat and lon both
		// at -1 as "no coordinates".
		double lat=intent.getDoubleExtra("com.valdanix.mmc.ui.lat", -1);
		double lon=intent.getDoubleExtra("com.valdanix.mmc.ui.lon", -1);
		isForm=intent.getBooleanExtra("isForm", false);
		operationInstanceId=intent.getIntExtra("operationInstanceId", -1);
		String location=intent.getStringExtra("operationLocation");
		Intent i;
		if(isGoogleMapsPresent()){
			i = new Intent(this, GoogleMapActivity.class);
		}else{
			i = new Intent(this, OSMMapActivity.class);
		}
		i.putExtra("displayName",  title);
		i.putExtra("com.valdanix.mmc.ui.lat", lat);
		i.putExtra("com.valdanix.mmc.ui.lon", lon);
		i.putExtra("isForm", isForm);
		i.putExtra("operationInstanceId", operationInstanceId);
		i.putExtra("operationLocation", location);
		// onActivityResult does not check request code 1.
		startActivityForResult(i, 1);
	}

	private boolean isGoogleMapsPresent() {
		boolean present=false;
		try{
			// getApplicationInfo throws NameNotFoundException when the package is missing. Any
			// other exception is printed and also leaves present false.
			getPackageManager().getApplicationInfo("com.google.android.apps.maps",0);
			present=true;
		}catch (PackageManager.NameNotFoundException e) {
			present=false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return present;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result, including a cancel, closes this activity.
		finish();
	}
}
