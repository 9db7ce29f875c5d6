package com.valdanix.mmc.java.webservices.listener.employee;

/**
 * Answer to submitting a time card: a non-empty body is a success (null).
 */
public class SubmitTimecardListener extends AddTimeEntryListener {

	public SubmitTimecardListener(Object activity) {
		super(activity);
	}
}
