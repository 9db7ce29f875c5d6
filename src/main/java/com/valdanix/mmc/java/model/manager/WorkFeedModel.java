package com.valdanix.mmc.java.model.manager;

import java.util.Date;

/**
 * One workfeed event of a manager's employee. The event link ("Approval", "MessageDetails",
 * "Timecard") says which screen a tap opens.
 */
public class WorkFeedModel {

	private int workFeedId;
	private String employeeId;
	private String name;
	private String displayText;
	private Date date;
	private String eventLink;
	private ContactInformation[] contactDetails;

	public WorkFeedModel(int workFeedId, String employeeId, String name, String displayText, Date date,
			String eventLink, ContactInformation[] contactDetails) {
		this.workFeedId = workFeedId;
		this.employeeId = employeeId;
		this.name = name;
		this.displayText = displayText;
		this.date = date;
		this.eventLink = eventLink;
		this.contactDetails = contactDetails;
	}

	public int getWorkFeedId() {
		return workFeedId;
	}

	public String getEmployeeId() {
		return employeeId;
	}

	public String getName() {
		return name;
	}

	public String getDisplayText() {
		return displayText;
	}

	public Date getDate() {
		return date;
	}

	public String getEventLink() {
		return eventLink;
	}

	/**
	 * Null when the item has no contact to open.
	 */
	public ContactInformation[] getContactDetails() {
		return contactDetails;
	}
}
