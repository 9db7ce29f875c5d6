package com.valdanix.mmc.java.model;

/**
 * The signed-in user: the session ticket and the user's own employee record.
 */
public class UserModel {
	private String session;
	private final EmployeesModel employeeModel;

	public UserModel(String employeeId, String session, String fullName) {
		this.session = session;
		employeeModel = new EmployeesModel(employeeId, fullName);
	}

	public String getId() {
		return employeeModel.getId();
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public EmployeesModel getEmployeeModel() {
		return employeeModel;
	}
}
