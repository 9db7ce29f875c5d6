package com.valdanix.mmc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.ui.LoginActivity;
import com.valdanix.mobile.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the stand-in server for each test, points the app's account settings at it, and signs in
 * through the real login screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(0);
		// A fresh start of the app: no features or permissions left by the test before.
		FeatureConfig.getNewInstance();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The settings the account-settings screen saves after a config lookup of the account. */
	protected void useAccount(String account) {
		String base = server.baseUrl();
		SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
				.getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE).edit();
		e.putString("customerId", account).putString("customHarmonyUrl", base + "harmony/")
				.putString("customFujiUrl", base + "fuji/").putString("customOperationsUrl", base + "operation/")
				.putString("customExternalAuthUrl", "").putString("customWebViewsUrl", base + "webviews/")
				.putString("customConfigUrl", base + "api/url/" + account).putBoolean("useCustomUrls", true)
				.commit();
	}

	/** From the launcher, signs in as a seed user of account acme; returns the intent of the screen that opens next. */
	protected Intent login(String user, String password) {
		return login("acme", user, password);
	}

	/** The same for a seed user of the account. */
	protected Intent login(String account, String user, String password) {
		useAccount(account);
		LoginActivity login = open(LoginActivity.class, nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get()));
		((EditText) login.findViewById(R.id.loginInput)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		return nextStarted(login);
	}

	/** Waits for the activity to start another screen and returns its intent. */
	protected Intent nextStarted(final Activity activity) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Opens the screen the intent names, as the app would. */
	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper until the condition holds (network callbacks land there); fails after 30 s. */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("condition not met in 30 s");
	}

	/** Waits until no network call runs and the main looper is idle. */
	protected void settle() {
		for (int i = 0; i < 10; i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			ShadowLooper.idleMainLooper();
		}
	}

	/** Every visible text of the activity's screen, one per line. */
	protected String screenText(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	protected static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The text of the dialog shown last (title and message, not a progress dialog), waiting for it to appear. */
	protected String dialogText() {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		StringBuilder out = new StringBuilder();
		collect(dialog.getWindow().getDecorView(), out);
		return out.toString();
	}

	/** The text of the latest toast, waiting for one. */
	protected String toastText() {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}
}
