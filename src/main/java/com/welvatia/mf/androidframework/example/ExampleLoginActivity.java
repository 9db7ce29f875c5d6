package com.welvatia.mf.androidframework.example;

import android.content.Intent;
import android.net.Uri;

import com.welvatia.mf.androidframework.R;
import com.welvatia.mf.androidframework.application.MainApplication;
import com.welvatia.mf.androidframework.login.ILoginProvider;
import com.welvatia.mf.androidframework.login.LoginActivity;
import com.welvatia.mf.androidframework.networking.refs.Refs;
import com.welvatia.mf.androidframework.networking.refs.RefsLoginProvider;
import com.welvatia.mf.androidframework.networking.vortex.Vortex;
import com.welvatia.mf.androidframework.ui.activities.TabActivity;

/**
 * The example host's sign-in screen. After sign-in the tabbed shell shows the nav items of the
 * customer's Harmony server, or of its Refs server when Refs signed in.
 */
public class ExampleLoginActivity extends LoginActivity {

	@Override
	public String getAppTitle() {
		return getString(R.string.app_name);
	}

	@Override
	public Intent getLoginCompleteIntent() {
		Intent tabs = new Intent(this, TabActivity.class);
		Uri server = getLoginProvider() instanceof RefsLoginProvider ? Refs.getAccount().getRefsUri()
				: Vortex.getAccount().getHarmonyUri();
		if (server != null) {
			tabs.putExtra(TabActivity.TARGET_URL, server.buildUpon().appendEncodedPath("frame/navigation").toString());
		}
		return tabs;
	}

	@Override
	public ILoginProvider getLoginProvider() {
		return ((MainApplication) getApplication()).getLoginProvider();
	}
}
