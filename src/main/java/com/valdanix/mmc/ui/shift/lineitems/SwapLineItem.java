/*
 * Schedule list row for a shift swap request. It holds the swap model and a prebuilt Intent, and
 * tapping it starts that Intent from the hosting schedule activity.
 */
package com.valdanix.mmc.ui.shift.lineitems;

import android.content.Intent;

import com.valdanix.mmc.java.model.employee.SwapShiftRequestModel;
import com.valdanix.mmc.ui.shift.GenericScheduleActivity;

public class SwapLineItem implements IScheduleListItemClickHandler {
    private SwapShiftRequestModel swap;
    private Intent intent;
    private GenericScheduleActivity activity;

    public SwapLineItem(SwapShiftRequestModel swap, Intent intent, GenericScheduleActivity activity) {
        this.swap = swap;
        this.intent = intent;
        this.activity = activity;
    }

    public SwapShiftRequestModel getSwap() {
        return swap;
    }

    public Intent getIntent() {
        return intent;
    }

    @Override
    public void doClick() {
        // The Intent is launched exactly as supplied; no swap data is added to it here.
        activity.startActivity(intent);
    }
}
