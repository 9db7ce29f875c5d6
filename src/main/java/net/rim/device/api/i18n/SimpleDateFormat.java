/*
 * Extends java.text.SimpleDateFormat with formatLocal, which formats epoch-millisecond timestamps
 * using the given pattern.
 */
package net.rim.device.api.i18n;

import java.util.Date;

public class SimpleDateFormat extends java.text.SimpleDateFormat {

	private static final long serialVersionUID = 1L;

	public SimpleDateFormat(String formatString) {
		super(formatString);
		
	}

	public String formatLocal(long date) {
		return format(new Date(date));
	}
}
