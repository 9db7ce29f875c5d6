package com.valdanix.mmc.java.model.manager;

import java.util.Vector;

/**
 * An employee whose time still waits for the manager's sign-off, with the pending time card periods
 * (TimeCardPeriodModel).
 */
public class SignOffModel {
	private String id;
	private String name;
	private Vector timeCardList;

	public SignOffModel(String id, String name, Vector timeCardList) {
		this.id = id;
		this.name = name;
		this.timeCardList = timeCardList;
	}

	/** The employee's id. */
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Vector getTimeCardList() {
		return timeCardList;
	}
}
