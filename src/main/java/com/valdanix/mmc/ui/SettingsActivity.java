/*
 * Settings screen that adds a change-password row only when that feature is enabled. Tapping the
 * row opens ChangePasswordActivity, and a toast confirms when that screen returns the success
 * result code.
 */
package com.valdanix.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.settings.FeatureConfig;

public class SettingsActivity extends GenericActivity implements View.OnClickListener {

	private static final int CHANGE_PASSWORD_REQUEST_CODE = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings);
		
		TextView tv = (TextView) findViewById(R.id.titleName);
		tv.setText(R.string.settings);
		
		
		ViewGroup vg = (ViewGroup) findViewById(R.id.settings);
		if(FeatureConfig.featureEnabled("Contact.System.ChangePassword")){
			// The row is inflated from the shared single-line item layout and appended to the
			// settings container, so its position follows any rows the layout already holds.
			View v = getLayoutInflater().inflate(R.layout.line_item_single_r7, null);
			TextView tv2 = (TextView) v.findViewById(R.id.listItemValue);
			tv2.setText(R.string.change_password);
			v.setOnClickListener(this);
			vg.addView(v);
		}
	}
	
	public void onClick(View v) {
		// The change-password row is the only view registered with this listener, so no view id
		// check is needed.
		Intent i = new Intent(this, ChangePasswordActivity.class);
		startActivityForResult(i, CHANGE_PASSWORD_REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHANGE_PASSWORD_REQUEST_CODE) {
			// Success is signalled by ChangePasswordActivity's own result code rather than
			// RESULT_OK. Any other result code is silently ignored.
			if (resultCode == ChangePasswordActivity.PASSWORD_CHANGE_SUCCESSFUL) {
				Toast.makeText(this, R.string.password_change_successful, Toast.LENGTH_LONG).show();
			}
		}
	}
}
