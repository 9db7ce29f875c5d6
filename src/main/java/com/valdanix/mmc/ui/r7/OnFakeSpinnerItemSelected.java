package com.valdanix.mmc.ui.r7;

/**
 * Hears the pick in a fake spinner (a row that opens a list when tapped).
 */
public interface OnFakeSpinnerItemSelected {

	void onFakeSpinnerItemSelected(int index, String key);

	/** The index to mark when the list opens. */
	int getSelectedIndex(String key);
}
