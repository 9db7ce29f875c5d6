package com.valdanix.mmc.java.model;

/**
 * Hears a model's changes: the event name with the old and new values.
 */
public interface IModelChangeListener {

	void modelChanged(AbstractModel model, String event, Object oldValue, Object newValue);
}
