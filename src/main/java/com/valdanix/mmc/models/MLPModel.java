package com.valdanix.mmc.models;

import android.content.res.Resources;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourCollection;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOptionList;
import com.valdanix.mmc.java.settings.FeatureConfig;

/**
 * Base of the models of screens that punch or enter time with labours (multi-labour punch): the
 * employee worked on, the labours cached for that employee and the labour picked in each list.
 */
public class MLPModel extends SimpleObservable<MLPModel> {

	protected static Resources res = MMCApplication.getInstance().getResources();

	protected EmployeesModel employeeModel;
	protected String employeeId;
	protected MultiLabourCollection mlc;
	private MultiLabourOption selectedOption;

	/**
	 * A null id means the signed-in user; otherwise the employee of that id and context data.
	 */
	public void setEmployeeModel(String employeeId, String contextData) {
		DataFacade df = DataFacade.getInstance();
		employeeModel = employeeId == null ? df.getUserEmployeeModel() : df.getEmployee(employeeId, contextData);
		this.employeeId = employeeModel.getId();
		mlc = MultiLabourCollection.getCollectionForEmployee(this.employeeId);
	}

	public EmployeesModel getEmployeeModel() {
		return employeeModel;
	}

	public boolean isMLPFeatureAvailable() {
		return FeatureConfig.getFeatureConfig().multiLabourPunchEnabled();
	}

	/**
	 * Picks the option at index of the list with that description; -1 picks none.
	 */
	public void setSelectedLaboursIndexes(String description, int index) {
		if (mlc == null) {
			mlc = MultiLabourCollection.getCollectionForEmployee(employeeId);
		}
		MultiLabourOptionList list = mlc.getOptionListByName(description);
		selectedOption = index < 0 ? null : list.getOptions()[index];
	}

	public MultiLabourOption getSelectedOption() {
		return selectedOption;
	}
}
