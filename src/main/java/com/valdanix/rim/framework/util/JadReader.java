/*
 * Loads the app.jad asset once into a Properties table on first use and returns trimmed values
 * from it.
 */
package com.valdanix.rim.framework.util;

import com.valdanix.j2me.framework.app.MMCApplication;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the application's settings file, app.jad in the assets. A missing key gives null.
 */
public class JadReader {

	private static JadReader jadReader;
	private final Properties properties = new Properties();

	private JadReader() {
		// A failed read only prints the trace and leaves the table empty, so every lookup then
		// gives null.
		try {
			InputStream in = MMCApplication.getInstance().getAssets().open("app.jad");
			properties.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static JadReader getJadReader() {
		if (jadReader == null) {
			jadReader = new JadReader();
		}
		return jadReader;
	}

	public String getProperty(String key) {
		String value = properties.getProperty(key);
		// Surrounding whitespace is cut, so "  x " comes back as "x".
		return value == null ? null : value.trim();
	}
}
