package com.valdanix.mmc.ui.dashboard;

import android.view.View;
import android.widget.TextView;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.models.DashboardModel;
import com.valdanix.mmc.models.OnChangeListener;

/**
 * Ties one dashboard button's view to the model: the count it shows, the fetch that updates the
 * count and the screen a tap opens.
 */
public abstract class DashboardButtonMediator implements View.OnClickListener, OnChangeListener<DashboardModel> {

	public View view;
	/** While false, any change hides the count. */
	public boolean isActive = true;

	/**
	 * The model and name are those of the button; the last argument is unused (callers pass null).
	 */
	public DashboardButtonMediator(View view, DashboardModel model, String name, Object tag) {
		this.view = view;
		view.setOnClickListener(this);
		setCount(-1);
	}

	/**
	 * Shows the count in the button's badge; -1 hides the badge.
	 */
	public void setCount(int count) {
		((TextView) view.findViewById(R.id.count)).setText(String.valueOf(count));
		view.findViewById(R.id.countIndicator).setVisibility(count < 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Called when the dashboard refreshes: hides the old count until the new one arrives. Buttons
	 * with a count also start their request.
	 */
	public void fetch() {
		setCount(-1);
	}

	public abstract void onChange(DashboardModel model, int changeCode);

	public abstract void onClick(View v);
}
