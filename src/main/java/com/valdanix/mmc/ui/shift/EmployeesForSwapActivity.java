package com.valdanix.mmc.ui.shift;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.inject.Inject;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.ui.BaseShiftSwapActivity;
import com.valdanix.mmc.ui.shift.model.EmployeeAdapter;
import com.valdanix.mmc.ui.shift.model.ScheduleModel;
import com.valdanix.mmc.ui.shift.model.ShiftSwapEmployeeModel;

/**
 * Lists the employees holding shifts the user's shift (extra "shiftId") can be swapped with. Picking
 * one stores it as the target employee; in the swap workflow (started for a result) the target's
 * shifts are shown next, otherwise the screen just closes.
 */
public class EmployeesForSwapActivity extends BaseShiftSwapActivity implements AdapterView.OnItemClickListener {

	@Inject
	ShiftSwapEmployeeModel model;
	private EmployeeAdapter adapter;
	private int shiftId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_target_shift_from_employee);
		setScreenTitle(R.string.shift_swap_employees);
		shiftId = getIntent().getIntExtra("shiftId", -1);

		model.employees.clear();
		adapter = new EmployeeAdapter(this, R.layout.target_shift_swap_employee_list_item, model);
		ListView list = (ListView) findViewById(R.id.targetEmployeeShiftsListView);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		adapter.update(true, shiftId);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		model.targetEmployee = model.employees.get(position);
		if (getCallingActivity() != null) {
			startActivityForResult(new Intent(this, SelectTargetShiftFromEmployeeActivity.class),
					ScheduleModel.SHIFT_SWAP_WORKFLOW);
		} else {
			finish();
		}
	}

	@Override
	protected void refresh() {
		adapter.update(true, shiftId);
	}
}
