/*
 * Holds a date with a list of shifts, read through getters. The list is kept by reference, not
 * copied, so the caller's later changes show through getShifts.
 */
package com.valdanix.mmc.adapters;

import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;

import java.util.ArrayList;
import java.util.Date;

public class GroupedShift {
	private Date _date;
	private ArrayList<ScheduleShiftModel> _shifts;
	
	public GroupedShift(Date date, ArrayList<ScheduleShiftModel> shifts)
	{
		_date = date;
		_shifts = shifts;
	}
	
	public Date getDate() 
	{	
		return _date;
	}
	
	public ArrayList<ScheduleShiftModel> getShifts()
	{
		return _shifts;
	}
}
