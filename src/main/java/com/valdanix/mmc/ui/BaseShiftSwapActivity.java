package com.valdanix.mmc.ui;

import android.content.Intent;

import com.valdanix.mmc.ui.shift.model.ScheduleModel;

/**
 * Base of the shift swap screens. They start each other with ScheduleModel.SHIFT_SWAP_WORKFLOW; when
 * a later step ends the workflow (swap sent, aborted or left) each screen passes that result back and
 * closes, so it reaches the schedule.
 */
public class BaseShiftSwapActivity extends GenericActivity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ScheduleModel.SHIFT_SWAP_WORKFLOW
				&& (resultCode == ScheduleModel.SHIFT_SWAP_SUCCESSFUL || resultCode == ScheduleModel.ABORT
						|| resultCode == ScheduleModel.EXIT_SHIFT_SWAP_WORKFLOW)) {
			setResult(resultCode);
			finish();
		}
	}
}
