package com.valdanix.mmc.java.model;

/**
 * The user's hyperfinds and the one selected, at first the first one.
 */
public class HyperfindCollection {
	private final Hyperfind[] items;
	private Hyperfind selected;

	public HyperfindCollection(Hyperfind[] items) {
		this.items = items;
		selected = items.length > 0 ? items[0] : null;
	}

	public Hyperfind[] getItems() {
		return items;
	}

	public Hyperfind getSelectedHyperfind() {
		return selected;
	}

	public void setSelectedHyperfind(Hyperfind hyperfind) {
		selected = hyperfind;
	}
}
