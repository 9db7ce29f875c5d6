/*
 * Robolectric tests that drive the example host's login screen, tab shell and JSON resource
 * serializer against the inherited local server and an https listener started from it for each
 * test. Before each test the mutable static fields of Vortex and Refs are nulled, so account and
 * cookie state never carries over, and the listener is stopped afterwards. The helpers
 * chooseCustomer and signIn bring the login screen to a chosen customer or a pressed login button.
 * The tests then check the intent started next, the account singletons, the shell's tabs or list,
 * and the error dialog. The customer id travels between screens and tests through the
 * "MyPreferences" key vortex.customerId.
 */
package com.welvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpsServer;
import com.valdanix.mmc.AppTestBase;
import com.welvatia.mf.androidframework.R;
import com.welvatia.mf.androidframework.application.MainApplication;
import com.welvatia.mf.androidframework.example.ExampleApplication;
import com.welvatia.mf.androidframework.example.ExampleLoginActivity;
import com.welvatia.mf.androidframework.login.CustomerIdActivity;
import com.welvatia.mf.androidframework.networking.Resource;
import com.welvatia.mf.androidframework.networking.refs.Refs;
import com.welvatia.mf.androidframework.networking.refs.RefsLoginProvider;
import com.welvatia.mf.androidframework.networking.vortex.Vortex;
import com.welvatia.mf.androidframework.serialization.JsonResourceSerializer;
import com.welvatia.mf.androidframework.ui.activities.TabActivity;
import com.welvatia.mf.androidframework.ui.fragments.WebViewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import standin.FrameworkService;

/**
 * The com.welvatia framework through its example host. The fixed https hosts of the Vortex config and the
 * Refs provisioning reach the stand-in server's https listener: the run maps their names to 127.0.0.1
 * (jdk.net.hosts.file) and trusts the server's own certificate (javax.net.ssl.trustStore).
 */
@Config(application = FrameworkTest.SignedExampleApplication.class)
public class FrameworkTest extends AppTestBase {
	/**
	 * The https listener for one test, started in freshFramework and stopped in stopTls.
	 */
	private HttpsServer tls;

	/** The example host's Application, signed as an installed app is (Robolectric's package has no signature). */
	public static class SignedExampleApplication extends ExampleApplication {
		@Override
		public void onCreate() {
			// Set before super.onCreate, so anything the start-up reads from the package info
			// already finds exactly one signature.
			shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures = new Signature[] {new Signature("00")};
			super.onCreate();
		}
	}

