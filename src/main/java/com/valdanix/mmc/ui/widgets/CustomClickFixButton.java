package com.valdanix.mmc.ui.widgets;

import android.content.Context;
import android.widget.Button;

/**
 * Button made in code for the time card's button row.
 */
public class CustomClickFixButton extends Button {

	public CustomClickFixButton(Context context) {
		super(context);
	}
}
