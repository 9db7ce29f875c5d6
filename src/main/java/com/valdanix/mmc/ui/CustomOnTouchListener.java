package com.valdanix.mmc.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports a horizontal swipe: toRight is true when the finger moved from
 * left to right.
 */
public abstract class CustomOnTouchListener implements View.OnTouchListener {

	private static final int MIN_SWIPE_DIPS = 50;
	private float startX;
	private float startY;

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			startY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - startX;
			float minSwipe = MIN_SWIPE_DIPS * v.getResources().getDisplayMetrics().density;
			if (Math.abs(dx) > minSwipe && Math.abs(dx) > Math.abs(event.getY() - startY)) {
				onSwipe(event, dx > 0);
				return true;
			}
			break;
		}
		return false;
	}

	public abstract void onSwipe(MotionEvent event, boolean toRight);
}
