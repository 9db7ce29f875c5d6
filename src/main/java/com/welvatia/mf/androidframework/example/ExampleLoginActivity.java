package com.welvatia.mf.androidframework.example;

import android.content.Intent;
import android.net.Uri;

import com.welvatia.mf.androidframework.R;
import com.welvatia.mf.androidframework.application.MainApplication;
import com.welvatia.mf.androidframework.login.ILoginProvider;
import com.welvatia.mf.androidframework.login.LoginActivity;
import com.welvatia.mf.androidframework.networking.vortex.Vortex;
import com.welvatia.mf.androidframework.ui.activities.TabActivity;

/**
 * The example host's sign-in screen. After sign-in the tabbed shell shows the nav items of the
 * customer's Harmony server.
 */
public class ExampleLoginActivity extends LoginActivity {

	@Override
	public String getAppTitle() {
		return getString(R.string.app_name);
	}

	@Override
	public Intent getLoginCompleteIntent() {
		Intent tabs = new Intent(this, TabActivity.class);
		Uri harmony = Vortex.getAccount().getHarmonyUri();
		if (harmony != null) {
			tabs.putExtra(TabActivity.TARGET_URL, harmony + "frame/navigation");
		}
		return tabs;
	}

	@Override
	public ILoginProvider getLoginProvider() {
		return ((MainApplication) getApplication()).getLoginProvider();
	}
}
