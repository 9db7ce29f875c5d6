package com.valdanix.mmc.java.model.manager;

/**
 * A job of the manager's organisation: its id and full name.
 */
public class ShiftOfferJob {
	private int id;
	private String longName;

	public ShiftOfferJob(int id, String longName) {
		this.id = id;
		this.longName = longName;
	}

	public int getId() {
		return id;
	}

	public String getLongName() {
		return longName;
	}
}
