package com.valdanix.mmc.java.webservices.listener.employee;

/**
 * Answer to adding, updating or deleting a time entry; also the base of the other time card
 * changes whose answer carries nothing the app reads. Answered like the multi-target swap request:
 * a non-empty body is a success (null).
 */
public class AddTimeEntryListener extends MakeShiftSwapRequestWithMultiTargetListener {

	public AddTimeEntryListener(Object activity) {
		super(activity);
	}
}
