/*
 * Schedule list row for an approval request: tapping it stores the request on the hosting schedule
 * activity and then shows the dialog identified by dialogId.
 */
package com.valdanix.mmc.ui.shift.lineitems;

import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.ui.shift.GenericScheduleActivity;

public class RequestLineItem implements IScheduleListItemClickHandler {
    private ApprovalModal request;
    private int dialogId;
    private GenericScheduleActivity activity;

    public RequestLineItem(ApprovalModal request, GenericScheduleActivity scheduleActivity, int dialogId) {
        this.request = request;
        this.dialogId = dialogId;
        activity = scheduleActivity;
    }

    public ApprovalModal getRequest() {
        return request;
    }

    public int getDialogId() {
        return dialogId;
    }

    @Override
    public void doClick() {        
        activity.setRequest(request);
        // Discarding the activity's cached dialog first makes showDialog build it again, so it
        // reflects the request just set rather than an earlier one.
        activity.removeDialog(dialogId);
        activity.showDialog(dialogId);
    }
}
