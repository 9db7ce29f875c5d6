package com.valdanix.mmc.java.webservices.listener.employee;

/**
 * Answers a day or interval request like the multi-target swap request: a non-empty body counts as
 * success (null); an empty one is a failure.
 */
public class MakeEmployeeRequestListener extends MakeShiftSwapRequestWithMultiTargetListener {

	public MakeEmployeeRequestListener(Object activity) {
		super(activity);
	}
}
