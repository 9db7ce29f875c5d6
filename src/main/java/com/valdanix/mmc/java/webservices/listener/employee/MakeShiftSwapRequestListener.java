package com.valdanix.mmc.java.webservices.listener.employee;

/**
 * Answered like the multi-target swap request: any non-empty body is success, nothing is read.
 */
public class MakeShiftSwapRequestListener extends MakeShiftSwapRequestWithMultiTargetListener {

	public MakeShiftSwapRequestListener(Object rootContext) {
		super(rootContext);
	}
}
