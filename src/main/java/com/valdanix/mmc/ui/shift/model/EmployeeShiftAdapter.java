/*
 * Two-line list adapter for an employee's shifts. Each row is inflated fresh from the platform
 * two-line layout. The top line names the job, taken from the shift itself or else built from its
 * segments. The bottom line gives the start and end date and time, followed by the location names
 * of the segments, all in black.
 */
package com.valdanix.mmc.ui.shift.model;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.settings.DateFormatUtil;

import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.ui.shift.GenericScheduleViewFactory;

import java.util.ArrayList;

public class EmployeeShiftAdapter extends ArrayAdapter<ScheduleShiftModel> {

    private final Activity act;
    private final ArrayList<ScheduleShiftModel> shifts;

    public EmployeeShiftAdapter(final Activity selectTargetShiftFromEmployeeActivity,
                                final ArrayList<ScheduleShiftModel> shifts) {
        super(selectTargetShiftFromEmployeeActivity, android.R.layout.simple_list_item_2, shifts);
        act = selectTargetShiftFromEmployeeActivity;
        this.shifts = shifts;
    }

    @Override
    public View getView(final int pos, final View view, final ViewGroup parent) {
        ScheduleShiftModel s = shifts.get(pos);
        // convertView is not reused; every call inflates a new row.
        View v = act.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, null);
        TextView tv1 = (TextView) v.findViewById(android.R.id.text1);
        // A null job field falls back to the job names that GenericScheduleViewFactory derives
        // from shiftSegmentList.
        if (s.job != null) {
            tv1.setText(s.job);
        } else {
            tv1.setText(getJob(s));
        }
        tv1.setTextColor(Color.BLACK);
        TextView tv2 = (TextView) v.findViewById(android.R.id.text2);
        // Date and time appear for both ends, so a shift crossing midnight shows two different
        // days. The newline puts the location names on a separate line inside the second text
        // view.
        String str = DateFormatUtil.SHORT_MONTH_DAY.format(s.getStartTime()) + " "
                + DateFormatUtil.TIME_FORMAT.format(s.getStartTime()) + " - "
                + DateFormatUtil.SHORT_MONTH_DAY.format(s.getEndTime()) + " "
                + DateFormatUtil.TIME_FORMAT.format(s.getEndTime()) + "\n" + getLocation(s);
        tv2.setTextColor(Color.BLACK);
        tv2.setText(str);
        return v;
    }

    /**
     * Both helpers delegate to GenericScheduleViewFactory using only the shift's segment list.
     */
    private String getJob(final ScheduleShiftModel s) {
        return GenericScheduleViewFactory.getJobNames(s.shiftSegmentList);
    }

    private String getLocation(final ScheduleShiftModel s) {
        return GenericScheduleViewFactory.getLocationNames(s.shiftSegmentList);
    }
}
