package com.valdanix.mmc.java.webservices.listener.manager;

import com.valdanix.mmc.java.webservices.listener.employee.MakeShiftSwapRequestWithMultiTargetListener;

/**
 * Answer to an approve, reject or remove-approval call, like the multi-target swap request: any
 * non-empty body is a success (null).
 */
public class ApprovalActionListener extends MakeShiftSwapRequestWithMultiTargetListener {

	public ApprovalActionListener(Object activity) {
		super(activity);
	}
}
