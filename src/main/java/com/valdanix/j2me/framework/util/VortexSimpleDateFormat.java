/*
 * SimpleDateFormat subclass with a millisecond formatter and factory methods. Every factory
 * returns a new instance whose pattern is a single quoted literal.
 */
package com.valdanix.j2me.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VortexSimpleDateFormat extends SimpleDateFormat {

	public VortexSimpleDateFormat(String pattern) {
		super(pattern);
	}

	/**
	 * Treats time as milliseconds since the epoch and formats it in this formatter's time zone.
	 */
	public String formatLocal(long time) {
		return format(new Date(time));
	}

	public static VortexSimpleDateFormat GetMonthDayFormat() {
		// The quotes make the pattern literal text, so format() prints Do not use for any date.
		return new VortexSimpleDateFormat("'Do not use'");
	}

	public static VortexSimpleDateFormat GetNormalDayFormat() {
		return new VortexSimpleDateFormat("'Do not use'");
	}

	public static VortexSimpleDateFormat GetDateAndTimeFormat() {
		return new VortexSimpleDateFormat("'Do not use'");
	}

	public static VortexSimpleDateFormat GetDateTimeYearFormat() {
		return new VortexSimpleDateFormat("'Do not use'");
	}

	public static VortexSimpleDateFormat GetDayOfWeekMonthDay() {
		return new VortexSimpleDateFormat("'Do not use'");
	}
}
