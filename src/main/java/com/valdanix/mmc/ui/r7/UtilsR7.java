package com.valdanix.mmc.ui.r7;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.valdanix.mmc.java.model.manager.ApprovalModal;

import java.util.ArrayList;

/**
 * Small helpers shared by the R7 screens.
 */
public class UtilsR7 {

	/**
	 * The requests whose status equals one of the names, in list order. A null status never
	 * matches.
	 */
	public static ArrayList<ApprovalModal> getRequestsByStatus(ArrayList<ApprovalModal> requestsList, String[] statusNames) {
		ArrayList<ApprovalModal> matches = new ArrayList<ApprovalModal>();
		for (ApprovalModal request : requestsList) {
			for (String status : statusNames) {
				if (status.equals(request.getStatus())) {
					matches.add(request);
				}
			}
		}
		return matches;
	}

	/**
	 * Puts a space before each capital that starts a word, e.g. "TimeOffHourRequest" gives
	 * "Time Off Hour Request". Null gives null.
	 */
	public static String splitCamelCase(String s) {
		if (s == null) {
			return null;
		}
		return s.replaceAll("(?<=[a-z0-9])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])", " ");
	}

	/**
	 * Makes the row open a list of the items under the title when tapped; the pick goes to the
	 * callback with the title as key.
	 */
	public static void setOnClickFakeSpinnerListener(View fakeSpinner, final String[] items, final String title,
			final OnFakeSpinnerItemSelected callback) {
		fakeSpinner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(v.getContext()).setTitle(title)
						.setSingleChoiceItems(items, callback.getSelectedIndex(title), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								callback.onFakeSpinnerItemSelected(which, title);
							}
						}).show();
			}
		});
	}
}
