/*
 * Shows both sides of a shift swap and submits it. onCreate fills two groups of text views through
 * showShift. The first holds the user's selected shift from the injected ScheduleModel, and the
 * second holds the target shift and employee from the injected ShiftSwapEmployeeModel, so both
 * models must already hold those picks when this screen opens. The confirm button sends a single
 * request whose target list holds just the one picked shift. On success the result code is set
 * before finishing, so the caller can close the rest of the workflow.
 */
package com.valdanix.mmc.ui.shift;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.settings.DateFormatUtil;

import com.google.inject.Inject;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.java.webservices.info.employee.MakeShiftSwapRequestWithMultiTargetInfo;
import com.valdanix.mmc.java.webservices.listener.employee.MakeShiftSwapRequestWithMultiTargetListener;
import com.valdanix.mmc.ui.BaseShiftSwapActivity;
import com.valdanix.mmc.ui.shift.model.ScheduleModel;
import com.valdanix.mmc.ui.shift.model.ShiftSwapEmployeeModel;

/**
 * Last step of the swap workflow: shows the offered shift (the user's selected shift) and the
 * requested one (the target employee's) and sends the request; on success it returns
 * SHIFT_SWAP_SUCCESSFUL, which closes the workflow's screens up to the schedule.
 */
public class ConfirmShiftSwapActivity extends BaseShiftSwapActivity {

	@Inject
	ScheduleModel scheduleModel;
	@Inject
	ShiftSwapEmployeeModel model;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_shift_swap);
		setScreenTitle(R.string.confirm_shift_swap);
		addRefreshOption = false;

		showShift(scheduleModel.selectedShift, DataFacade.getInstance().getUserEmployeeModel().getName(), R.id.offeredEmployeeValue,
				R.id.offeredJobValue, R.id.offeredLocationValue, R.id.offeredDateValue);
		showShift(model.targetShift, model.targetEmployee.getName(), R.id.requestedEmployeeValue, R.id.requestedJobValue,
				R.id.requestedLocationValue, R.id.requestedDateValue);

		findViewById(R.id.btnConfirmSwap).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendSwapRequest();
			}
		});
	}

	/**
	 * Writes one side of the swap into the four views whose ids are passed. The time reads as the
	 * start's full date and time, then " - ", then only the end's clock time.
	 */
	private void showShift(ScheduleShiftModel shift, String employee, int employeeId, int jobId, int locationId, int dateId) {
		((TextView) findViewById(employeeId)).setText(employee);
		((TextView) findViewById(jobId)).setText(shift.job);
		((TextView) findViewById(locationId)).setText(shift.location);
		((TextView) findViewById(dateId)).setText(DateFormatUtil.DATE_AND_TIME_FORMAT.format(shift.startTime) + " - "
				+ DateFormatUtil.TIME_FORMAT.format(shift.endTime));
	}

	private void sendSwapRequest() {
		// The service takes an array of target shift ids. Only the one picked shift is sent,
		// together with the user's id.
		MakeShiftSwapRequestWithMultiTargetInfo info = new MakeShiftSwapRequestWithMultiTargetInfo(scheduleModel.selectedShift.id,
				new int[] { model.targetShift.id }, DataFacade.getInstance().getUserId());
		MakeShiftSwapRequestWithMultiTargetListener listener = new MakeShiftSwapRequestWithMultiTargetListener(this) {
			protected void networkRequestSuccess(Object result) {
				// setResult has to run before finish for the code to reach the activity that
				// started this one for a result.
				setResult(ScheduleModel.SHIFT_SWAP_SUCCESSFUL);
				finish();
			}
		};
		// The listener gets its progress text before submitRequest starts the call.
		listener.showSendMessage(getString(R.string.submitting_shift_swap_request_));
		new HttpNetworkRequest(info, listener).submitRequest();
	}
}
