package com.valdanix.mmc.java.webservices.listener.employee;

/**
 * Answer to adding a punch: a non-empty body is a success (null).
 */
public class AddPunchListener extends AddTimeEntryListener {

	public AddPunchListener(Object activity) {
		super(activity);
	}
}
