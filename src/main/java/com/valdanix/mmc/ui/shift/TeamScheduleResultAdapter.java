/*
 * Lists team schedule search results from a Vector of shifts, one row per shift showing the
 * employee name and either the shift's time range or its segment count. getView inflates a row
 * layout only when no recycled view is passed in, then fills it from the shift at that position.
 * Every item is enabled, there is a single view type, and item ids are the shift ids; observer
 * registration does nothing, so changes to the vector are not signalled through this adapter.
 */
package com.valdanix.mmc.ui.shift;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.settings.DateFormatUtil;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;

import java.util.Vector;

/**
 * Adapter for showing the search result items that containing the shift data
 */
public class TeamScheduleResultAdapter implements ListAdapter {
	/**
	 * Held by reference as given to the constructor; getCount and getView read it directly.
	 */
	private Vector<ScheduleShiftModel> shifts;

	public TeamScheduleResultAdapter(Vector<ScheduleShiftModel> shifts) {
		this.shifts = shifts;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int i) {
		return true;
	}

	@Override
	public int getCount() {
		return shifts.size();
	}

	@Override
	public Object getItem(int i) {
		return shifts.elementAt(i);
	}

	@Override
	public long getItemId(int i) {
		// Ids come from the shift id, although hasStableIds reports false.
		return shifts.get(i).id;
	}

	@Override
	public int getItemViewType(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		RelativeLayout container;
		// Only newly inflated rows get full-width, wrap-height list parameters and the focus
		// listener that swaps between the focus and background colours; recycled rows keep theirs.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			container = (RelativeLayout) inflater.inflate(R.layout.team_schedule_search_result_item, null);
			container.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View paramView, boolean paramBoolean) {
					paramView.setBackgroundResource(paramBoolean? R.color.itemfocuscolor : R.color.backgroundcolor);					
				}
			});
		}
		else {
			container =  (RelativeLayout)view;
		} 
		
		ScheduleShiftModel curShift = this.shifts.get(i);
		
		// Employee Name
		TextView name = (TextView)container.findViewById(R.id.team_schedule_search_result_item_employee_name);
		// Name formatting comes from TeamScheduleActivity's static helper.
		String employeeName = TeamScheduleActivity.getEmployeeName(curShift);
		name.setText(employeeName);
		
		// Shift Time
		TextView shiftTime= (TextView) container.findViewById(R.id.team_schedule_search_result_item_shift_time);
		int segmentCount = curShift.getSegmentCount();
		// Zero or one segment shows the shift's own start and end in TIME_FORMAT; more shows the
		// count, e.g. 3 followed by the segments string.
		if (segmentCount <= 1) {
			shiftTime.setText(DateFormatUtil.TIME_FORMAT.format(curShift.startTime) + " - " + DateFormatUtil.TIME_FORMAT.format(curShift.endTime));
		}
		else {
			shiftTime.setText(segmentCount + " " + container.getContext().getString(R.string.segments));
		}
		
		return container;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		// Treats a null vector as empty as well as one with no elements.
		return shifts == null || shifts.size() == 0;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver arg0) {
		
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver arg0) {
	}

}
