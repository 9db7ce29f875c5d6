/*
 * Turns clicks in an expandable list of shifts into messages sent to a Handler. Each message has
 * what = 0, arg1 = the group index, arg2 = the child index (or -1 for a group click) and obj = the
 * shift at that group index. The shifts vector must therefore be in the same order as the list's
 * groups. Only group clicks on shifts with fewer than two segments are consumed and sent. Any
 * other group click returns false, so the list handles it as usual.
 */
package com.valdanix.mmc.ui.shift;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;

import java.util.Vector;

public class SearchResultViewClickHandler 
					implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

	private static final String TAG = "SearchResultViewClickHandler";
	private Activity act;
	public Handler handler; 
	private Vector<ScheduleShiftModel> shifts; 
	
	public SearchResultViewClickHandler(Activity act,Handler handler, Vector<ScheduleShiftModel> shifts) {
		this.act = act;
		this.handler = handler;
		this.shifts = shifts;
	}
	
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		
		parent.getAdapter();
		
		ScheduleShiftModel scheduleShiftModel = shifts.get(groupPosition);
		
		Message msg = handler.obtainMessage(0, groupPosition, childPosition, scheduleShiftModel);     
		handler.sendMessage(msg);
		
		// Returning true marks the child click as handled.
		return true;
	}

	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		boolean retval = false;
		
		ScheduleShiftModel s = this.shifts.get(groupPosition);
		Log.d(TAG, "Segment Count = "+s.getSegmentCount());
		if (s.getSegmentCount() < 2){
			Message msg = handler.obtainMessage(0,groupPosition, -1, this.shifts.get(groupPosition));     
			handler.sendMessage(msg);
			retval = true;
		}
		
		return retval;
	}

}
