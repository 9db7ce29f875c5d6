/*
 * Keeps change listeners and calls each with the source and a change code whenever a subclass
 * notifies.
 */
package com.valdanix.mmc.models;

import java.util.ArrayList;

/**
 * A model that tells its listeners what changed.
 */
public class SimpleObservable<T> {
	private final ArrayList<OnChangeListener<T>> listeners = new ArrayList<OnChangeListener<T>>();

	public void addListener(OnChangeListener<T> listener) {
		// A listener added twice is kept once, so it hears each change only once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(OnChangeListener<T> listener) {
		listeners.remove(listener);
	}

	protected void notifyObservers(T source, int changeCode) {
		// Iterates over a copy, so a listener may add or remove listeners inside onChange without
		// breaking the loop.
		for (OnChangeListener<T> listener : new ArrayList<OnChangeListener<T>>(listeners)) {
			listener.onChange(source, changeCode);
		}
	}
}
