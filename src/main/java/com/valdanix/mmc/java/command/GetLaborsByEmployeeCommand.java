/*
 * Sends one request for an employee's labours, built from that employee, and passes the reply to
 * the given listener. Nothing is sent until execute is called.
 */
package com.valdanix.mmc.java.command;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.webservices.info.employee.GetLaborsByEmployeeInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetLaboursByEmployeeListener;

/**
 * Loads the labours an employee can punch to; the listener caches them per employee.
 */
public class GetLaborsByEmployeeCommand implements ICommand {
	private final EmployeesModel employee;
	private final GetLaboursByEmployeeListener listener;

	public GetLaborsByEmployeeCommand(EmployeesModel employee, GetLaboursByEmployeeListener listener) {
		this.employee = employee;
		this.listener = listener;
	}

	public void execute() {
		// Each execute builds and submits a new request, so calling it twice sends two.
		new HttpNetworkRequest(new GetLaborsByEmployeeInfo(employee), listener).submitRequest();
	}
}
