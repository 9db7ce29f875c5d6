package com.valdanix.mmc.java.model;

/**
 * A saved employee query a manager filters by.
 */
public class Hyperfind {
	private final String name;

	public Hyperfind(String name, boolean isPublic) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
