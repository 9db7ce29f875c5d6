package com.valdanix.j2me.framework.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.valdanix.j2me.framework.app.MMCApplication;

/**
 * The device position, over Android's LocationManager: listens to the GPS and network providers
 * from the first getManager() until removeGPSUpdate, and keeps the latest fix.
 */
public class GPSManager implements LocationListener {
	private static final String TAG = "GPSManager";
	private static GPSManager manager;

	private final Context context;
	private final LocationManager locationManager;
	private Location curLocation;
	private boolean listening;

	private GPSManager(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The manager of the running application; starts listening again after removeGPSUpdate.
	 */
	public static synchronized GPSManager getManager() {
		Context app = MMCApplication.getInstance();
		if (manager == null || manager.context != app) {
			manager = new GPSManager(app);
		}
		manager.requestUpdates();
		return manager;
	}

	private void requestUpdates() {
		if (listening) {
			return;
		}
		try {
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				if (locationManager.getProvider(provider) != null) {
					locationManager.requestLocationUpdates(provider, 10000, 0, this, Looper.getMainLooper());
				}
			}
			listening = true;
		} catch (SecurityException e) {
			Log.w(TAG, "no permission for location updates: " + e.getMessage());
		}
	}

	public boolean isGPSEnabled() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public boolean isNetworkEnabled() {
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * The latest fix heard, else the last known one of GPS, then network; null when there is none.
	 */
	public Location getCurLocation() {
		if (curLocation == null) {
			try {
				curLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (curLocation == null) {
					curLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
			} catch (SecurityException e) {
				Log.w(TAG, "no permission for the last location: " + e.getMessage());
			}
		}
		return curLocation;
	}

	/**
	 * "latitude,longitude", or null without a fix.
	 */
	public String getCurLocationString() {
		Location location = getCurLocation();
		return location == null ? null : location.getLatitude() + "," + location.getLongitude();
	}

	/**
	 * Stops listening when the screen that needed the position goes away.
	 */
	public void removeGPSUpdate(Activity activity) {
		locationManager.removeUpdates(this);
		listening = false;
	}

	public void onLocationChanged(Location location) {
		curLocation = location;
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}
