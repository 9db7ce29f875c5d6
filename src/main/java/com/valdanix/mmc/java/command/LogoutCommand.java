/*
 * Clears client state on logout in a fixed order: a new request-type list, each employee's
 * multi-labour collection, the DataFacade, then a notice to the app messenger, then a new
 * FeatureConfig. isExpired is passed to logoutSuccessful unchanged.
 */
package com.valdanix.mmc.java.command;

import com.valdanix.mmc.java.ApplicationReference;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.RequestTypeListModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourCollection;
import com.valdanix.mmc.java.settings.FeatureConfig;

public class LogoutCommand implements ICommand
{
	public boolean isExpired;
	
	/**
	 * Defaults to isExpired false.
	 */
	public LogoutCommand()
	{
		this(false);
	}
	
	public LogoutCommand(boolean pIsExpired)
	{
		this.isExpired = pIsExpired;
	}
	
	@Override
	public void execute()
	{
		RequestTypeListModel.getNewInstance();
		// Must run before the DataFacade reset, because it reads the employee list from the
		// current facade.
		removeLabours();
		/* to clear data facade. */
		DataFacade.resetDataFacade();
		ApplicationReference.getApplicationReference().getAppMessenger().logoutSuccessful(isExpired);
		// clear feature config.
		FeatureConfig.getNewInstance();
	}
	
	/**
	 * An empty employee array removes nothing.
	 */
	private void removeLabours() {
		EmployeesModel[] eList = DataFacade.getInstance().getEmployees();
		for (int i = 0; i < eList.length; i++) {
			EmployeesModel eModel = eList[i];
			MultiLabourCollection.removeCollectionForEmployee(eModel.getId());
		}
	}
}
