/*
 * Keeps a list of change listeners, each added at most once, and calls each of them in the order
 * they were added when a subclass fires an event.
 */
package com.valdanix.mmc.java.model;

import java.util.Vector;

/**
 * Base of the models that tell listeners about their changes.
 */
public abstract class AbstractModel {
	private final Vector listeners = new Vector();

	public void addListener(IModelChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	public void removeListener(IModelChangeListener listener) {
		listeners.removeElement(listener);
	}

	public IModelChangeListener[] getListeners() {
		IModelChangeListener[] ret = new IModelChangeListener[listeners.size()];
		listeners.copyInto(ret);
		return ret;
	}

	protected void fireModelChangeEvent(String event, Object oldValue, Object newValue) {
		// Works on a copy, so a listener may add or remove listeners while being told without
		// disturbing this loop.
		IModelChangeListener[] current = getListeners();
		for (int i = 0; i < current.length; i++) {
			current[i].modelChanged(this, event, oldValue, newValue);
		}
	}
}
