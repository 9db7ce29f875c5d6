/*
 * Stand-in for the Google Maps API v1 add-on (not served by any registry here): only the members this
 * app calls, so GoogleMapActivity and roboguice's RoboMapActivity compile and run. It draws no map.
 */
package com.google.android.maps;

public class MapController {
	GeoPoint center;

	public int setZoom(int zoomLevel) {
		return zoomLevel;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}
}
