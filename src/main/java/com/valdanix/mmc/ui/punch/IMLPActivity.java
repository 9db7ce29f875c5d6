package com.valdanix.mmc.ui.punch;

/**
 * A screen showing labours picked in an MLPModel.
 */
public interface IMLPActivity {

	/** Shows the labours picked in the model again. */
	void refreshMLPView();
}
