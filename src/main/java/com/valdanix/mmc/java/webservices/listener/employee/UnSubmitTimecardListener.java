package com.valdanix.mmc.java.webservices.listener.employee;

/**
 * Answer to unsubmitting a time card: a non-empty body is a success (null).
 */
public class UnSubmitTimecardListener extends AddTimeEntryListener {

	public UnSubmitTimecardListener(Object activity) {
		super(activity);
	}
}
