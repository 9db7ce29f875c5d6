/*
 * Stand-in for the Google Maps API v1 add-on (not served by any registry here): only the members this
 * app calls, so GoogleMapActivity and roboguice's RoboMapActivity compile and run. It draws no map.
 */
package com.google.android.maps;

public class GeoPoint {
	private final int latitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}
}
