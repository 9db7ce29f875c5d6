package com.valdanix.mmc.java.model;

/**
 * A saved employee query a manager filters by.
 */
public class Hyperfind {
	private final String name;
	private final boolean isPublic;

	public Hyperfind(String name, boolean isPublic) {
		this.name = name;
		this.isPublic = isPublic;
	}

	public String getName() {
		return name;
	}

	public boolean isPublic() {
		return isPublic;
	}
}
