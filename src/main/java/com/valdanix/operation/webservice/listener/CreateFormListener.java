package com.valdanix.operation.webservice.listener;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONObject;

/**
 * Hands the new document id ("data") to networkRequestSuccess as an Integer.
 */
public class CreateFormListener extends ManagerConnectListener {
	public CreateFormListener() {
		super();
	}

	@Override
	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result)) {
			return true;
		}
		try {
			int documentId = new JSONObject(new String((byte[]) result)).getInt("data");
			fireNetworkRequestSuccess(Integer.valueOf(documentId));
		} catch (Exception e) {
			e.printStackTrace();
			fireNetworkRequestFail(new Exception(__.___2("Failed to parse response from server.")));
			return false;
		}
		return true;
	}
}
