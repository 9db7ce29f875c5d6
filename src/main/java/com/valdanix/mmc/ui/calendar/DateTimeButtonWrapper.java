/*
 * Lets any ViewGroup act as a date-and-time picker without showing text: it keeps its own
 * Calendar, runs DateTimeButton.pick on click and tells one listener after each finished pick or
 * cancel. Callers read the value through getTime or getTimeFormatted, and can set a reset date
 * that a cancel restores.
 */
package com.valdanix.mmc.ui.calendar;

import android.view.View;
import android.view.ViewGroup;

import app.settings.DateFormatUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Makes a row (any view group) pick a date and time when clicked; the listener hears each pick. A
 * cancelled pick puts the time back to the reset date.
 */
public class DateTimeButtonWrapper implements View.OnClickListener {

	public interface DateTimeChangeListener {
		void onDateTimeChange(DateTimeButtonWrapper wrapper);
	}

	private final ViewGroup view;
	private final Calendar calendar = Calendar.getInstance();
	private Date resetDate;
	private DateTimeChangeListener listener;

	public DateTimeButtonWrapper(ViewGroup view) {
		this.view = view;
		view.setOnClickListener(this);
	}

	public void setTime(Date time) {
		calendar.setTime(time);
	}

	public Date getTime() {
		return calendar.getTime();
	}

	public void setResetDate(Date resetDate) {
		this.resetDate = resetDate;
	}

	public String getTimeFormatted() {
		return DateFormatUtil.SHORT_MONTH_DAY_YEAR_TIME_FORMAT.format(calendar.getTime());
	}

	public void enabled(boolean enabled) {
		// Only the click listener is removed; the view's enabled state is left alone, so taps
		// simply do nothing.
		view.setOnClickListener(enabled ? this : null);
	}

	public void setDateTimeChangeListener(DateTimeChangeListener listener) {
		this.listener = listener;
	}

	public void onClick(View v) {
		DateTimeButton.pick(view.getContext(), calendar, true, true, new Runnable() {
			public void run() {
				changed();
			}
		}, new Runnable() {
			public void run() {
				// With no reset date a cancel keeps the calendar as it is, including a date picked
				// before the time dialog was cancelled; the listener is told in both cases.
				if (resetDate != null) {
					calendar.setTime(resetDate);
				}
				changed();
			}
		});
	}

	private void changed() {
		if (listener != null) {
			listener.onDateTimeChange(this);
		}
	}
}
