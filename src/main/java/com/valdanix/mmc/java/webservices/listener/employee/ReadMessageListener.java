package com.valdanix.mmc.java.webservices.listener.employee;

/**
 * Only tells success from failure, like the multi-target swap request; the reply carries nothing
 * else the app uses.
 */
public class ReadMessageListener extends MakeShiftSwapRequestWithMultiTargetListener {

	public ReadMessageListener(Object activity) {
		super(activity);
	}
}
