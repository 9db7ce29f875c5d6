/*
 * Builds a yes/no exit confirmation for an activity. The id must be the one the activity showed
 * the dialog under, because the no button removes it by that id.
 */
package com.valdanix.mmc.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.valdanix.mmc.core.R;

public class UIUtils {

	/**
	 * Asks whether to leave; yes finishes the activity, no removes the dialog.
	 */
	public static Dialog createExitDialog(final Activity activity, final int id) {
		return new AlertDialog.Builder(activity)
			.setTitle(R.string.exit_confirm)
			.setMessage(R.string.are_you_sure_you_want_to_exit_)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					activity.finish();
				}
			})
			.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Removing the managed dialog makes the next showDialog with this id build it
					// again, rather than reuse it.
					activity.removeDialog(id);
				}
			})
			.create();
	}
}
