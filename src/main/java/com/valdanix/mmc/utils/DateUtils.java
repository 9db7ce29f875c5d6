package com.valdanix.mmc.utils;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**
	 * Midnight of the date's day in the device's default time zone.
	 */
	public static Date removeTime(Date d) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}
}
