/*
 * Holds the application's shared date and time formatters in static fields. Some are built from
 * pattern strings and others come from factory methods on the formatter class.
 */
package com.valdanix.mmc.java.settings;

import com.valdanix.j2me.framework.util.VortexSimpleDateFormat;

public class DateFormatSetting {
	/**
	 * These display formatters are not final, so any code may replace them at run time. The three
	 * yyyy-MM-dd formats below are final and cannot be reassigned.
	 */
	public static VortexSimpleDateFormat TIME_FORMAT = new VortexSimpleDateFormat("h:mm aa");
	public static VortexSimpleDateFormat DAY_OF_WEEK_FORMAT = new VortexSimpleDateFormat("EEEE ");
	public static VortexSimpleDateFormat MONTH_DAY_FORMAT = VortexSimpleDateFormat.GetMonthDayFormat();
	public static VortexSimpleDateFormat NORMAL_DATE_FORMAT = VortexSimpleDateFormat.GetNormalDayFormat();
	public static VortexSimpleDateFormat DATE_AND_TIME_FORMAT =VortexSimpleDateFormat.GetDateAndTimeFormat();
	public static VortexSimpleDateFormat DATE_TIME_YEAR_FORMAT = VortexSimpleDateFormat.GetDateTimeYearFormat();
	public static VortexSimpleDateFormat DAYOFWEEK_MONTH_DAY = VortexSimpleDateFormat.GetDayOfWeekMonthDay();
	public static final VortexSimpleDateFormat WEBSERVICE_DATE_FORMAT = new VortexSimpleDateFormat("yyyy-MM-dd");
	public static final VortexSimpleDateFormat WEBSERVICE_DATE_FORMAT_TIME = new VortexSimpleDateFormat("yyyy-MM-dd'T'HH:mm");
	public static final VortexSimpleDateFormat WEBSERVICE_DATE_FORMAT_TIME_WITH_SECONDS = new VortexSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
}
