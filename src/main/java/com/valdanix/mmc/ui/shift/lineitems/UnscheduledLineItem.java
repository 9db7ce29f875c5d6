/*
 * Schedule list row for open shifts. Tapping it hands the list of open shifts to the hosting
 * activity and shows the dialog identified by dialogId, or shows a long toast when the list is
 * empty.
 */
package com.valdanix.mmc.ui.shift.lineitems;

import android.widget.Toast;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.ui.shift.GenericScheduleActivity;

import java.util.ArrayList;

public class UnscheduledLineItem implements IScheduleListItemClickHandler {

    private ArrayList<ScheduleShiftModel> openShifts;
    private int dialogId;
    private GenericScheduleActivity activity;

    public UnscheduledLineItem(ArrayList<ScheduleShiftModel> openShifts, int dialogId,
                               GenericScheduleActivity activity) {
        this.openShifts = openShifts;
        this.dialogId = dialogId;
        this.activity = activity;
    }

    public ArrayList<ScheduleShiftModel> getOpenShifts() {
        return openShifts;
    }

    public int getDialogId() {
        return dialogId;
    }

    @Override
    public void doClick() {
        // An empty list never reaches the dialog; the user gets a message instead.
        if (openShifts.size() > 0) {
            activity.setOpenShifts(openShifts);
            // Removing the cached dialog makes showDialog rebuild it with the open shifts that
            // were set just above.
            activity.removeDialog(dialogId);
            activity.showDialog(dialogId);
        } else {
            Toast.makeText(activity, R.string.no_open_shifts_found_, Toast.LENGTH_LONG).show();
        }
    }
}
