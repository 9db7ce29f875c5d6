package com.valdanix.mmc.java.model;

/**
 * Chooses the filter for a screen that shows either one employee or all of the manager's employees.
 */
public class InfoFilterFactory {

	/** An employee id gives that employee's filter; null gives the manager's filter. */
	public static IInfoFilter getInfoFilter(String employeeId) {
		if (employeeId != null)
			return new EmployeeInfoFilter(employeeId);
		return new ManagerInfoFilter();
	}
}
