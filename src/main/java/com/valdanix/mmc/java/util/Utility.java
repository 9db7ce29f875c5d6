package com.valdanix.mmc.java.util;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.settings.StringConstants;

import java.util.Calendar;
import java.util.Date;

/**
 * Utilities which are used in many places but not inside a particular object
 *
 *
 */
public class Utility {
	/**
	 * Formating date for JSON
	 */
	 public static String getLongFormateDate(Date date){
	 	// Wraps epoch milliseconds in the "/Date(ms)/" JSON form with no zone shift, e.g. 1000 ms
	 	// gives "/Date(1000)/".
	 	return "/Date(" + date.getTime() + ")/";
	 }
	
	 
	 /**
	 * Formating date for JSON with timezone adjustment
	 */
	public static String getJsonDateWithTimeZoneAdjustment(Date date) {
		return "/Date(" + getOffsetAdjustedDate(date).getTime() + ")/";
	}

	/**
	 * Shifts the instant by the offset TimeZone.getOffset returns for the date's fields in the
	 * default zone; an offset of +2h adds 7,200,000 ms.
	 */
	private static Date getOffsetAdjustedDate(Date date) {
		Calendar c1 = Calendar.getInstance();
		//Since date is in the phone TimeZone id.		
		c1.setTime(date);
		int offset = c1.getTimeZone().getOffset(c1.get(Calendar.ERA), c1.get(Calendar.YEAR), c1.get(Calendar.MONTH), c1.get(Calendar.DAY_OF_MONTH), c1.get(Calendar.DAY_OF_WEEK), ((c1.get(Calendar.HOUR_OF_DAY) * 60 + c1.get(Calendar.MINUTE)) * 60 + c1.get(Calendar.SECOND)) * 1000 + c1.get(Calendar.MILLISECOND));
		return new Date(date.getTime() + offset);
	}
	
	/**
	 * Get Difference Between two months
	 * 
	 * @param startDate the start date
	 * @param endDate the end date
	 * @return Gap between selected Dates in months
	 */
	public static int monthsBetween(Calendar startDate , Calendar endDate){
    	// Ignores the day of month. Nov 2019 to Feb 2020 gives (1)*12 + 1 - 10 = 3, and an end
    	// before the start gives a negative count.
    	return (endDate.get(Calendar.YEAR)-startDate.get(Calendar.YEAR))*12+endDate.get(Calendar.MONTH)-startDate.get(Calendar.MONTH);
    }
	
	/**
	 * Turns a minute count into decimal hours with two digits, rounding half up. "486" gives 8 and
	 * 6 mins, 6*100/60 = 10, so "8.10"; "3" gives 5, padded to "0.05". Non-numeric input throws
	 * NumberFormatException.
	 */
	public static String convertMinutesToHourString(String minsTotalStr){
        float f = Float.parseFloat(minsTotalStr);                
        int hoursM = (int) (f/60);
        float mins = (f % 60) *100 /60;
        int minPercent = 0;
        if( mins - (int)mins >= 0.5){
        	minPercent = ((int) mins + 1);
        }
        else{
        	minPercent = (int) mins; 
        }
        // done so that "8h 6mins" should be "8.10", "8h 15mins" should be "8.25"
        String percent = "" + minPercent;
        if(percent.length() < 2)        
        	percent = "0" + percent;        
        return hoursM+"."+percent;
    }
    /**
     * Rounds half up to a whole minute before splitting, so "125.5" becomes 126, giving "2h 6m".
     */
    public static String convertMMToHHMM(String minsTotalStr){                
        float f = Float.parseFloat(minsTotalStr);                
        int  minsTotal = 0;
        if( f - (int)f >= 0.5){
        	minsTotal = (int) Math.ceil(f);
        }
        else{
        	minsTotal = (int) f; 
        }
              
        int hours = minsTotal / 60;
        int minutes = minsTotal % 60;
        return  hours + "h " + minutes + "m";
    }	
    
    /**
     * If both ends are null, returns the zero duration "0.00" plus the translated "hrs". If only
     * one is null, that side shows its placeholder constant.
     */
    public static String getSegmentTime(Date start, Date end, boolean showDateTime) {
		String time = "0.00" + __.___2("hrs");
		String startTime = StringConstants.SCHEDULE_NO_START_TIME;
		String endTime = StringConstants.SCHEDULE_NO_END_TIME;
		if (start != null || end != null) {
			if (showDateTime) {
				if (start != null) {
					startTime = DateFormatSetting.DATE_AND_TIME_FORMAT.format(start);					
				}
				if (end != null) {
					endTime = DateFormatSetting.DATE_AND_TIME_FORMAT.format(end);					
				}
			} else {
				if (start != null) {
					startTime = DateFormatSetting.TIME_FORMAT.format(start);					
				}
				if (end != null) {
					endTime = DateFormatSetting.TIME_FORMAT.format(end);					
				}
			}
			time = startTime + " - " + endTime;
		}		
		return time;
	}	
}
