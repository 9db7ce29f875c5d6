/*
 * Gathers a menu item id constant and public static Class references, one for each imported
 * activity class, in one place.
 */
package com.welvatia.mmc.ui;

import com.valdanix.mmc.ui.ApprovalsActivity;
import com.valdanix.mmc.ui.ApprovalsWorkflowActivity;
import com.valdanix.mmc.ui.LoginActivity;
import com.valdanix.mmc.ui.PunchDetailsActivity;
import com.valdanix.mmc.ui.RequestsActivity;
import com.valdanix.mmc.ui.TimeCardActivity;
import com.valdanix.mmc.ui.TimeDetailsActivity;
import com.valdanix.mmc.ui.punch.PunchActivity;
import com.valdanix.mmc.ui.punch.PunchStatusActivity;
import com.valdanix.mmc.ui.shift.ScheduleActivity;
import com.valdanix.mmc.ui.shift.SwapableShiftOverviewActivity;

public class GenericImpl {

    /**
     * A compile-time constant, so it is inlined into any code that uses it and cannot change at
     * runtime.
     */
    public static final int MENU_ITEM_REFRESH = 1112;

    /**
     * These references are not final, so any code can reassign them at runtime. Readers get
     * whichever class was stored last, not necessarily the default set here.
     */
    public static Class<?> LOGIN_ACTIVITY_CLASS = LoginActivity.class;
    public static Class<?> APPROVALS_ACTIVITY_CLASS = ApprovalsActivity.class;
    public static Class<?> PUNCH_DETAILS_ACTIVITY_CLASS = PunchDetailsActivity.class;
    public static Class<?> PUNCH_ACTIVITY_CLASS = PunchActivity.class;
    public static Class<?> APPROVALS_WORKFLOW_CLASS = ApprovalsWorkflowActivity.class;
    public static Class<?> TIMECARD_ACTIVITY_CLASS = TimeCardActivity.class;
    public static Class<?> TIME_DETAILS_ACTIVITY_CLASS = TimeDetailsActivity.class;
    public static Class<?> SCHEDULE_ACTIVITY_CLASS = ScheduleActivity.class;
    public static Class<?> SWAPABLE_SHIFT_OVERVIEW_ACTIVITY_CLASS = SwapableShiftOverviewActivity.class;
    public static Class<?> REQUEST_ACTIVITY_CLASS = RequestsActivity.class;
    public static Class<?> PUNCH_STATUS_ACTIVITY_CLASS = PunchStatusActivity.class;

}
