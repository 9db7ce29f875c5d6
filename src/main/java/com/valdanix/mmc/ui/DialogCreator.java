/*
 * Fills a shared request-summary layout from an approval request and wraps it in an alert dialog
 * with only an OK button; addLine appends one "name: value" text row for each property or comment.
 */
package com.valdanix.mmc.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.settings.DateFormatUtil;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.Comment;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.utils.MobileConnectConstants;
import com.valdanix.mmc.utils.RequestDisplayValues;

import java.text.DateFormat;
import java.util.Vector;

/**
 * Builds the dialogs that several screens share.
 */
public class DialogCreator {

	/**
	 * Fills the inflated request_summary layout from the request (type, status, dates, one line per
	 * property and per comment) and wraps it in a dialog with an OK button. Hour and interval
	 * requests show their times; the others show days.
	 */
	public static Dialog CreateRequestSummaryDialog(Activity activity, LinearLayout requestSummaryLayout, ApprovalModal request) {
		((TextView) requestSummaryLayout.findViewById(R.id.type)).setText(request.getDetailedDisplayType());
		((TextView) requestSummaryLayout.findViewById(R.id.requestStatus)).setText(request.getDisplayStatus());

		// Only the hour and interval time-off types show a date with a time; every other type
		// shows month and day, so its start and end show no clock time.
		boolean withTime = request.getType().equals(MobileConnectConstants.TIME_OFF_HOUR_REQUEST)
				|| request.getType().equals(MobileConnectConstants.TIME_OFF_INTERVAL_REQUEST);
		DateFormat df = withTime ? DateFormatUtil.DATE_AND_TIME_FORMAT : DateFormatUtil.MONTH_DAY_FORMAT;
		((TextView) requestSummaryLayout.findViewById(R.id.startDate)).setText(df.format(request.getStartDate()));
		((TextView) requestSummaryLayout.findViewById(R.id.endDate)).setText(df.format(request.getEndDate()));

		// Keys and values are parallel vectors read at the same index, so the value vector must be
		// at least as long as the key vector.
		LinearLayout properties = (LinearLayout) requestSummaryLayout.findViewById(R.id.propertyList);
		for (int i = 0; i < request.getPropertyKey().size(); i++) {
			addLine(activity, properties, RequestDisplayValues.getDisplayName(request.getPropertyKey().elementAt(i).toString()),
					RequestDisplayValues.getDisplayValue(request.getPropertyValue().elementAt(i).toString()));
		}
		// Comments are added to the same list after the properties; a null vector adds no lines.
		Vector comments = request.getComments();
		if (comments != null) {
			for (int i = 0; i < comments.size(); i++) {
				Comment c = (Comment) comments.elementAt(i);
				addLine(activity, properties, c.commentType, c.commentNote);
			}
		}

		return new AlertDialog.Builder(activity).setTitle(R.string.details).setView(requestSummaryLayout)
				.setPositiveButton(R.string.ok, null).create();
	}

	private static void addLine(Activity activity, LinearLayout container, String name, String value) {
		TextView line = new TextView(activity);
		// A null value prints as an empty string, so a property named X with no value shows as "X:
		// ".
		line.setText(name + ": " + (value == null ? "" : value));
		container.addView(line);
	}
}
