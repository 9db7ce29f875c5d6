package net.rim.device.api.i18n;

import java.util.Date;

public class SimpleDateFormat extends java.text.SimpleDateFormat {

	private static final long serialVersionUID = 1L;

	public SimpleDateFormat(String formatString) {
		super(formatString);
		
	}

	/**
	 * Ignores the pattern and uses Date.toLocaleString on the millisecond value.
	 */
	public String formatLocal(long date) {
		Date d = new Date(date);
		return d.toLocaleString();
	}
}