	@Before
	public void freshFramework() throws Exception {
		// Started from the inherited server before the singletons are cleared; the returned
		// listener is kept so that stopTls can shut it down.
		tls = FrameworkService.startTls(server);
		// Each test is a new start of the app: the framework's singletons begin empty.
		for (Class<?> type : new Class<?>[] {Vortex.class, Refs.class}) {
			for (Field f : type.getDeclaredFields()) {
				// Final statics are skipped because Field.set refuses to write a static final
				// field; every other static field is nulled, private ones too.
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	@After
	public void stopTls() {
		// A delay of 0 closes the listener at once, without waiting for open exchanges to finish.
		tls.stop(0);
	}

	private static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE; this is the file signIn writes the customer into and the
		// customer test reads back.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", 0);
	}

	/** Chooses the customer on the example's login screen: customer button, CustomerIdActivity, back. */
	private ExampleLoginActivity chooseCustomer(String customerId) {
		ExampleLoginActivity login = Robolectric.buildActivity(ExampleLoginActivity.class).setup().get();
		login.findViewById(R.id.customer).performClick();
		// The click only records an intent; the test opens CustomerIdActivity from that intent
		// itself and later hands its result back by hand.
		Intent request = shadowOf(login).getNextStartedActivity();
		CustomerIdActivity ids = open(CustomerIdActivity.class, request);
		((EditText) ids.findViewById(R.id.customerIdField)).setText(customerId);
		ids.findViewById(R.id.submitButton).performClick();
		// Submitting finishes the activity only after its own work, so the test waits for
		// isFinishing before it reads the result code and intent.
		waitFor(ids::isFinishing);
		// Passing the original request intent lets the login screen match the result to the
		// request it made, as a real return from the activity would.
		shadowOf(login).receiveResult(request, shadowOf(ids).getResultCode(), shadowOf(ids).getResultIntent());
		return login;
	}

	/** Signs in on the example's login screen with the customer stored by an earlier choice. */
	private ExampleLoginActivity signIn(String storedCustomer, String user, String password) {
		// commit writes synchronously, so the customer is stored before the login activity below
		// is built.
		prefs().edit().putString("vortex.customerId", storedCustomer).commit();
		ExampleLoginActivity login = Robolectric.buildActivity(ExampleLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	/** The text of the error dialog that follows the loading mask. */
	private String errorText() {
		// The loading mask is a ProgressDialog; the error dialog is whatever replaces it as the
		// latest dialog.
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return dialogText();
	}

	@Test
	public void customerIdChosenComesBackOnTheButton() {
		ExampleLoginActivity login = chooseCustomer("acme");
		assertEquals("acme", ((Button) login.findViewById(R.id.customer)).getText().toString());
		assertEquals("acme", prefs().getString("vortex.customerId", null));
		assertEquals(server.baseUrl() + "fuji/", Vortex.getAccount().getFujiUri().toString());
	}

	@Test
	public void vortexSignInLooksUpTheEnvironmentAndOpensTheShell() {
		Intent next = nextStarted(signIn("acme", "emp1", "pass1"));
		assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(server.baseUrl() + "harmony/frame/navigation", next.getStringExtra(TabActivity.TARGET_URL));
		assertEquals("1001", Vortex.getAccount().getUserId());
		// Only non-emptiness is checked, because the server issues the session id.
		assertFalse(Vortex.getAccount().getSessionId().isEmpty());
	}

	@Test
	public void vortexBadPasswordReenablesTheButtonAndSaysSo() {
		ExampleLoginActivity login = signIn("acme", "emp1", "wrong");
		assertTrue(errorText().contains("Login failed."));
		assertTrue(login.findViewById(R.id.login).isEnabled());
	}

	@Test
	public void vortexUnknownCustomerReenablesTheButtonAndSaysSo() {
		ExampleLoginActivity login = signIn("globex", "emp1", "pass1");
		// "globex" is a customer the server does not know, so the environment lookup itself fails
		// and its "Not Found" text reaches the dialog.
		assertTrue(errorText().contains("Not Found"));
		assertTrue(login.findViewById(R.id.login).isEnabled());
	}

	@Test
	public void refsSignInProvisionsLogsInAndOpensTheShellWithItsTabs() {
		((MainApplication) RuntimeEnvironment.getApplication()).setLoginProvider(new RefsLoginProvider());
		ExampleLoginActivity login = chooseCustomer("acme");
		assertEquals("acme", ((Button) login.findViewById(R.id.customer)).getText().toString());
		((EditText) login.findViewById(R.id.username)).setText("emp1");
		((EditText) login.findViewById(R.id.password)).setText("pass1");
		login.findViewById(R.id.login).performClick();
		Intent next = nextStarted(login);
		assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(server.baseUrl() + "refs/acme", Refs.getAccount().getRefsUri().toString());
		assertEquals("emp1", Refs.getAccount().getUsername());
		// The session cookie set by the Refs login must be the first one in the store.
		assertEquals("RefsSession", Refs.getCookieStore().getCookies().get(0).getName());
		assertEquals(server.baseUrl() + "refs/acme/frame/navigation", next.getStringExtra(TabActivity.TARGET_URL));
		ActionBar bar = open(TabActivity.class, next).getSupportActionBar();
		waitFor(() -> bar.getTabCount() == 2);
		// screenTextOf joins each text it finds with a newline: the tab title "COMPANY NEWS", then
		// its badge "2".
		assertEquals("COMPANY NEWS\n2\n", screenTextOf(bar.getTabAt(0).getCustomView()));
	}

	@Test
	public void shellShowsTheNavItemsAsBadgeTabsAndBackStepsBackInTheWebView() {
		TabActivity tabs = open(TabActivity.class, nextStarted(signIn("acme", "emp1", "pass1")));
		ActionBar bar = tabs.getSupportActionBar();
		waitFor(() -> bar.getTabCount() == 2);
		View news = bar.getTabAt(0).getCustomView();
		assertEquals("COMPANY NEWS\n2\n", screenTextOf(news));
		assertEquals("PAY STUBS\n", screenTextOf(bar.getTabAt(1).getCustomView()));
		// The tab icon is set later than the title, so the test waits until the ImageView has a
		// drawable.
		waitFor(() -> ((ImageView) news.findViewById(R.id.icon)).getDrawable() != null);

		settle();
		WebView page = ((WebViewFragment) tabs.getSupportFragmentManager().findFragmentById(R.id.main)).getWebView();
		ShadowWebView web = shadowOf(page);
		assertEquals(server.baseUrl() + "frame/pages/news", web.getLastLoadedUrl());
		// The page loads and the user follows its link (Robolectric's WebView keeps no history of its own).
		web.pushEntryToHistory(web.getLastLoadedUrl());
		// Following a link inside the page goes through the client's shouldOverrideUrlLoading; the
		// history entries pushed around it give the WebView a page to go back to.
		web.getWebViewClient().shouldOverrideUrlLoading(page, server.baseUrl() + "frame/pages/paystubs");
		web.pushEntryToHistory(web.getLastLoadedUrl());
		// With a page behind it, back is spent on the WebView, which shows as exactly one goBack
		// call while the activity stays open.
		tabs.onBackPressed();
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(tabs.isFinishing());
		// Back on the first page leaves the shell.
		tabs.onBackPressed();
		assertTrue(tabs.isFinishing());
	}

	@Test
	@Config(qualifiers = "land")
	public void shellShowsTheNavItemsAsAListInLandscape() {
		TabActivity tabs = open(TabActivity.class, nextStarted(signIn("acme", "emp1", "pass1")));
		ActionBar bar = tabs.getSupportActionBar();
		waitFor(() -> bar.getNavigationItemCount() == 2);
		// In landscape the same two items fill a list-mode navigation instead of tabs, and the
		// title keeps its mixed case.
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
		assertEquals(0, bar.getTabCount());
		settle();
		assertTrue(screenText(tabs).contains("Company News\n2\n"));
	}

	@Test
	public void aResourceKeepsItsLinksThroughSerialization() throws Exception {
		Resource resource = JsonResourceSerializer.deserialize("{\"title\":\"News\",\"links\":[{\"rel\":\"self\",\"href\":\"http://host/news\"}]}");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JsonResourceSerializer.serialize(out, resource);
		// The round trip is serialize to bytes and parse again as UTF-8; both the link href and
		// the whole resource must survive it.
		Resource again = JsonResourceSerializer.deserialize(out.toString("UTF-8"));
		assertEquals("http://host/news", again.link("self").href.toString());
		assertEquals(resource, again);
	}

	private static String screenTextOf(View view) {
		StringBuilder out = new StringBuilder();
		// collect is the inherited walk over the view tree that appends the texts it finds.
		collect(view, out);
		return out.toString();
	}
}
