/*
 * Contract for schedule list rows that perform an action when tapped.
 */
package com.valdanix.mmc.ui.shift.lineitems;

public interface IScheduleListItemClickHandler {

    void doClick();
}
