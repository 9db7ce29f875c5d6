/*
 * Base network listener that manages an optional progress dialog bound to an Activity. Creating,
 * showing and dismissing the dialog are all posted to the UI thread, and each step skips work when
 * the activity is gone or finishing. handleNetworkResult dismisses the dialog and returns false.
 */
package com.valdanix.rim.framework.network;

import android.app.Activity;
import android.app.ProgressDialog;

import com.valdanix.R;
import com.valdanix.j2me.framework.network.INetworkListener;

public abstract class RIMNetworkListener implements INetworkListener {

	public RIMNetworkListener() {
		init();
	}

	/**
	 * Non-Activity arguments are ignored, which leaves activity null, so no dialog is ever made.
	 */
	public RIMNetworkListener(Object obj) {
		if (obj instanceof Activity) {
			activity = (Activity)obj;
		}
		init();
	}

	public String errorMessage = "Could not properly connect to server";

	private void init() {
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (activity != null && !activity.isFinishing()) {
						// Creation is posted, so statusDlg may still be null when showSendMessage
						// runs; the later null checks cover that.
						statusDlg = new ProgressDialog(activity);
						statusDlg.setMessage(activity.getString(R.string.loading));
					}
				}
			});
		}
	}

	public ProgressDialog statusDlg;
	public Activity activity = null;

	public void showSendMessage() {
		showSendMessage(null);
	}

	public void showSendMessage(final String msg) {
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (activity != null && !activity.isFinishing() && statusDlg != null) {
						try {
							if(msg != null) {
								statusDlg.setMessage(msg);
							}
							// show may throw once the window is detached; the exception is printed
							// and swallowed.
							statusDlg.show();
						} catch (Exception e) {
							//view no longer attached to dialog
							System.out.println(""+e);
						}
					}
				}
			});
		}
	}

	public void closeSendMessage() {
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (activity != null && !activity.isFinishing() && statusDlg != null) {
						try {
							statusDlg.dismiss();
						} catch (Exception e) {
							//view no longer attached to dialog
							System.out.println(""+e);
						}
					}
				}
			});
		}
	}

	@Override
	public boolean handleNetworkResult(Object obj) {
		closeSendMessage();
		//close dialog
		return false;
	}
}
