package com.valdanix.mmc;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import com.valdanix.j2me.framework.app.MMCApplication;

/**
 * The app's own Application as Robolectric hosts it: a device gives every installed package its signing
 * certificate, which MMCApplication reads at start; Robolectric's package has none, so this gives it one.
 */
public class HostApplication extends MMCApplication {

	@Override
	public void onCreate() {
		shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
				new Signature[] { new Signature("CN=Release".getBytes()) };
		super.onCreate();
	}
}
