/*
 * Groups a shift's overall swap status with its outgoing and incoming swaps, each in its own
 * Vector. The constants are the raw status codes that ShiftSwapModel.MapStatusText turns into
 * labels.
 */
package com.valdanix.mmc.java.model.employee;

import java.util.Vector;

/**
 * Model for holding shift swap summary 
 *
 */
public class ShiftSwapSummary 
{
	/**
	 * Public, so it can be set directly as well as through setStatus.
	 */
	public String status;
	public Vector outgoingShiftSwaps = new Vector();
	public Vector incommingShiftSwaps = new Vector();
	
	final public static String INCOMING_SWAP = "IncomingSwap";
	final public static String SWAP_PENDING = "SwapPending";
	final public static String AWAITING_MANAGER = "AwaitingManager";
	final public static String RECIPIENT_DENIED = "RecipientDenied";
	final public static String MANAGER_DENIED = "ManagerDenied";
	final public static String SENDER_CANCELED = "SenderCanceled";
	final public static String CANCELED = "Canceled";

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
