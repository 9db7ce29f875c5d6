/*
 * Opens MapViewActivity from the shared messenger's current Activity. It passes the display name,
 * the operation instance id and the GPS location string read at the moment show runs. The form
 * flag is set only by the three-argument constructor, and it adds isForm true to the intent;
 * otherwise that extra is left out.
 */
package com.valdanix.mmc.app.operations;

import android.content.Intent;

import com.valdanix.j2me.framework.location.GPSManager;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.ui.MapViewActivity;
import com.valdanix.operation.model.OperationComponent;

public class GpsComponent extends OperationComponent {
	private int operationInstanceId;
	private boolean form;

	public GpsComponent(String displayName, int operationInstanceId) {
		super(displayName);
		this.operationInstanceId = operationInstanceId;
	}

	public GpsComponent(String displayName, int operationInstanceId, boolean form) {
		super(displayName);
		this.form = form;
		this.operationInstanceId = operationInstanceId;
	}
	
	@Override
	public void show() {
		// Read on each show call rather than at construction, so the map receives the latest
		// location string.
		String location = GPSManager.getManager().getCurLocationString();
		
		Intent i = new Intent(AndroidApplicationMessenger.getInstance().activity, MapViewActivity.class);
		
		i.putExtra("displayName", getDisplayName());
		i.putExtra("operationLocation",location);
		i.putExtra("operationInstanceId", operationInstanceId);
		if(form)
			i.putExtra("isForm", true);
		
		AndroidApplicationMessenger.getInstance().activity.startActivity(i);
	}
	
	public int getOperationInstanceId() {
		return operationInstanceId;
	}
	
	public boolean getForm() {
		return form;
	}
}
