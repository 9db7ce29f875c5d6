/*
 * Lists the chosen target employee's shifts for one period so the user can pick a shift to swap
 * for. The injected ShiftSwapEmployeeModel supplies both the header name and the list adapter. A
 * tap stores that shift as the model's target and opens the confirmation screen within the swap
 * workflow. refresh clears the model and reloads it.
 */
package com.valdanix.mmc.ui.shift;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.ui.BaseShiftSwapActivity;
import com.valdanix.mmc.ui.shift.model.EmployeeShiftAdapter;
import com.valdanix.mmc.ui.shift.model.ScheduleModel;
import com.valdanix.mmc.ui.shift.model.ShiftSwapEmployeeModel;

public class SelectTargetShiftFromEmployeeActivity extends BaseShiftSwapActivity implements AdapterView.OnItemClickListener{
	
	@Inject
	ShiftSwapEmployeeModel model;
	
	ListView targetEmployeeShiftsListView;
	TextView titleName;
	private EmployeeShiftAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.select_target_shift_from_employee);
		
		 titleName = (TextView)this.findViewById(R.id.titleName);
		 targetEmployeeShiftsListView = ( ListView ) this.findViewById( R.id.targetEmployeeShiftsListView);
		 
		 // model.targetEmployee must be set before this screen starts. The title reads
		 // "<name>:<shifts label>".
		 titleName.setText(model.targetEmployee.getName()+":" +getString(R.string.shifts));
		 adapter = model.getEmployeeShiftAdapter(this);
		 
		 targetEmployeeShiftsListView.setAdapter(adapter);
		 targetEmployeeShiftsListView.setOnItemClickListener(this);
		 
		 // The model is cleared after the adapter is attached and before the period is loaded.
		 model.clear();
		 model.updatePeriod(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The chosen shift is stored on the shared model rather than passed as an extra to
		// ConfirmShiftSwapActivity.
		model.targetShift = model.getShift(position);
		Intent i = new Intent(this,ConfirmShiftSwapActivity.class);
		startActivityForResult(i, ScheduleModel.SHIFT_SWAP_WORKFLOW);
		
	}
	
	@Override
	protected void refresh() {
		model.clear();
		model.update(true, this);
	}
	
}
