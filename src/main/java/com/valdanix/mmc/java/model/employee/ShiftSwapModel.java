/*
 * Plain data holder for one shift swap, with a static helper that turns raw status codes into
 * display text.
 */
package com.valdanix.mmc.java.model.employee;

import java.util.Date;

public class ShiftSwapModel {
	public String status;
	public String swapId;
	public String requestId;
	public Date startTime;
	public Date endTime;
	public String amountInMinutes;
	public String descprtion;
	public boolean incoming;
	public String location;
	public String job;
	public String firstName;
	public String lastName;

	public ShiftSwapModel(String status, String id, String requestId) {
		this.status = status;
		this.swapId = id;
		this.requestId = requestId;
	}

	/**
	 * Maps each known code to a spaced label, e.g. "SwapPending" becomes "Swap Pending"; any other
	 * string is returned unchanged, and a null status throws because equals is called on it.
	 */
	public static String MapStatusText(String status) {
		if (status.equals("IncomingSwap"))
			status = "Incoming Swap";
		else if (status.equals("SwapPending"))
			status = "Swap Pending";
		else if (status.equals("AwaitingManager"))
			status = "Awaiting Manager";
		else if (status.equals("RecipientDenied"))
			status = "Recipient Denied";
		else if (status.equals("ManagerDenied"))
			status = "Manager Denied";
		else if (status.equals("SenderCanceled"))
			status = "Sender Canceled";
		else if (status.equals("Canceled"))
			status = "Canceled";
		return status;
	}

}
