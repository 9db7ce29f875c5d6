package com.valdanix.mmc.adapters;

/**
 * A key with its value, e.g. a group label with the items of that group.
 */
public class KeyValuePair<K, V> {
	private K key;
	private V value;

	public KeyValuePair() {
	}

	public KeyValuePair(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public void setKey(K key) {
		this.key = key;
	}

	public V getValue() {
		return value;
	}

	public void setValue(V value) {
		this.value = value;
	}
}
