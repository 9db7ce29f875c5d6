package com.valdanix.mmc.ui.punch;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.FeatureConfig;

public class ExplicitPunchActivity extends PunchActivity {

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
