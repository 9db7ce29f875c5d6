/*
 * Splits time into repeating periods of days, weeks or months, read from the
 * period_date_span_format setting, and answers start, end and membership questions about them.
 * getInstance passes the three config readers' results to the constructor. The constructor walks
 * forward from the configured start to the period holding the moment of construction and keeps its
 * start in curPeriodStart. getCalendarForPeriodStart counts whole periods from that stored start,
 * and the start, end and range methods build on it. The instance is cached until
 * invalidateInstance drops it, so a new setting or a later current period is seen only after that
 * call.
 */
package com.valdanix.mmc.java.model;

import com.valdanix.j2me.framework.util.DateParser;
import com.valdanix.j2me.framework.util.StringTokenizer;
import com.valdanix.mmc.java.settings.FeatureConfig;

import java.util.Calendar;
import java.util.Date;

public class PeriodHelper {
	
	/**
	 * Type codes that the constructor and getCalendarForPeriodStart switch on; PERIOD_ERROR
	 * matches no case, so offsets then leave the time at curPeriodStart.
	 */
	private static final int PERIOD_ERROR = -1;
	private static final int PERIOD_MONTH = 0;
	private static final int PERIOD_WEEK = 1;
	private static final int PERIOD_DAY = 2;
	
	private int periodType;
	private float periodLength;
	private Date curPeriodStart = Calendar.getInstance().getTime();
	private String periodStartString;
	/**
	 * Day of month of the configured start, reused for every month step so that a day clamped to
	 * 30 in a short month returns to 31 in the next long month.
	 */
	private int periodStartDay;
	
	
	private PeriodHelper(int periodType, float periodLength, String periodStartString) {
		this.periodStartString = periodStartString;
		this.periodType = periodType;
		this.periodLength = periodLength;
		// A missing start or a length under 1 sets PERIOD_ERROR, and curPeriodStart keeps the
		// construction time. The length is cut to an int wherever it is used.
		if(this.periodStartString == null || (int) this.periodLength < 1) {
			this.periodType = PERIOD_ERROR;
			return;
		}

		Date periodStartDate = DateParser.parseDate_YYYY_MM_dd(periodStartString);
		Calendar currentCal = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTime(periodStartDate);
		periodStartDay = cal.get(Calendar.DAY_OF_MONTH);
		switch (periodType) {
		case PERIOD_DAY:
			// Steps forward until the boundary is no longer before now, then backs off one period;
			// e.g. length 3 and a start 10 days ago reach 2 days ahead, then settle on 1 day ago.
			// A start not before now skips the loop and lands one period before it.
			while(currentCal.after(cal)) {
				cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) +(int) periodLength);
			}
			// one too far
			cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) -(int) periodLength);
			curPeriodStart = cal.getTime();
			break;
		case PERIOD_WEEK:
			while(currentCal.after(cal)) {
				// Same walk with weeks turned into days, so length 2 moves 14 days per step.
				cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) +((int) periodLength * 7));
			}
			// one too far
			cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) -((int) periodLength * 7));
			curPeriodStart = cal.getTime();
			break;
		case PERIOD_MONTH:
			while(currentCal.after(cal)) {
				// Each step takes the day from periodStartDay rather than from cal, so clamping in
				// one month does not carry into later months.
				setMonthClamped(cal, (int) periodLength, periodStartDay);
			}
			// one too far
			setMonthClamped(cal, -(int) periodLength, periodStartDay);
			curPeriodStart = cal.getTime();
			break;
		default:
			break;
		}
		
	}
	
	private static PeriodHelper inst;
	/**
	 * Built once from the current settings; callers share this instance until invalidateInstance
	 * runs.
	 */
	public static PeriodHelper getInstance() {
		if(inst == null) {
			inst = new PeriodHelper(getPeriodTypeFromConfig(), getPeriodLengthFromConfig(), getPeriodStartStringFromConfig());
		}
		return inst;
	}
	
	public static void invalidateInstance() {
		inst = null;
	}
	
	public int getPeriodType() {
		return periodType;
	}
	
	public float getPeriodLenght() {
		return periodLength;
	}

	
	/**
	 * nthPeriod counts from the current period: 0 is the current one, -1 the one before, 2 the one
	 * after next. Each call starts from a fresh copy of curPeriodStart, so calls do not affect one
	 * another.
	 */
	private Calendar getCalendarForPeriodStart(int nthPeriod) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(curPeriodStart);
		switch (periodType) {
		case PERIOD_DAY:
			cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + nthPeriod * (int) periodLength);
			break;
		case PERIOD_WEEK:
			cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + nthPeriod * (int) periodLength * 7);
			break;
		case PERIOD_MONTH:
			setMonthClamped(cal, nthPeriod * (int) periodLength, periodStartDay);
			break;
		default:
			break;
		}
		return cal;
	}
		
	/**
	 * Moves cal by the given number of months and sets its day to day, or to the last day of
	 * that month when the month is shorter.
	 */
	private static void setMonthClamped(Calendar cal, int months, int day) {
		// Starting from day 1 makes the month step independent of the current day; the min then
		// picks the wanted day or the month's last day, e.g. day 31 in a 30-day month gives 30.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, months);
		cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	public Date getStartDateForPeriod(int nthPeriod) {
		return getCalendarForPeriodStart(nthPeriod).getTime();
	}
	
	public Date getEndDateForPeriod(int nthPeriod) {
		Calendar calStart = getCalendarForPeriodStart(nthPeriod+1);
		// The lenient calendar normalizes a millisecond field of -1 to one millisecond before that
		// second, so for a start with zero milliseconds the end is the last millisecond before the
		// next period.
		calStart.set(Calendar.MILLISECOND, -1);
		return calStart.getTime();
	}
	
	private static int getPeriodTypeFromConfig() {
		if(!FeatureConfig.getFeatureConfig().settingsTable.containsKey("period_date_span_format")) {
			return PERIOD_ERROR;
		}
		String format = FeatureConfig.getFeatureConfig().settingsTable.get("period_date_span_format").toString();
		String[] formatValues = StringTokenizer.split(format, "|");
		if(formatValues.length <= 1) {
			return PERIOD_ERROR;
		}
		// The setting has the form start|type|length; the second part picks the type
		// case-insensitively, so '<start>|W|2' gives PERIOD_WEEK and any other letter gives
		// PERIOD_ERROR.
		String strVal = formatValues[1].toLowerCase();
		if(strVal.equals("m")) {
			return PERIOD_MONTH;
		} else if(strVal.equals("w")) {
			return PERIOD_WEEK;
		} else if(strVal.equals("d")) {
			return PERIOD_DAY;
		}
		return PERIOD_ERROR;
	}
	
	private static float getPeriodLengthFromConfig() {
		if(!FeatureConfig.getFeatureConfig().settingsTable.containsKey("period_date_span_format")) {
			return -1;
		}
		String format = FeatureConfig.getFeatureConfig().settingsTable.get("period_date_span_format").toString();
		String[] formatValues = StringTokenizer.split(format, "|");
		float val = -1;
		// A missing third part leaves -1, which the constructor treats as an error; a non-numeric
		// one makes Float.parseFloat throw NumberFormatException.
		if(formatValues.length > 2) {
			val = Float.parseFloat(formatValues[2]);
		}
		return val;
	}

	
	private static String getPeriodStartStringFromConfig() {
		if(!FeatureConfig.getFeatureConfig().settingsTable.containsKey("period_date_span_format")) {
			return null;
		}
		String format = FeatureConfig.getFeatureConfig().settingsTable.get("period_date_span_format").toString();
		String[] formatValues = StringTokenizer.split(format, "|");
		String val = null;
		if(formatValues.length > 0) {
			val = formatValues[0];
		}
		return val;
	}

	public boolean dateFallsInPeriodRange(Date date, int nthStartPeriod, int nthEndPeriod) {
		Date startDate = getStartDateForPeriod(nthStartPeriod);
		Date endDate = getEndDateForPeriod(nthEndPeriod);
		// Both ends are inclusive; e.g. nthStartPeriod -1 and nthEndPeriod 0 cover the previous
		// and current periods together.
		return (startDate.getTime() <= date.getTime() && endDate.getTime() >= date.getTime());
	}
	
}
