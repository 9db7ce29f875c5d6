package com.redprairie.i18n;

/**
 * The code's translation call. Only the English text ships, so the text comes back as given.
 */
public class __ {

	public static String ___2(String text) {
		return text;
	}
}
