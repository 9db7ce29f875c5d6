/*
 * Turns server date strings into Date objects: plain year-month-day dates, a shared app-wide
 * date-time format, .NET JSON millisecond stamps and ISO-like .NET date-times. The string parsers
 * split on separators with the package's StringTokenizer and set a Calendar field by field. Only
 * the leading hour and minute of a time are read, and any offset is dropped.
 */
package com.valdanix.j2me.framework.util;

import app.settings.DateFormatUtil;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateParser {
	/**
	 * Expecting the string to be in format YYYY-MM-DD
	 */
	public static Date parseDate_YYYY_MM_dd(String stringDate) {

		String[] dateContent = StringTokenizer.split(stringDate, "-");

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, Integer.parseInt(dateContent[0]));
		// Calendar months are 0-based, so "2013-06-14" sets MONTH to 5; the time is then cleared
		// to local midnight.
		calendar.set(Calendar.MONTH, Integer.parseInt(dateContent[1]) - 1);
		calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateContent[2]));
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTime();
	}

	public static Date parseSimpleFormatDateTime(String stringDate) {
		Date d = null;
		try {
			DateFormat df = app.settings.DateFormatUtil.DEFAULT_DATETIME;
			d = df.parse(stringDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception from parsing is logged and the current time is returned instead, so this
		// method never returns null.
		if (d == null)
			d = new Date();
		return d;
	}

	/**
	 * Parses a date stored in the .NET JSON date format
	 * 
	 * "\/Date(1345352400000-0400)",
	 */
	public static Date parseLongDateTime(String stringDate) {
		Date date = null;
		if (stringDate != null && !stringDate.trim().equals("")) {
			// Skips the six-character "/Date(" prefix and reads the signed millisecond value. The
			// offset is dropped.
			int end = 6;
			// An optional minus sign is kept for instants before 1970.
			if (end < stringDate.length() && stringDate.charAt(end) == '-')
				end++;
			// Stops at the first non-digit, either the offset sign or ')', so
			// "/Date(1345352400000-0400)/" yields 1345352400000.
			while (end < stringDate.length() && Character.isDigit(stringDate.charAt(end)))
				end++;
			String sub = stringDate.substring(6, end);
			long v = Long.parseLong(sub);
			date = new Date(v);
		}
		return date;
	}

	/**
	 * Parses a date stored in the .NET date-time format as GMT,
	 * ignoring the offset
	 * 
	 * "2013-06-14T00:00:00-06:00",
	 */
	public static Date parseDotNetDateTimeAsUtc(String stringDate) {
		Date date = null;
		if (stringDate != null && !stringDate.trim().equals("")) {
			// For "2013-06-14T00:00:00-06:00", the date part is "2013-06-14" and the time part is
			// "00:00:00-06:00".
			String[] dateContent = StringTokenizer.split(stringDate, "T");
			String[] dayContent = StringTokenizer.split(dateContent[0], "-");

			// Splitting on '-' strips a negative offset. A '+' offset stays in the string, but it
			// never reaches the fields read, because only the first two ':' parts are used.
			String[] timeZone = StringTokenizer.split(dateContent[1], "-");
			String[] timeContent = StringTokenizer.split(timeZone[0], ":");
			// A GMT calendar makes the wall-clock fields count as UTC, so 00:00 becomes midnight
			// UTC whatever the device zone.
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			calendar.set(Calendar.YEAR, Integer.parseInt(dayContent[0]));
			calendar.set(Calendar.MONTH, Integer.parseInt(dayContent[1]) - 1);
			calendar.set(Calendar.DAY_OF_MONTH,
					Integer.parseInt(dayContent[2]));
			calendar.set(Calendar.HOUR_OF_DAY,
					Integer.parseInt(timeContent[0]));
			calendar.set(Calendar.MINUTE, Integer.parseInt(timeContent[1]));
			// Seconds in the string are ignored.
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);

			date = calendar.getTime();
		}

		return date;
	}
	/**
	 * Parses a date stored in the .NET date-time format in the local time zone,
	 * ignoring the offset
	 * 
	 * "2013-06-14T00:00:00-06:00",
	 */
	public static Date parseDotNetDateTime(String stringDate) {
		Date date = null;
		if (stringDate != null && !stringDate.trim().equals("")) {
			String[] dateContent = StringTokenizer.split(stringDate, "T");
			String[] dayContent = StringTokenizer.split(dateContent[0], "-");

			String[] timeZone = StringTokenizer.split(dateContent[1], "-");
			String[] timeContent = StringTokenizer.split(timeZone[0], ":");

			// Same parsing as parseDotNetDateTimeAsUtc, but in the device's default zone, so the
			// same string gives a different instant in each zone.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, Integer.parseInt(dayContent[0]));
			calendar.set(Calendar.MONTH, Integer.parseInt(dayContent[1]) - 1);
			calendar.set(Calendar.DAY_OF_MONTH,
					Integer.parseInt(dayContent[2]));
			calendar.set(Calendar.HOUR_OF_DAY,
					Integer.parseInt(timeContent[0]));
			calendar.set(Calendar.MINUTE, Integer.parseInt(timeContent[1]));
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);

			date = calendar.getTime();
		}

		return date;
	}
}
