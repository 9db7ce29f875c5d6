/*
 * Calendar utilities built on the default-time-zone Calendar: month names, month arithmetic, week
 * and month boundaries, month lengths with leap-year rules, and string day lists for drawing a
 * month grid. Overloads without a Calendar use the current time. The grid helpers move the passed
 * Calendar to the first of its month as a side effect.
 */
package com.valdanix.j2me.framework.util;

import java.util.Calendar;
import java.util.Date;

public class CalendarHelper {
	/**
	 * Indexed by Calendar.MONTH, which runs 0 to 11.
	 */
	public static final String[] months = { "January", "February", "March",
			"April", "May", "June", "July", "August", "September", "October",
			"November", "December" };
	/**
	 * Ordered Sunday first, so DAY_OF_WEEK minus one indexes it.
	 */
	public static final String[] daysInWeek = { "Sunday", "Monday", "Tuesday",
			"Wednesday", "Thursday", "Friday", "Saturday" };

	/**
	 * Returns the same instant as the given date.
	 */
	public static Date convertFromUtcToCurrentTimezone(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.getTime();
	}

	public static String getCurrentMonthString() {
		Calendar cal = Calendar.getInstance();
		return months[cal.get(Calendar.MONTH)];
	}

	public static String getCurrentMonthString(Calendar cal) {
		return months[cal.get(Calendar.MONTH)];
	}

	public static int getPreviousMonth() {
		Calendar cal = Calendar.getInstance();
		// Adding 11 instead of subtracting 1 keeps the value non-negative: January (0) gives 11,
		// December.
		return (cal.get(Calendar.MONTH) + 11) % 12;
	}

	public static int getPreviousMonth(Calendar cal) {
		return (cal.get(Calendar.MONTH) + 11) % 12;
	}

	public static int getNextMonth() {
		Calendar cal = Calendar.getInstance();
		return (cal.get(Calendar.MONTH) + 1) % 12;
	}

	public static int getNextMonth(Calendar cal) {
		return (cal.get(Calendar.MONTH) + 1) % 12;
	}

	public static Date getSunday(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Sunday is 1, so the offset is 0 on Sunday and 6 on Saturday. A lenient Calendar rolls a
		// day below 1 into the previous month: Wednesday the 2nd gives day -1, the 30th of a
		// 31-day prior month. The time of day is kept.
		int dayOffSet = cal.get(Calendar.DAY_OF_WEEK)-1;
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH)
				- dayOffSet);
		
		return cal.getTime();
	}

	public static Date getSaturday(Date date) {
		Date sunday = getSunday(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(sunday);
		// Six days after that Sunday, rolling into the next month when needed.
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 6);
		return cal.getTime();
	}

	public static Date getFirstDateOfMonth(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return cal.getTime();
	}

	public static Date getLastDateOfMonth(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.DAY_OF_MONTH,
				getMaximumDayInMonth(cal.get(Calendar.MONTH), cal.get(Calendar.YEAR)));
		return cal.getTime();
	}

	public static int getMaximumDayInMonth() {
		Calendar cal = Calendar.getInstance();
		return getMaximumDayInMonth(cal.get(Calendar.MONTH));
	}

	// February uses the current year to decide on a leap year.
	public static int getMaximumDayInMonth(int month) {
		return getMaximumDayInMonth(month, Calendar.getInstance().get(Calendar.YEAR));
	}

	// February uses the given year to decide on a leap year.
	private static int getMaximumDayInMonth(int month, int year) {
		switch (month) {
		case Calendar.JANUARY:
		case Calendar.MARCH:
		case Calendar.MAY:
		case Calendar.JULY:
		case Calendar.AUGUST:
		case Calendar.OCTOBER:
		case Calendar.DECEMBER:
			return 31;
		case Calendar.APRIL:
		case Calendar.JUNE:
		case Calendar.SEPTEMBER:
		case Calendar.NOVEMBER:
			return 30;
		case Calendar.FEBRUARY:
			// Gregorian rule: 2000 is a leap year, 1900 is not, 2024 is.
			boolean isLeap = year % 400 == 0
					|| (year % 100 != 0 && year % 4 == 0);
			return (isLeap) ? 29 : 28;
		}
		// Any value outside 0 to 11 falls through to 31.
		return 31;
	}

	public static String[] getTailDaysOfPreviousMonth() {
		return getTailDaysOfPreviousMonth(Calendar.getInstance());
	}

	public static String[] getTailDaysOfPreviousMonth(Calendar cal) {
		// check day of week of the first of the current month.
		// this should be the number of days to go to get to the previous month
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK of the first is 1 for Sunday, so a month starting on Wednesday (4) needs 3
		// leading cells and one starting on Sunday needs none.
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		String[] tailDays = new String[dayOfWeek-1];

		// Counts back from the previous month's last day: with 31 days and 3 cells, start is 31 -
		// 3 + 1 = 29, giving "29", "30", "31".
		int startDate = getMaximumDayInMonth(getPreviousMonth(cal), cal.get(Calendar.YEAR))
				- tailDays.length+1;
		for (int i = 0; i < tailDays.length; i++) {
			tailDays[i] = (startDate+i)+"";
		}
		return tailDays;
	}

	public static String[] getStringRepresentationOfMonth() {
		return getStringRepresentationOfMonth(Calendar.getInstance());
	}

	// Returns the day numbers of the calendar's month as strings.
	public static String[] getStringRepresentationOfMonth(Calendar cal) {
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);
		// Moves the passed Calendar to day 1; the result depends only on the month and year read
		// above.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		String[] dayOfDate = new String[getMaximumDayInMonth(month, year)];

		for (int i = getMaximumDayInMonth(month, year) - 1; i >= 0; i--) {
			dayOfDate[i] = (i+1)+"";
		}
		return dayOfDate;
	}
}
