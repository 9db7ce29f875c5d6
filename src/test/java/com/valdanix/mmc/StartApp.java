package com.valdanix.mmc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.ui.AdvancedLoginActivity;
import com.valdanix.mmc.ui.LoginActivity;
import com.valdanix.mobile.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start command: launches the app from its launcher activity under Robolectric, sets the account up
 * against the stand-in server, signs in as a seed user (-Duser, -Dpassword) and shows the screen it
 * reaches: its visible text on the console and a picture in target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show(splash);
		LoginActivity login = open(LoginActivity.class, nextStarted(splash));

		shadowOf(login).clickMenuItem(1);
		AdvancedLoginActivity settings = open(AdvancedLoginActivity.class, nextStarted(login));
		((EditText) settings.findViewById(R.id.customername)).setText("acme");
		((CheckBox) settings.findViewById(R.id.custom_urls_checkBox)).setChecked(true);
		((EditText) settings.findViewById(R.id.customUrlEditText)).setText(server.baseUrl());
		settings.findViewById(R.id.saveBtn).performClick();
		waitFor(settings::isFinishing);
		shadowOf(login).receiveResult(new Intent(login, AdvancedLoginActivity.class), shadowOf(settings).getResultCode(),
				shadowOf(settings).getResultIntent());

		((EditText) login.findViewById(R.id.loginInput)).setText(System.getProperty("user", "mgr1"));
		((EditText) login.findViewById(R.id.password)).setText(System.getProperty("password", "pass1"));
		show(login);
		login.findViewById(R.id.login).performClick();
		Intent next = nextStarted(login);
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		settle();
		show(screen);
		if (screen instanceof TabActivity) {
			// Robolectric's TabHost keeps the tabs off screen: list them and open the first, as a tap would.
			TabHost host = ((TabActivity) screen).getTabHost();
			waitFor(() -> !((List<?>) ReflectionHelpers.getField(shadowOf(host), "tabSpecs")).isEmpty());
			List<TabHost.TabSpec> tabs = ReflectionHelpers.getField(shadowOf(host), "tabSpecs");
			for (TabHost.TabSpec tab : tabs) {
				System.out.println("tab: " + shadowOf(tab).getIndicatorLabel());
			}
			Intent first = shadowOf(tabs.get(0)).getContentAsIntent();
			screen = Robolectric.buildActivity(Class.forName(first.getComponent().getClassName()).asSubclass(Activity.class), first)
					.setup().get();
			settle();
			show(screen);
		}
		View root = screen.getWindow().getDecorView();
		// a second of the main looper's clock, so that the frame lays the screen out as it now is
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File png = new File(System.getProperty("png", "target/screen.png"));
		png.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private void show(Activity activity) {
		System.out.println("=== " + activity.getClass().getSimpleName() + " ===\n" + screenText(activity));
	}
}
