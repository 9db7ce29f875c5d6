/*
 * Lazily creates one shared reference whose messenger is the Android messenger instance taken when
 * the reference is built.
 */
package com.valdanix.mmc.java;

import com.valdanix.mmc.app.AndroidApplicationMessenger;

/**
 * Holds the application's messenger for the shared code.
 */
public class ApplicationReference {

	private static ApplicationReference applicationReference;

	/**
	 * Public and assignable, so code may replace the messenger that getAppMessenger returns.
	 */
	public ApplicationMessenger appMessenger = AndroidApplicationMessenger.getInstance();

	public static ApplicationReference getApplicationReference() {
		if (applicationReference == null) {
			applicationReference = new ApplicationReference();
		}
		return applicationReference;
	}

	public ApplicationMessenger getAppMessenger() {
		return appMessenger;
	}
}
