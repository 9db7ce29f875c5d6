/*
 * Wraps a Hashtable and boxes each int key to an Integer. put returns the value the key held
 * before, or null.
 */
package net.rim.device.api.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Hashtable keyed by int.
 */
public class IntHashtable {

	private final Hashtable<Integer, Object> table = new Hashtable<Integer, Object>();

	public Object put(int key, Object value) {
		return table.put(key, value);
	}

	public Object get(int key) {
		return table.get(key);
	}

	public int size() {
		return table.size();
	}

	public Enumeration elements() {
		return table.elements();
	}
}
