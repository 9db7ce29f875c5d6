package com.valdanix.mmc.ui.punch;

import com.valdanix.mmc.models.MLPModel;

/**
 * Carries changes of an MLPModel's labour picks to the screen that shows them.
 */
public class MLPViewMediator {
	private final IMLPActivity activity;

	public MLPViewMediator(IMLPActivity activity, MLPModel model) {
		this.activity = activity;
	}

	public void refreshLaboursSection() {
		activity.refreshMLPView();
	}
}
