package com.valdanix.mmc.java.webservices.listener.employee;

/**
 * Answers an hours request like the multi-target swap request: a non-empty body counts as success
 * (null); an empty one is a failure.
 */
public class MakeEmployeeHoursRequestListener extends MakeShiftSwapRequestWithMultiTargetListener {

	public MakeEmployeeHoursRequestListener(Object activity) {
		super(activity);
	}
}
