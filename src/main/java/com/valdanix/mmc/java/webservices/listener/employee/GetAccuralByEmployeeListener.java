/*
 * Turns an accruals reply into an AccrualsModel of matching name and display-value lists, caches
 * it in the DataFacade under the employee's id and fires it as the success result. A null or empty
 * body and a body that fails to parse each fire a failure with their own message and return false.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.AccrualsModel;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads GetAccrualsByEmployeeResult.Accruals ({Name, DisplayValue} each) into an AccrualsModel,
 * stores it in the DataFacade under the employee's id and reports it.
 */
public class GetAccuralByEmployeeListener extends ManagerConnectListener {
	/**
	 * The employee whose id keys the cached accruals. It is set once, at construction.
	 */
	private EmployeesModel employee;

	public GetAccuralByEmployeeListener(EmployeesModel employee) {
		super();
		this.employee = employee;
	}

	@Override
	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result)) {
			return true;
		}
		// A null or zero-length body skips parsing and falls through to the get-response failure
		// at the end.
		if (result != null && ((byte[]) result).length != 0) {
			AccrualsModel model = new AccrualsModel();
			try {
				JSONArray accruals = new JSONObject(new String((byte[]) result))
						.getJSONObject("GetAccrualsByEmployeeResult").getJSONArray("Accruals");
				for (int i = 0; i < accruals.length(); i++) {
					JSONObject accrual = accruals.getJSONObject(i);
					// Keys and values grow together, so index i of each list belongs to the same
					// accrual.
					model.keys.addElement(accrual.getString("Name"));
					model.values.addElement(accrual.getString("DisplayValue"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				fireNetworkRequestFail(new Exception(__.___2("Failed to parse response from server.")));
				return false;
			}
			// Caching runs only after the whole array has parsed, because any exception returns
			// first, so a bad reply never stores a partial model.
			DataFacade.getInstance().addEmployeeAccruals(employee.getId(), model);
			fireNetworkRequestSuccess(model);
			return true;
		}
		fireNetworkRequestFail(new Exception(__.___2("Failed to get response from server.")));
		return false;
	}
}
