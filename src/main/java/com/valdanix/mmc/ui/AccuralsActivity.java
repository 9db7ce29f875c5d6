/*
 * Shows one employee's accrual balances as label/value rows. onCreate takes the employee from the
 * "employeeId" intent extra, resolved through setupModelsByEmployeeId, or uses the signed-in
 * user's model when that extra is absent. It then looks up that employee's AccrualsModel in the
 * facade's accrual table by model id and adds one row per key.
 */
package com.valdanix.mmc.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.AccrualsModel;
import com.valdanix.mmc.java.model.manager.EmployeeApprovalModel;
import com.valdanix.mmc.utils.TableRowUtil;

import java.util.Vector;

public class AccuralsActivity extends GenericActivity {

	/**
	 * Employee whose accruals are shown; it stays null when neither lookup finds one, and then no
	 * rows are built.
	 */
	private EmployeesModel	model;
	String employeeId = null;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.accurals);

		this.setScreenTitle(R.string.accruals);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Intent intent = getIntent();
		employeeId = intent.getStringExtra("employeeId");
		String contextData = intent.getStringExtra("contextData");
		
		if (employeeId != null) {
			setupModelsByEmployeeId(employeeId, contextData);
		} else { // defaults to user passing a null employee id			
			this.model = DataFacade.getInstance().getUserEmployeeModel();
		}
		
		// A null model or a missing table entry both leave accrualModel null, which skips the
		// whole display block.
		AccrualsModel accrualModel = model == null ? null : (AccrualsModel) DataFacade.getInstance().getAccuralTable().get(model.getId());

		if(accrualModel != null){
			// keys and values are parallel, so row i pairs keys[i] with values[i]; the loop walks
			// keys, so values must hold at least as many entries.
			Vector k = accrualModel.keys;
			Vector v = accrualModel.values;

			LinearLayout rowContainer = (LinearLayout) findViewById(R.id.accuralContainer);
			rowContainer.removeAllViews();
			
			TextView numberText = (TextView)findViewById(R.id.accuralNumberText);
			if(numberText!=null && v!=null)
				numberText.setText(v.size() + " "+getString(R.string.items));
						
			rowContainer.setWeightSum(3);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			for(int i=0; i<k.size(); i++){
				rowContainer.addView(TableRowUtil.getLinearLayoutRow(k.elementAt(i).toString(), v.elementAt(i).toString(),Color.rgb(108, 157, 207),Color.BLACK,AccuralsActivity.this));
			}

		}

	}

	private void setupModelsByEmployeeId(String employeeId, String contextData) {
				
		this.model = DataFacade.getInstance().getEmployee(employeeId, contextData);		
		
		// When the facade has no employee for this id, the approval list is searched. The first
		// approval with a matching id yields a minimal model holding only id and name, which is
		// enough for the accrual lookup by id.
		if (model == null) {
			// is null, let's try to grab from employee approvals
			EmployeeApprovalModel[] emps = DataFacade.getInstance().getEmployeeApprovals();
			if (emps != null && emps.length > 0) {
				for (int i = 0; i < emps.length; i++) {
					EmployeeApprovalModel em = emps[i];
					if (em.getId().equals(employeeId)) {						
						// create a new EmployeeModel based on the approval model
						this.model = new EmployeesModel(em.getId(), em.getName());
						break;
					}
				}
			}	
		}	
	}

}
