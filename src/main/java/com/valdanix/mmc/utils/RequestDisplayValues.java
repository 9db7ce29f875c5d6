/*
 * Maps raw request values and field names to display labels, matching case-insensitively. For
 * example, full_DAY gives Full Day. Unmatched input is returned unchanged, and a null input throws
 * NullPointerException.
 */
package com.valdanix.mmc.utils;

public class RequestDisplayValues {
	public static String getDisplayValue(String value) {
		if (value.equalsIgnoreCase("hours"))
			value = "Hours";
		else if (value.equalsIgnoreCase("full_day"))
			value = "Full Day";
		else if (value.equalsIgnoreCase("half_day"))
			value = "Half Day";

		return value;
	}

	public static String getDisplayName(String value) {
		if (value.equalsIgnoreCase("symbolicamount"))
			value = "Duration";
		else if (value.equalsIgnoreCase("subtypename"))
			value = "Type";
		else if (value.equalsIgnoreCase("paycode"))
			value = "Pay Code";
		else if (value.equalsIgnoreCase("duration"))
			value = "Length";

		return value;
	}
}
