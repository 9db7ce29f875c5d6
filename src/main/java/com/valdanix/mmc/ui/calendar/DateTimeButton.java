/*
 * A Button that holds a Calendar, shows it as text and lets the user change it through the
 * platform date and time dialogs. A click runs the static pick, which edits the calendar in place
 * and then calls showTime to redraw the label. Subclasses change only the format and which dialogs
 * pick opens. DateTimeButtonWrapper also uses pick, with its own calendar and callbacks.
 */
package com.valdanix.mmc.ui.calendar;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import app.settings.DateFormatUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * A button showing a date and time; a click picks the date, then the time.
 */
public class DateTimeButton extends Button implements View.OnClickListener {
	/**
	 * Starts at the current moment and is edited in place by pick; getCalendar returns this same
	 * object, so changes made through it show on the next showTime.
	 */
	protected final Calendar calendar = Calendar.getInstance();

	public DateTimeButton(Context context) {
		super(context);
		init();
	}

	public DateTimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnClickListener(this);
		// Fills the label during construction, so the button never appears blank before the first
		// pick.
		showTime();
	}

	public void setTime(Date time) {
		calendar.setTime(time);
		showTime();
	}

	public Date getTime() {
		return calendar.getTime();
	}

	public Calendar getCalendar() {
		return calendar;
	}

	protected java.text.DateFormat getFormat() {
		return DateFormatUtil.SHORT_MONTH_DAY_YEAR_TIME_FORMAT;
	}

	protected void showTime() {
		setText(getFormat().format(calendar.getTime()));
	}

	public void onClick(View v) {
		pick(getContext(), calendar, true, true, new Runnable() {
			public void run() {
				showTime();
			}
		}, null);
	}

	/**
	 * Picks the date and/or the time into the calendar, then runs done; a cancelled dialog runs
	 * cancelled (when given) and leaves the rest unpicked.
	 */
	static void pick(final Context context, final Calendar calendar, boolean date, final boolean time,
			final Runnable done, final Runnable cancelled) {
		// With date set, the time dialog opens only from inside the date callback, so it always
		// follows a confirmed date; a cancelled date dialog never reaches it.
		if (date) {
			DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// Only year, month and day change here, so hour and minute survive for the
					// time step; month is zero-based in both DatePicker and Calendar and passes
					// straight through.
					calendar.set(year, month, day);
					if (time) {
						// Recursing with date=false reuses the time branch below and carries the
						// same done and cancelled callbacks.
						pick(context, calendar, false, true, done, cancelled);
					} else {
						done.run();
					}
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			onCancel(dialog, cancelled);
			dialog.show();
		} else {
			TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker view, int hour, int minute) {
					// Only hour and minute are set; seconds and milliseconds keep whatever the
					// calendar already held.
					calendar.set(Calendar.HOUR_OF_DAY, hour);
					calendar.set(Calendar.MINUTE, minute);
					done.run();
				}
			}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(context));
			onCancel(dialog, cancelled);
			dialog.show();
		}
	}

	private static void onCancel(android.app.Dialog dialog, final Runnable cancelled) {
		// Without a cancelled callback no listener is attached, so a cancel just closes the dialog
		// and keeps any date already picked.
		if (cancelled != null) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface d) {
					cancelled.run();
				}
			});
		}
	}
}
