/*
 * Drives the login-related screens through Robolectric against the test server, then checks what
 * they leave behind: the started intent, the private preferences, the DataFacade session and the
 * enabled FeatureConfig features. Most tests log in or save an account first, then act on a screen
 * built afterwards, so that screen reads the state the earlier step stored. The latest Robolectric
 * dialog is shared between steps, so a test that checks two dialogs resets it in between.
 */
package com.valdanix.mmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.ui.AdvancedLoginActivity;
import com.valdanix.mmc.ui.ChangePasswordActivity;
import com.valdanix.mmc.ui.LoginActivity;
import com.valdanix.mmc.ui.SelectionAccountActivity;
import com.valdanix.mmc.ui.SettingsActivity;
import com.valdanix.mobile.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestBase {

	/**
	 * Compared with the component class name of started intents.
	 */
	private static final String MAIN_TABS = "com.valdanix.mmc.ui.tabs.MainTabsActivity";

	/**
	 * The activities store account URLs and remembered credentials in this private preferences
	 * file, so the tests read them back from here.
	 */
	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE);
	}

	@Test
	public void launcherShowsTheLoginScreen() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = nextStarted(splash);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		String text = screenText(open(LoginActivity.class, next));
		assertTrue(text, text.contains("Log In") && text.contains("Remember me"));
	}

	/**
	 * Fills the account name, turns custom URLs on and enters the URL before saving, so the URL
	 * field counts on save.
	 */
	private AdvancedLoginActivity saveAccount(String account, String url) {
		AdvancedLoginActivity settings = Robolectric.buildActivity(AdvancedLoginActivity.class).setup().get();
		((EditText) settings.findViewById(R.id.customername)).setText(account);
		((CheckBox) settings.findViewById(R.id.custom_urls_checkBox)).setChecked(true);
		((EditText) settings.findViewById(R.id.customUrlEditText)).setText(url);
		settings.findViewById(R.id.saveBtn).performClick();
		return settings;
	}

	@Test
	public void accountSettingsSaveTheServerUrlsOfTheAccount() {
		AdvancedLoginActivity settings = saveAccount("acme", server.baseUrl());
		waitFor(settings::isFinishing);
		// The settings screen closes with result 100 after a successful save.
		assertEquals(100, shadowOf(settings).getResultCode());
		// Both URLs come from the single base URL: for account "acme" the harmony URL is the base
		// plus "harmony/", and the config URL is the base plus "api/url/acme".
		assertEquals(server.baseUrl() + "harmony/", prefs().getString("customHarmonyUrl", null));
		assertEquals(server.baseUrl() + "api/url/acme", prefs().getString("customConfigUrl", null));
		assertEquals("Custom URLs successfully updated.", toastText());
	}

	@Test
	public void accountSettingsRefuseABlankUrlAndReportAnUnknownAccount() {
		saveAccount("acme", "");
		assertTrue(dialogText().contains("The custom URL cannot be blank."));
		// Clears Robolectric's record of shown dialogs, so the next check only sees a dialog from
		// the second save.
		ShadowDialog.reset();
		AdvancedLoginActivity settings = saveAccount("nobody", server.baseUrl());
		assertTrue(dialogText().contains("Please enter a valid URL."));
		// An unknown account leaves the settings screen open.
		assertFalse(settings.isFinishing());
	}

	@Test
	public void loginFillsTheSessionAndOpensTheMainTabs() {
		Intent next = login("emp1", "pass1");
		assertEquals(MAIN_TABS, next.getComponent().getClassName());
		assertEquals("1001", DataFacade.getInstance().getUserEmployeeModel().getId());
		assertEquals("ctx-1001", DataFacade.getInstance().getUserEmployeeModel().getContextData());
		// Timecard comes enabled as a feature, while Punch.Add is checked separately as one
		// derived from permissions.
		assertTrue(FeatureConfig.featureEnabled("Harmony.Employee.Timecard"));
		// permission bits are translated into features
		assertTrue(FeatureConfig.featureEnabled("Harmony.Employee.Punch.Add"));
	}

	private LoginActivity loginScreen(String user, String password) {
		// The account is chosen before the login screen is built.
		useAccount("acme");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.loginInput)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		return login;
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsTheServersMessage() {
		// A blank password is refused with a dialog. The wrong password on the second attempt gets
		// the server's "Login Failed" message instead.
		loginScreen("emp1", "").findViewById(R.id.login).performClick();
		assertTrue(dialogText().contains("Please enter your password."));
		ShadowDialog.reset();
		loginScreen("emp1", "wrong").findViewById(R.id.login).performClick();
		assertTrue(dialogText().contains("Login Failed"));
	}

	@Test
	public void rememberMeKeepsThePasswordForTheNextLogin() {
		LoginActivity login = loginScreen("emp1", "pass1");
		((CheckBox) login.findViewById(R.id.rememberMe)).setChecked(true);
		login.findViewById(R.id.login).performClick();
		// Consumes the intent the login started, so the stored values are only read once login has
		// gone through.
		nextStarted(login);
		// The stored password differs from the typed one, yet the next screen shows "pass1" again.
		// The stored form is turned back into the original when the login screen is rebuilt.
		assertFalse("pass1".equals(prefs().getString("password", null)));
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("emp1", ((EditText) again.findViewById(R.id.loginInput)).getText().toString());
		assertEquals("pass1", ((EditText) again.findViewById(R.id.password)).getText().toString());
	}

	@Test
	public void externalAuthenticationLogsInWithTheCompanyToken() {
		saveAccount("sso", server.baseUrl());
		// Saving account "sso" stores an external authentication URL, so the test waits for it
		// before building the login screen that should use it.
		waitFor(() -> prefs().getString("customExternalAuthUrl", "").length() > 0);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.loginInput)).setText("sso1");
		((EditText) login.findViewById(R.id.password)).setText("pass1");
		login.findViewById(R.id.login).performClick();
		// the company picked decides the employee signed in
		assertTrue(dialogText().contains("Sso Main\nSso North\n"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		assertEquals(MAIN_TABS, nextStarted(login).getComponent().getClassName());
		assertEquals("1006", DataFacade.getInstance().getUserEmployeeModel().getId());
	}

	@Test
	public void aUserWithAccountsChoosesOne() {
		Intent next = login("multi", "pass1");
		// A user with several accounts is sent to the account selection screen instead of the main
		// tabs.
		assertEquals(SelectionAccountActivity.class.getName(), next.getComponent().getClassName());
		SelectionAccountActivity select = open(SelectionAccountActivity.class, next);
		ListView list = (ListView) select.findViewById(R.id.list_account_selection);
		assertEquals(2, list.getCount());
		// Row 1 of the two accounts is the one for employee 1005.
		shadowOf(list).performItemClick(1);
		assertEquals(MAIN_TABS, nextStarted(select).getComponent().getClassName());
		assertEquals("1005", DataFacade.getInstance().getUserEmployeeModel().getId());
	}

	@Test
	public void changePasswordFromTheSettings() throws Exception {
		login("emp1", "pass1");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		((android.view.ViewGroup) settings.findViewById(R.id.settings)).getChildAt(0).performClick();
		ChangePasswordActivity change = open(ChangePasswordActivity.class, nextStarted(settings));
		((EditText) change.findViewById(R.id.oldPassword)).setText("pass1");
		((EditText) change.findViewById(R.id.npassword)).setText("sécret2");
		((EditText) change.findViewById(R.id.npassword2)).setText("secret3");
		change.findViewById(R.id.submitBtn).performClick();
		assertTrue(dialogText().contains("do not match"));
		((EditText) change.findViewById(R.id.npassword2)).setText("sécret2");
		change.findViewById(R.id.submitBtn).performClick();
		waitFor(change::isFinishing);
		// The change-password screen closes with result 2 after the server accepts the change.
		assertEquals(2, shadowOf(change).getResultCode());
		assertEquals("sécret2", server.find("users", "userName", "emp1").getString("password"));
	}

	@Test
	public void logoutEndsTheSessionAndReturnsToLogin() {
		login("emp1", "pass1");
		// The token is kept before logging out, so the server side of the session can still be
		// checked afterwards.
		String ticket = DataFacade.getInstance().getSessionToken();
		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// The menu item opens a confirmation dialog, which is accepted on the next line.
		shadowOf(screen).clickMenuItem(1115);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
		// The server must forget the ticket's user, showing the logout reached it.
		waitFor(() -> server.sessionUser(ticket) == null);
		// the reply of the session's end opens no second login screen
		settle();
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void anExpiredSessionShowsTheExpiredDialogThenLogsOut() {
		login("emp1", "pass1");
		// Only the server ends the session, so the app still holds its token and its next request
		// gets the expired reply.
		server.endSession(DataFacade.getInstance().getSessionToken());
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		((EditText) change.findViewById(R.id.oldPassword)).setText("pass1");
		((EditText) change.findViewById(R.id.npassword)).setText("sécret2");
		((EditText) change.findViewById(R.id.npassword2)).setText("sécret2");
		change.findViewById(R.id.submitBtn).performClick();
		assertTrue(dialogText().contains("expired"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(change).getComponent().getClassName());
		// Confirming the expired dialog clears the session token in DataFacade.
		assertEquals(null, DataFacade.getInstance().getSessionToken());
	}
}
