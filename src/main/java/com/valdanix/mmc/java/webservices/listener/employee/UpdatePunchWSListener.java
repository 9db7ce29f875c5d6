package com.valdanix.mmc.java.webservices.listener.employee;

import com.valdanix.mmc.java.model.employee.PunchInOutPairModel;

/**
 * Answer to updating a punch from the old pair to the new one: a non-empty body is a success
 * (null). The caller changes its pair itself on success.
 */
public class UpdatePunchWSListener extends AddTimeEntryListener {

	public UpdatePunchWSListener(PunchInOutPairModel oldPair, PunchInOutPairModel newPair, Object activity) {
		super(activity);
	}
}
