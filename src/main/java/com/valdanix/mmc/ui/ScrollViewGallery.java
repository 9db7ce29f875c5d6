package com.valdanix.mmc.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Holder of the time card in the time_details layout; TimeCardActivity takes it out and adds the
 * card to the root view itself.
 */
public class ScrollViewGallery extends LinearLayout {

	public ScrollViewGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
