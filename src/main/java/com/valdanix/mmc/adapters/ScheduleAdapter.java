/*
 * Builds schedule list rows from a mixed list of date header strings and line items, asking
 * GenericScheduleViewFactory for each line item view by type. The list passed to the constructor
 * is shared with ArrayAdapter's storage, so updateItems refills it in place and then notifies the
 * list view.
 */
package com.valdanix.mmc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.ui.shift.GenericScheduleActivity;
import com.valdanix.mmc.ui.shift.GenericScheduleViewFactory;
import com.valdanix.mmc.ui.shift.ScheduleActivity;
import com.valdanix.mmc.ui.shift.lineitems.RequestLineItem;
import com.valdanix.mmc.ui.shift.lineitems.ScheduledLineItem;
import com.valdanix.mmc.ui.shift.lineitems.SwapLineItem;
import com.valdanix.mmc.ui.shift.lineitems.UnscheduledLineItem;

import java.util.ArrayList;

public class ScheduleAdapter extends ArrayAdapter<GroupedShift> {

	private ScheduleActivity activity;
	/**
	 * Same list object given to super. The raw type lets it hold headers and line items despite
	 * the GroupedShift type parameter.
	 */
	private ArrayList<Object> items;

	@Override
	public boolean isEnabled(int position) {
		// Every row, headers included, can be tapped.
		return true;
	};

	private GenericScheduleViewFactory viewFactory;
	public ScheduleAdapter(Context context, int textViewResourceId, ArrayList items) {

		super(context, textViewResourceId, items);
		// The context must be a ScheduleActivity and also a GenericScheduleActivity, or these
		// casts throw.
		this.activity = (ScheduleActivity) context;
		this.viewFactory = new GenericScheduleViewFactory((GenericScheduleActivity)context);
		this.items = items;
	}

	// convertView is not reused; a new view is built for every row
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater vi = this.activity.getLayoutInflater();
		View view = null;
		// Rows are rendered by the item's runtime type, and the first matching instanceof branch
		// wins.
		Object obj = this.items.get(position);
		if (obj instanceof String) {
			String dateText = (String) obj;
			// Date headers are plain strings; the inflated layout's root must be a TextView for
			// the cast below.
			view = vi.inflate(R.layout.textview_shift_time, null);
			((TextView) view).setText(dateText);
		} else if (obj instanceof ScheduledLineItem) { 
			ScheduledLineItem lineItem = (ScheduledLineItem)obj;
			view = this.viewFactory.createScheduledLineItem(lineItem.getShift());
		} else if (obj instanceof RequestLineItem) {
			RequestLineItem requestLineItem = (RequestLineItem)obj;
			view = this.viewFactory.createRequestItem(requestLineItem);
		} else if (obj instanceof UnscheduledLineItem) {
			UnscheduledLineItem unscheduledLineItem = (UnscheduledLineItem) obj;
			view = this.viewFactory.createUnscheduledView(unscheduledLineItem);
		} else if (obj instanceof SwapLineItem) {
			SwapLineItem swapLineItem = (SwapLineItem) obj;
			view = this.viewFactory.createSwapItem(swapLineItem);
		} else {
			// Unknown row types show a full-width undefined label instead of failing.
			view = new TextView(this.activity);
			((TextView)view).setText(R.string.undefined);
			view.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}


		return view;
	}

	public void updateItems(ArrayList<Object> groupedShiftsDenormalized) {
		this.items.clear();
		
		// if null then we're just clearing out the old items and adjusting the listView
		if (groupedShiftsDenormalized!=null) this.items.addAll(groupedShiftsDenormalized);
		this.notifyDataSetChanged();
	} 
}
