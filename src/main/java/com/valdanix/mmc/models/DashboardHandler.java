/*
 * Retries the punch-status fetch after a delay on this Handler's thread. Each call to retry stores
 * the activity as context and posts a message two seconds later. Once the limit is passed, the
 * model is notified that the update failed. handleMessage fetches only when DataFacade has a user
 * with a session. Nothing in this class resets retryCount.
 */
package com.valdanix.mmc.models;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.inject.Inject;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.UserModel;

public class DashboardHandler extends Handler {
	public static int RETRY_LIMIT = 6;

	public int retryCount = 0;

	private static int RETRY_MSG = 999393;
	private Context context;

	@Inject
	private DashboardModel model;

	public DashboardHandler(DashboardModel model) {
		this.model = model;
	}

	@Override
	public void handleMessage(Message msg) {
		DataFacade instance = DataFacade.getInstance();
		if (instance != null) {
			UserModel user = instance.getUser();
			if (user != null) {
				String session = user.getSession();
				if (session != null){
					model.getPunchStatusIfUnknown(context);
				}
			}
		}
	}

	public void retry(Activity activity) {
		this.context = activity;
		// The check uses a post-increment, so with a limit of 6 the first six calls post messages
		// and the seventh notifies failure.
		if (retryCount++ < RETRY_LIMIT) {
			Message msg = obtainMessage(RETRY_MSG, retryCount, -1);
			sendMessageDelayed(msg, 2000L);
		} else {
			model.notifyObservers(DashboardModel.PUNCH_STATUS_UPDATE_FAILED);
		}
	}

	public void stopRetries() {
		// Pending retries are dropped, but retryCount stays as it was.
		removeMessages(RETRY_MSG);
	}

}
