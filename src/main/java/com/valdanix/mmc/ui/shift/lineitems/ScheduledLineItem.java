package com.valdanix.mmc.ui.shift.lineitems;

import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;

// note: ScheduledLineItems do not have a onClick handler, which is why they do not implement this interface
public class ScheduledLineItem {
    /**
     * Wraps a single scheduled shift so the list can render it as a row.
     */
    private ScheduleShiftModel shift;

    public ScheduledLineItem(ScheduleShiftModel shift) {
        this.shift = shift;
    }

    public ScheduleShiftModel getShift() {
        return shift;
    }
}
