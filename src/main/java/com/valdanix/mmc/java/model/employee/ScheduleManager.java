package com.valdanix.mmc.java.model.employee;

import com.valdanix.mmc.java.model.EmployeesModel;

import java.util.Hashtable;

import net.rim.device.api.util.IntHashtable;

/**
 * Holds the schedules loaded in this session: per employee, the periods already fetched (keyed by
 * the period index) and the latest schedule.
 */
public class ScheduleManager {

	private static ScheduleManager instance = new ScheduleManager();

	private Hashtable<String, IntHashtable> periodsByEmployee = new Hashtable<String, IntHashtable>();
	private Hashtable<String, ScheduleResponseModel> latestByEmployee = new Hashtable<String, ScheduleResponseModel>();

	public static ScheduleManager getScheduleManager() {
		return instance;
	}

	/**
	 * The employee's period cache; created on first use, so never null.
	 */
	public synchronized IntHashtable cachePeriodsForUser(String employeeId) {
		IntHashtable periods = periodsByEmployee.get(employeeId);
		if (periods == null) {
			periods = new IntHashtable();
			periodsByEmployee.put(employeeId, periods);
		}
		return periods;
	}

	public synchronized void populateScheduleTable(ScheduleResponseModel schedule, EmployeesModel employee) {
		latestByEmployee.put(employee.getId(), schedule);
	}

	public synchronized void clearSchedules() {
		periodsByEmployee.clear();
		latestByEmployee.clear();
	}
}
