/*
 * A DateTimeButton that shows only the date and whose click opens only the date dialog.
 */
package com.valdanix.mmc.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.settings.DateFormatUtil;

/**
 * A button showing a date; a click picks it.
 */
public class DateButton extends DateTimeButton {

	public DateButton(Context context) {
		super(context);
	}

	public DateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected java.text.DateFormat getFormat() {
		return DateFormatUtil.DEFAULT_DATE;
	}

	public void onClick(View v) {
		// Passing time=false makes pick run the callback as soon as the date is set, so the label
		// updates without a time dialog.
		pick(getContext(), calendar, true, false, new Runnable() {
			public void run() {
				showTime();
			}
		}, null);
	}
}
