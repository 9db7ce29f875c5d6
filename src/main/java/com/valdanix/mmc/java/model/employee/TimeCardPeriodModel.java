package com.valdanix.mmc.java.model.employee;

import java.util.Date;
import java.util.Vector;

/**
 * One time card period of an employee: its id, dates, status, totals and one
 * TimeCardDayModel per day.
 */
public class TimeCardPeriodModel {

	private String id;
	private Date startDate;
	private Date endDate;
	private String status;
	private int totalMins;
	private int totalHour;
	private int overtimeHours;
	private int numExceptions;
	private TotalDayModel totalModel;
	private Vector<TimeCardDayModel> timeCardDayList = new Vector<TimeCardDayModel>();

	public TimeCardPeriodModel(String id, Date startDate, Date endDate, int totalHour, int overtimeHours) {
		this.id = id;
		this.startDate = startDate;
		this.endDate = endDate;
		this.totalHour = totalHour;
		this.overtimeHours = overtimeHours;
	}

	public String getId() {
		return id;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/** The status as the time card shows it. */
	public String getDisplayStatus() {
		return status;
	}

	public void setTotalMins(int totalMins) {
		this.totalMins = totalMins;
	}

	public int getTotalHour() {
		return totalHour;
	}

	public int getOvertimeHours() {
		return overtimeHours;
	}

	public int getNumExceptions() {
		return numExceptions;
	}

	public void setNumExceptions(int numExceptions) {
		this.numExceptions = numExceptions;
	}

	public TotalDayModel getTotalModel() {
		return totalModel;
	}

	public void setTotalModel(TotalDayModel totalModel) {
		this.totalModel = totalModel;
	}

	/** The live list of days; callers add, sort and pad it in place. */
	public Vector<TimeCardDayModel> getTimeCardDayList() {
		return timeCardDayList;
	}
}
