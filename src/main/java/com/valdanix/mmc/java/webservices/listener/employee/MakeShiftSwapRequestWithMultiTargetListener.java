/*
 * Reports the result of an open-shift or swap request. When the base handler does not take the
 * result, any non-empty byte response counts as success, carries no payload and is not parsed. A
 * null or empty response fires a failure.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

public class MakeShiftSwapRequestWithMultiTargetListener extends ManagerConnectListener {
	public MakeShiftSwapRequestWithMultiTargetListener() {
		errorMessage = __.___2("Open Shift Request cannot be processed.");
	}

	public MakeShiftSwapRequestWithMultiTargetListener(Object rootContext) {
		super(rootContext);
	}

	public boolean handleNetworkResult(Object resultIn) {
		if (super.handleNetworkResult(resultIn)) {
			return true;
		}
		boolean ret = true;
		if (resultIn != null && ((byte[]) resultIn).length != 0) {
			fireNetworkRequestSuccess(null);
		} else {
			fireNetworkRequestFail(new Exception(__
					.___2("Failed to get response from server.")));
			ret = false;
		}
		return ret;
	}

}
