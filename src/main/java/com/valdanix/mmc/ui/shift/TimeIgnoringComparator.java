package com.valdanix.mmc.ui.shift;

import java.util.Comparator;
import java.util.Date;

/**
 * A comparator implementation that ignores the time and compares only the 
 * date values of the date objects.
 */
public class TimeIgnoringComparator implements Comparator<Date> {
  
  /**
   * Compares year, then month, then day of month in the default time zone, so 08:00 and 22:00 on
   * one day give 0. A null date throws.
   */
  public int compare(Date o1, Date o2){
        if(o1.getYear()!= o2.getYear())
           return  o1.getYear() - o2.getYear();
        if(o1.getMonth()!=o2.getMonth())
           return o1.getMonth() - o2.getMonth();
        return o1.getDate() - o2.getDate();
    }
}
