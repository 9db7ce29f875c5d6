package com.valdanix.mmc.java.model.employee;

import com.valdanix.mmc.java.model.AbstractModel;

import java.util.Date;
import java.util.Vector;

import net.rim.device.api.util.IntHashtable;

/**
 * TimeCard summary for each day of the time card including time entries,
 * punch in/out information, exception information, time totals, etc
 * for the day.
 * 
 */
public class TimeCardDayModel extends AbstractModel{

    public Vector punchInOutPairs;
    public String status;
    public TotalDayModel totalModel;
    public TimeDayEntryModel timeEntryModel;
    public Date date;
    public String id;
    /**
     * Keyed by the int index given to addExceptions. Putting the same index again replaces the
     * earlier exception.
     */
    public IntHashtable exceptionsList;
    
   

	public TimeCardDayModel(Date date){
        this.date = date;
        exceptionsList = new IntHashtable();
    }
    
    /**
     * Counts distinct keys, so a replaced exception counts once.
     */
    public int getNumberExceptionsInDay(){
        return exceptionsList.size();
    }
    
    /**
	 * addExceptions - Add the exception to the exceptionsList.
	 */
	public void addExceptions(int index, ExceptionModel exceptionModel){
		exceptionsList.put(index, exceptionModel);
	}
	
	/**
	 * getExceptionModel - Returns the ExceptionModel stored under the given id, or null
	 */
	public ExceptionModel getExceptionModel(int id){
		
		// Null when no exception is stored under id.
		Object expModel = exceptionsList.get(id);
		
		if(expModel!=null){
			expModel = (ExceptionModel)expModel;
		}else{
			expModel = null;
		}
		
		return (ExceptionModel)expModel;
	}
}
