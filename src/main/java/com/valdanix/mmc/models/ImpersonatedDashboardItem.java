package com.valdanix.mmc.models;

import android.content.Intent;

/**
 * One row of the act-for-an-employee screen: its label and the screen it opens.
 */
public class ImpersonatedDashboardItem {

	private String label;
	private Intent intent;

	public ImpersonatedDashboardItem(String label, Intent intent) {
		this.label = label;
		this.intent = intent;
	}

	public String getLabel() {
		return label;
	}

	public Intent getIntent() {
		return intent;
	}
}
