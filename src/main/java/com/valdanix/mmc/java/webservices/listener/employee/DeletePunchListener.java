package com.valdanix.mmc.java.webservices.listener.employee;

/**
 * Answer to deleting a punch: a non-empty body is a success (null).
 */
public class DeletePunchListener extends AddTimeEntryListener {

	public DeletePunchListener(Object activity) {
		super(activity);
	}
}
