package com.valdanix.j2me.framework.util;

import java.util.regex.Pattern;

/**
 * Splits text at a literal delimiter, keeping empty parts: split("a||b", "|") gives a, "" and b.
 * No text gives no parts.
 */
public class StringTokenizer {

	public static String[] split(String text, String delimiter) {
		return text == null ? new String[0] : text.split(Pattern.quote(delimiter), -1);
	}
}
