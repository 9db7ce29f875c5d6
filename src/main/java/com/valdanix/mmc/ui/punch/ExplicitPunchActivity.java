package com.valdanix.mmc.ui.punch;

import android.content.Intent;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.ui.r7.SearchableActivity;
import com.valdanix.mmc.ui.widgets.MultiLabourComponent;

public class ExplicitPunchActivity extends PunchActivity {

	/**
	 * Tapping a labour list opens the labour search with that list; the labour picked there comes
	 * back in onActivityResult and is the one this screen punches with.
	 */
	@Override
	protected void configureSearchableActivity() {
		labourComponent.clicker = new MultiLabourComponent.OnSelectedOptionsHandler() {
			public void onLabourSelected(MultiLabourOption[] options) {
				MultiLabourComponent._selectedOptions = options;
				Intent intent = new Intent(ExplicitPunchActivity.this, SearchableActivity.class);
				intent.putExtra("employeeId", model.getEmployeeModel().getId());
				startActivityForResult(intent, 0);
			}
		};
	}

	@Override
	protected void doPunch() {
		boolean isMyself = model.getEmployeeModel().getId().equals(DataFacade.getInstance().getUserId());
		// Own punches and punches for another employee are gated by separate flags. If the flag is
		// off, nothing happens.
		if((isMyself && FeatureConfig.featureEnabled("Harmony.Employee.Punch")) ||
				(!isMyself && FeatureConfig.featureEnabled("Harmony.Impersonation.Punch"))) {
			doMlpPunch(selectedSingleMLP);
		}
	}
	
	
}
