package com.valdanix.mmc.java.model.employee;

import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;

import java.util.Date;
import java.util.Vector;

/**
 * The time entries (pay code amounts) of one day of a time card. The editable vectors, labors,
 * jobIds and workRules are parallel: index i of each belongs to the same entry.
 */
public class TimeDayEntryModel {

	public Vector payCodeEditablePayCode = new Vector(); // String
	public Vector payCodeEditableValue = new Vector(); // String
	public Vector labors = new Vector(); // MultiLabourOption[] or null
	public Vector jobIds = new Vector(); // JobModel or null
	public Vector workRules = new Vector(); // String or null
	public Vector payCodeNonEditablePayCode = new Vector(); // String
	public Vector payCodeNonEditableValue = new Vector(); // String
	public Vector propertiesKey = new Vector(); // String
	public Vector propertiesValue = new Vector(); // String
	public String amount;

	private long entryDateTicks;

	public TimeDayEntryModel(Date entryDate) {
		Date temp = (entryDate == null) ? (new Date()) : entryDate;
		entryDateTicks = temp.getTime();
	}

	public void addTimeEntryEdit(String name, String value, String workRule, JobModel job, MultiLabourOption[] options) {
		payCodeEditablePayCode.addElement(name);
		payCodeEditableValue.addElement(value);
		workRules.addElement(workRule);
		jobIds.addElement(job);
		labors.addElement(options);
	}

	public void addTimeEntryEdit(String name, String value) {
		addTimeEntryEdit(name, value, null, null, null);
	}

	public void addTimeEntryNonEdit(String name, String value) {
		payCodeNonEditablePayCode.addElement(name);
		payCodeNonEditableValue.addElement(value);
	}

	public void addProperty(String name, String value) {
		propertiesKey.addElement(name);
		propertiesValue.addElement(value);
	}

	/** Editable and non-editable entries together. */
	public int getNumTimeEntries() {
		return payCodeEditablePayCode.size() + payCodeNonEditablePayCode.size();
	}

	public Date getEntryDate() {
		return new Date(entryDateTicks);
	}
}
