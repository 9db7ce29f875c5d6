/*
 * Screen for composing a swap request for the shift selected in the injected ScheduleModel. The
 * target employee and target shift are chosen on EmployeesForSwapActivity and
 * SelectTargetShiftFromEmployeeActivity, and the two screens share them through the injected
 * ShiftSwapEmployeeModel. onCreate clears both targets. onResume, which runs again when the user
 * returns from those screens, reads the targets to update the button labels and enable states.
 */
package com.valdanix.mmc.ui.shift;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.ui.shift.model.ScheduleModel;
import com.valdanix.mmc.ui.shift.model.ShiftSwapEmployeeModel;

/**
 * Send shift swap request ui. The submit button is enabled once a target
 * employee or a target shift has been chosen, see
 * {@link ShiftSwapEmployeeModel}
 * 
 * 
 */
public class ShiftSwapRequestActivity extends GenericScheduleActivity {

	TextView titleName, dateSwapableShiftOverview, timeSwapableShiftOverview,
			locationSwapableShiftOverview;

	Button btnSwapWith, btnTargetShift, btnSendShiftRequest;

	/**
	 * Shared holder whose targetEmployee and targetShift fields carry the picks between screens;
	 * it is read in onResume.
	 */
	@Inject
	ShiftSwapEmployeeModel ssEmployeeModel;
	
	@Inject
	ScheduleModel model;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shift_swap_request);
		
		titleName = (TextView) findViewById(R.id.titleName);
		dateSwapableShiftOverview = (TextView) findViewById(R.id.dateSwapableShiftOverview);
		timeSwapableShiftOverview = (TextView) findViewById(R.id.timeSwapableShiftOverview);
		locationSwapableShiftOverview = (TextView) findViewById(R.id.locationSwapableShiftOverview);

		btnSwapWith = (Button) findViewById(R.id.btnSwapWith);
		btnTargetShift = (Button) findViewById(R.id.btnTargetShift);
		btnSendShiftRequest = (Button) findViewById(R.id.btnSendShiftRequest);
		
		titleName.setText(R.string.shift_swap);
		dateSwapableShiftOverview.setText(model.getFormattedShiftDate(model.selectedShift.startTime));
		timeSwapableShiftOverview.setText(model.getFormatedTimeRange(model.selectedShift.startTime, model.selectedShift.endTime));
		locationSwapableShiftOverview.setText(model.getSelectedShift().location);

		btnSwapWith.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(ShiftSwapRequestActivity.this,
						EmployeesForSwapActivity.class);
				// Passes the selected shift's id as the "shiftId" extra to the employee picker.
				i.putExtra("shiftId", model.getSelectedShift().id);
				startActivity(i);
			}
		});
		
//		reset target employee
		ssEmployeeModel.targetEmployee = null;
		// Both targets are cleared, so each new screen starts empty. The onResume that follows
		// onCreate then sees nulls and keeps the send button disabled.
		ssEmployeeModel.targetShift = null;

		btnTargetShift.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(ShiftSwapRequestActivity.this,
						SelectTargetShiftFromEmployeeActivity.class));
			}
		});

		// The target shift cannot be picked until an employee has been chosen; onResume enables it
		// once targetEmployee is set.
		btnTargetShift.setEnabled(false);
		btnSendShiftRequest.setEnabled(false);

	}

	@Override
	public void onResume() {
		super.onResume();

		if (ssEmployeeModel.targetEmployee != null) {			
			String withText = this.getString(R.string.with);
			btnSwapWith.setText(withText + ": " + ssEmployeeModel.targetEmployee.getName());
			btnTargetShift.setEnabled(true);
		}

		if (ssEmployeeModel.targetShift != null) {	
			String shiftText = this.getString(R.string.shift);
			// The label is "shift: job" on the first line and the formatted time range on the
			// second.
			btnTargetShift.setText(shiftText + ": " + ssEmployeeModel.targetShift.job + "\n"
					+ model.getFormatedTimeRange(ssEmployeeModel.targetShift.startTime, ssEmployeeModel.targetShift.endTime));
		}

		// Sending is allowed once either target is set, and disabled only when both are null.
		if (ssEmployeeModel.targetEmployee == null
				&& ssEmployeeModel.targetShift == null) {
			btnSendShiftRequest.setEnabled(false);
		} else {
			btnSendShiftRequest.setEnabled(true);
		}

	}

}
