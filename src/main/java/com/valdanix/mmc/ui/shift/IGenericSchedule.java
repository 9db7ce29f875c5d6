package com.valdanix.mmc.ui.shift;

import com.valdanix.mmc.java.model.EmployeesModel;

/**
 * A screen that shows one employee's schedule.
 */
public interface IGenericSchedule {

	EmployeesModel getEmployeeModel();

	/** Loads the shown schedule again. */
	void refreshPage();
}
