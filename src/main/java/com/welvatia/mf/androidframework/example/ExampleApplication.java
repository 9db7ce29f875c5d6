package com.welvatia.mf.androidframework.example;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.welvatia.mf.androidframework.networking.vortex.VortexLoginProvider;
import com.welvatia.mf.androidframework.routing.Router;
import com.welvatia.mf.androidframework.ui.fragments.WebViewFragment;

/**
 * The example host's Application (name it in the host's manifest): signs in through Vortex and opens web
 * links in a WebViewFragment. A Refs host sets a RefsLoginProvider instead.
 */
public class ExampleApplication extends MMCApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		setLoginProvider(new VortexLoginProvider());
		Router.getInstance().register(WebViewFragment.class, Router.WEB_URL_REGEX + "://.*");
	}
}
