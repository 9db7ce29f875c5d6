/*
 * Wraps Android SharedPreferences to read and write string and int values by key. Each setter
 * opens an editor, puts one value and commits it synchronously before returning.
 */
package com.valdanix.j2me.framework.preference;

import android.content.SharedPreferences;

public class Preference {
	private SharedPreferences sharedPreference = null;

	public Preference(SharedPreferences pref) {
		sharedPreference = pref;
	}

	/**
	 * Returns null when the key has no stored value.
	 */
	public String getProperty(String prop) {
		return sharedPreference.getString(prop, null);
	}

	public void setProperty(String name, String value) {
		SharedPreferences.Editor editor = sharedPreference.edit();
		editor.putString(name, value);
		editor.commit();
	}

	public void setProperty(String name, int value) {
		SharedPreferences.Editor editor = sharedPreference.edit();
		editor.putInt(name, value);
		editor.commit();
	}

	public int getProperty(String prop, int defaultValue) {
		return sharedPreference.getInt(prop, defaultValue);
	}
}
