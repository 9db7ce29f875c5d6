package com.valdanix.j2me.framework.location;

/**
 * A position as the server sends it: latitude and longitude as text.
 */
public class Coordinate {
	public String Latitude;
	public String Longitude;
}
