/*
 * Shows each ImpersonatedDashboardItem as one inflated row whose label is the item's label. The
 * adapter keeps a reference to the caller's list, so later changes to it appear after
 * notifyDataSetChanged.
 */
package com.valdanix.mmc.ui.dashboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.models.ImpersonatedDashboardItem;

import java.util.ArrayList;

/**
 * The feature rows of the act-for-an-employee screen, one labelled row per item.
 */
public class ImpersonatedDashboardAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ImpersonatedDashboardItem> items;

	public ImpersonatedDashboardAdapter(Context context, ArrayList<ImpersonatedDashboardItem> items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The context must be an Activity because the inflater comes from the cast; a recycled row
		// only has its label replaced.
		View v = convertView != null ? convertView
				: ((Activity) context).getLayoutInflater().inflate(R.layout.employee_dash_item, parent, false);
		((TextView) v.findViewById(R.id.label)).setText(items.get(position).getLabel());
		return v;
	}
}
