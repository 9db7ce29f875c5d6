/*
 * FIFO queue over a Vector. enQueue appends non-null objects at the tail, deQueue and peek read
 * the head, and addToFront pushes to the head.
 */
package com.valdanix.j2me.framework.util;

import java.util.Vector;

public class Queue {

	/**
	 * 0 or less means unbounded. Otherwise, reaching the limit on enQueue drops the head, so a
	 * limit of 3 holds at most 2 items.
	 */
	public int sizeLimit = -1;

	private Vector vector;

	public Queue() {
		vector = new Vector();
	}

	public void enQueue(Object obj) {
		if (obj != null) {
			vector.addElement(obj);
			if (sizeLimit > 0 && size() >= sizeLimit)
				deQueue();
		}
	}
	
	public Object elementAt(int index) {
		return vector.elementAt(index);
	}

	/**
	 * Throws when empty; check isEmpty first.
	 */
	public Object deQueue() {
		Object action = vector.elementAt(0);
		vector.removeElementAt(0);
		return action;
	}

	public void addToFront(Object obj) {
		vector.insertElementAt(obj, 0);
	}

	public int size() {
		return vector.size();
	}

	public boolean isEmpty() {
		return vector.isEmpty();
	}

	public Object peek() {
		return vector.elementAt(0);
	}
	
	public Object peekEnd() {
		return vector.elementAt(vector.size()-1);
	}
}
