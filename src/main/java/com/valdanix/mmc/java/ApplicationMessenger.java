package com.valdanix.mmc.java;

/**
 * Lets the shared code tell the platform's user interface what happened.
 */
public interface ApplicationMessenger {

	void loginSuccessful();

	void showDialogInfo(String msg);

	void showExpiredDialogThenExit();

	void logoutSuccessful(boolean isExpired);
}
