package com.valdanix.mmc.java.webservices.listener.employee;

/**
 * Answered like the multi-target swap request: any non-empty body is success, nothing is read.
 */
public class MakeEmployeeOpenShiftRequestListener extends MakeShiftSwapRequestWithMultiTargetListener {

	public MakeEmployeeOpenShiftRequestListener(Object rootContext) {
		super(rootContext);
	}
}
