package com.valdanix.operation.webservice.info;

/**
 * Stores a location on an operation instance, or on a form document when isForm is set.
 */
public class SetGpsInfo extends OperationInfo {
	public SetGpsInfo(int instanceId, double latitude, double longitude) {
		this(instanceId, latitude, longitude, false);
	}

	public SetGpsInfo(int instanceId, double latitude, double longitude, boolean isForm) {
		super((isForm ? "form" : "operation") + "/gps/" + instanceId, "PUT");
		try {
			jsonObject.put("latitude", latitude);
			jsonObject.put("longitude", longitude);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
