package com.valdanix.mmc.java.model.employee;

import java.util.Date;
import java.util.Vector;

/**
 * One segment of a scheduled shift: its times, job and location, and its name/value properties.
 */
public class ScheduleShiftSegmentsModel {
	public int id;
	public String type;
	public Date startTime;
	public Date endTime;
	public int jobId;
	public String jobDescription;
	public String jobDisplayName;
	public int locId;
	public String locDescription;
	public String locShortName;
	public int[] employeeIds;

	/**
	 * propertiesName and propertiesValue are parallel: index i in one pairs with index i in the other.
	 */
	private Vector propertiesName = new Vector();
	private Vector propertiesValue = new Vector();

	public ScheduleShiftSegmentsModel() {
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public String getJobDescription() {
		return jobDescription;
	}

	public void addProperty(String name, Object value) {
		propertiesName.addElement(name);
		propertiesValue.addElement(value);
	}

	public int getPropertyTableSize() {
		return propertiesName.size();
	}

	public Object getPropertyName(int index) {
		return propertiesName.elementAt(index);
	}

	public Object getPropertyValue(int index) {
		return propertiesValue.elementAt(index);
	}
}
