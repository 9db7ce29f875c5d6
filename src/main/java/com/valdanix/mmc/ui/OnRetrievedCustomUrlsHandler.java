package com.valdanix.mmc.ui;

/**
 * Told when the config lookup has saved the account's server URLs.
 */
public interface OnRetrievedCustomUrlsHandler {

	void onUrlsRetrieved();
}
