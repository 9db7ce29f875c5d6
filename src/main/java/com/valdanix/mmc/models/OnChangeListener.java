package com.valdanix.mmc.models;

/**
 * Hears a model's changes; the code says what changed.
 */
public interface OnChangeListener<T> {

	void onChange(T model, int changeCode);
}
