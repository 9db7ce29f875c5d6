package com.valdanix.mmc.java.webservices.listener.employee;

/**
 * Answered like the multi-target swap request: any non-empty body is success, nothing is read.
 */
public class UpdateShiftSwapRequestListener extends MakeShiftSwapRequestWithMultiTargetListener {

	public UpdateShiftSwapRequestListener(Object rootContext) {
		super(rootContext);
	}
}
