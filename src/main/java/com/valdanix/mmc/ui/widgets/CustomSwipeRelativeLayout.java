/*
 * Forwards touches to its registered touch listener and takes over a gesture once it becomes a
 * horizontal swipe. Down, up and cancel are passed to the listener but never intercepted. On move,
 * the first axis whose travel passes a density-scaled bound locks the gesture, and only a
 * horizontal lock intercepts it.
 */
package com.valdanix.mmc.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * This class is used to capture horizontal swipe gestures, intercept them and
 * pass the touch events to its touch listener for tracking.
 *
 */
public class CustomSwipeRelativeLayout extends RelativeLayout {

	private int mDragBoundsInPx = 0;

	private static final int DRAG_BOUNDS_IN_DP = 20;
	private static final int SCROLL_LOCK_NONE = 0;
	private static final int SCROLL_LOCK_VERTICAL = 1;
	private static final int SCROLL_LOCK_HORIZONTAL = 2;

	private float mTouchStartX;
	private float mTouchStartY;
	View.OnTouchListener listener = null;
	private int mScrollLock = SCROLL_LOCK_NONE;

	public CustomSwipeRelativeLayout(Context context) {
		super(context);
		initDragBounds(context);
	}

	public CustomSwipeRelativeLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		initDragBounds(context);
	}

	private void initDragBounds(Context context) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds dp to pixels: at density 1.5, 20 * 1.5 + 0.5 = 30.5, truncated to 30 px.
		this.mDragBoundsInPx = (int) (DRAG_BOUNDS_IN_DP * scale + 0.5f);
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {

		int action = ev.getAction();
		boolean result = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			this.mTouchStartX = ev.getX();
			this.mTouchStartY = ev.getY();
			this.mScrollLock = SCROLL_LOCK_NONE;
			if (this.listener != null) {
				this.listener.onTouch(this, ev);
			}
			super.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (this.listener != null) {
				this.listener.onTouch(this, ev);
			}
			super.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// After a vertical lock, moves are ignored and the children keep the gesture.
			if (mScrollLock != SCROLL_LOCK_VERTICAL) {
				float touchDistanceX = ev.getX() - mTouchStartX;
				float touchDistanceY = ev.getY() - mTouchStartY;
				// Vertical is tested first, so a move past both bounds at once locks vertical.
				if (Math.abs(touchDistanceY) > this.mDragBoundsInPx) {
					this.mScrollLock = SCROLL_LOCK_VERTICAL;
				} else if (Math.abs(touchDistanceX) > this.mDragBoundsInPx) {
					if (this.listener != null)
						this.listener.onTouch(this, ev);
					this.mScrollLock = SCROLL_LOCK_HORIZONTAL;
					// Returning true takes the gesture from the children; this crossing move was
					// already handed to the listener.
					result = true;
				} else
					result = false;
			}
			break;
		}

		return result;
	}

	public void setOnTouchListener(View.OnTouchListener l) {
		super.setOnTouchListener(l);
		this.listener = l;
	}
}
