package com.valdanix.mmc.java.webservices.listener;

import org.json.JSONObject;

/**
 * Base of the listeners that read a JSON reply: readResult() turns it into what success gets. A
 * reply that cannot be read, or a success handler that throws, fires a failure with failMessage.
 */
public abstract class JsonResultListener extends ManagerConnectListener {

	private String failMessage;

	public JsonResultListener(Object activity, String failMessage) {
		super(activity);
		this.failMessage = failMessage;
	}

	@Override
	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result)) {
			return true;
		}
		try {
			fireNetworkRequestSuccess(readResult(new JSONObject(new String((byte[]) result))));
		} catch (Exception e) {
			e.printStackTrace();
			fireNetworkRequestFail(new Exception(failMessage));
			return false;
		}
		return true;
	}

	protected abstract Object readResult(JSONObject reply) throws Exception;
}
