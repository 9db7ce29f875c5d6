/*
 * A DateTimeButton that shows only the time of day and whose click opens only the time dialog.
 */
package com.valdanix.mmc.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.settings.DateFormatUtil;

/**
 * A button showing a time of day; a click picks it.
 */
public class TimeButton extends DateTimeButton {

	public TimeButton(Context context) {
		super(context);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected java.text.DateFormat getFormat() {
		return DateFormatUtil.TIME_FORMAT;
	}

	public void onClick(View v) {
		// Passing date=false goes straight to the time dialog, so the calendar's date part is
		// never touched.
		pick(getContext(), calendar, false, true, new Runnable() {
			public void run() {
				showTime();
			}
		}, null);
	}
}
