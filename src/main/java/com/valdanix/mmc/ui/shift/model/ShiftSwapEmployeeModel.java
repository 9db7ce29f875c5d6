package com.valdanix.mmc.ui.shift.model;

import android.app.Activity;
import android.content.Context;

import com.google.inject.Singleton;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.ScheduleResponseModel;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.java.webservices.info.employee.GetShiftsEligibleForSwapInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetShiftsEligibleForSwapListener;

import java.util.ArrayList;

/**
 * State of the swap workflow: the shifts other employees hold that the user's shift (shiftId) may be
 * swapped with (GetShiftsEligibleForSwap), the employees holding them, the picked employee
 * (targetEmployee) and the picked shift (targetShift).
 */
@Singleton
public class ShiftSwapEmployeeModel {

	public int currentPeriod;
	public EmployeesModel targetEmployee;
	public ScheduleShiftModel targetShift;
	public ArrayList<EmployeesModel> employees = new ArrayList<EmployeesModel>();

	private int shiftId;
	private ArrayList<ScheduleShiftModel> eligibleShifts = new ArrayList<ScheduleShiftModel>();
	/** The target employee's eligible shifts; the adapter shows this same list. */
	private ArrayList<ScheduleShiftModel> shifts = new ArrayList<ScheduleShiftModel>();
	private EmployeeShiftAdapter shiftAdapter;

	public EmployeeShiftAdapter getEmployeeShiftAdapter(Activity activity) {
		shiftAdapter = new EmployeeShiftAdapter(activity, shifts);
		return shiftAdapter;
	}

	/** Empties the target's shift list in place and drops the picked shift; the picked employee stays. */
	public void clear() {
		shifts.clear();
		targetShift = null;
	}

	public void updatePeriod(Activity activity) {
		update(false, activity);
	}

	/** Shows the target employee's eligible shifts, fetching them again when forced or not loaded. */
	public void update(boolean force, final Activity activity) {
		if (force || eligibleShifts.isEmpty()) {
			fetch(activity, null);
		} else {
			showTargetShifts();
		}
	}

	public ScheduleShiftModel getShift(int index) {
		return shifts.get(index);
	}

	public void fetchEmployeesForSwap(Context context, EmployeeAdapter adapter, int shiftId) {
		this.shiftId = shiftId;
		fetch(context, adapter);
	}

	private void fetch(Context context, final EmployeeAdapter adapter) {
		GetShiftsEligibleForSwapInfo info = new GetShiftsEligibleForSwapInfo(DataFacade.getInstance().getUserId(),
				String.valueOf(shiftId));
		GetShiftsEligibleForSwapListener listener = new GetShiftsEligibleForSwapListener(context) {
			protected void networkRequestSuccess(Object result) {
				if (!(result instanceof ScheduleResponseModel)) {
					return;
				}
				eligibleShifts.clear();
				employees.clear();
				ArrayList<String> ids = new ArrayList<String>();
				for (Object o : ((ScheduleResponseModel) result).shifts) {
					ScheduleShiftModel s = (ScheduleShiftModel) o;
					eligibleShifts.add(s);
					if (!ids.contains(s.employeeID)) {
						ids.add(s.employeeID);
						employees.add(new EmployeesModel(s.employeeID, s.firstName + " " + s.lastName));
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				showTargetShifts();
			}
		};
		listener.showSendMessage(context.getString(R.string.getting_employees_for_swap));
		new HttpNetworkRequest(info, listener).submitRequest();
	}

	private void showTargetShifts() {
		shifts.clear();
		for (ScheduleShiftModel s : eligibleShifts) {
			if (targetEmployee != null && targetEmployee.getId().equals(s.employeeID)) {
				shifts.add(s);
			}
		}
		if (shiftAdapter != null) {
			shiftAdapter.notifyDataSetChanged();
		}
	}
}
