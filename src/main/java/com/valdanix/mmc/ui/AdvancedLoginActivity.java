/*
 * Lets the user enter an account name and, optionally, a custom configuration server URL, then
 * asks the configuration server which service URLs that account should use. Save validates the
 * custom URL when the checkbox is on, commits the checkbox state and calls retrieveCustomUrls.
 * That method builds the request URL from the custom URL or an environment default, plus the
 * account name without its environment prefix. On success the returned URLs go into the
 * "PREFS_PRIVATE" shared preferences and the activity finishes with result code 100 carrying the
 * account name. The helpers are static and take a Context and a callback, so they run without this
 * activity's state.
 */
package com.valdanix.mmc.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.GetCustomUrlsInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetCustomUrlsListener;

import java.util.Hashtable;
import java.util.Locale;

public class AdvancedLoginActivity extends GenericActivity implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Keys in the "PREFS_PRIVATE" shared preferences; retrieveCustomUrls fills the URL keys from
	 * the server response, and isFirstTime checks four of them.
	 */
	public static final String USE_CUSTOM_URLS = "useCustomUrls";
	public static final String CUSTOM_CONFIGURATION_URL = "customConfigUrl";
	public static final String CUSTOM_HARMONY_URL = "customHarmonyUrl";
	public static final String CUSTOM_FUJI_URL = "customFujiUrl";
	public static final String CUSTOM_OPERATIONS_URL = "customOperationsUrl";
	public static final String CUSTOM_EXTERNAL_AUTH_URL = "customExternalAuthUrl";
	public static final String CUSTOM_WEBVIEWS_URL = "customWebViewsUrl";
	/**
	 * Read from the application's preference handler to seed the account field; also written to
	 * shared preferences from the server's "Customer" value.
	 */
	private static final String CUSTOMER_ID = "customerId";
	CheckBox customUrlsCheckBox;
	EditText customUrlEditText;
	protected EditText customerName;
	private Button clearConnectionSettingsBtn;
	protected String customerId;
	private SharedPreferences prefs;

	private boolean initalCheckState;// saved state of the custom URL check box

	TextView titleName;
	
	/** Menu item for the locale selector */
	private static final int MENU_ITEM_SHOW_LOCALE_SELECTOR = Menu.FIRST + 9998; 

	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private int DIALOG_WARNING = 2;
	private int DIALOG_WARNING_INVALIDURL  =3 ;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advanced_login);

		clearConnectionSettingsBtn = (Button) findViewById(R.id.clearConnectionSettings);
		clearConnectionSettingsBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearConnectionSettingsPrompt();
				
			}
		});
		customUrlEditText = (EditText) findViewById(R.id.customUrlEditText);

		customerId = MMCApplication.getInstance().getPreferenceHandler().getProperty(CUSTOMER_ID);
		
		customerName = (EditText) findViewById(R.id.customername);	
		customerName.setText(customerId);
		// The visible-password variation with no suggestions stops the keyboard from suggesting or
		// correcting words, so the account name arrives as typed.
		customerName.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		
		titleName = (TextView) findViewById(R.id.titleName);
		customUrlsCheckBox = (CheckBox) findViewById(R.id.custom_urls_checkBox);

		titleName.setText(R.string.account_settings);
		customUrlsCheckBox.setOnCheckedChangeListener(this);

		prefs = getSharedPreferences("PREFS_PRIVATE", MODE_PRIVATE);
		initalCheckState = prefs.getBoolean(USE_CUSTOM_URLS, false);

		customUrlsCheckBox.setChecked(initalCheckState);
	
		// setChecked notifies the listener only when the state changes, so a stored false would
		// leave the URL field visible; calling onCheckedChanged directly syncs the field with the
		// checkbox in either case.
		onCheckedChanged(null, customUrlsCheckBox.isChecked());

		Button saveBtn = (Button) findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(onSaveBtnClicked);

	}

    /**
     * Prompt user for confirmation before clearing connection settings 
     */
    protected void clearConnectionSettingsPrompt() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// OK only empties the URL field; nothing is stored until Save is pressed.
		builder.setTitle(R.string.clear_connection_settings).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				customUrlEditText.setText(null);
			}
		});
		builder.setNegativeButton("Cancel", null);
		builder.setMessage(R.string.are_you_sure_);
		builder.show();

	}

	private android.view.View.OnClickListener onSaveBtnClicked = new Button.OnClickListener() {

		public void onClick(View v) {

			SharedPreferences.Editor editor = prefs.edit();
			boolean checkedStatus = customUrlsCheckBox.isChecked();
			
			String urlPath = customUrlEditText.getText().toString();
			// With the checkbox off the URL field is empty and ignored, so only a custom URL is
			// validated. A blank one shows DIALOG_WARNING, a malformed one shows
			// DIALOG_WARNING_INVALIDURL, and in both cases nothing is saved.
			if (checkedStatus && urlPath.equals("")){
				showDialog(DIALOG_WARNING);
				if (pd!= null)
					pd.dismiss();
				return;
			}
			else if (checkedStatus && !URLUtil.isValidUrl(urlPath)){
				showDialog(DIALOG_WARNING_INVALIDURL);
				if (pd!= null)
					pd.dismiss();
				return;
			}

			// The checkbox state is committed before the network call, so it stays stored even if
			// the lookup later fails.
			editor.putBoolean(USE_CUSTOM_URLS, customUrlsCheckBox.isChecked());
			editor.commit();
			
 
			// Use the URL path entered by customer to Retrieve the
			// rest of the URLs from the config server
			retrieveCustomUrls(checkedStatus, editor, urlPath, customerName.getText().toString(), customerId, customerName.getText().toString(), AdvancedLoginActivity.this, new OnRetrievedCustomUrlsHandler() {
				
				@Override
				public void onUrlsRetrieved() {
					returnToLoginScreen();
				}
			}, false);
		}
	};

	private Dialog pd;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialogs: onCreateDialog runs the first time an id is shown, and that dialog is
		// reused afterwards; any other id gets null.
		Dialog dialog = null;

		if (id == DIALOG_WARNING) {
			String ok = getString(R.string.ok);
			String missingFields = getString(R.string.missing_fields);
			String messageForBlank = getString(R.string.custom_URL_cannot_be_blank);
			dialog = new AlertDialog.Builder(AdvancedLoginActivity.this)
					.setTitle(missingFields)
					.setMessage(messageForBlank)     
					.setNeutralButton(ok, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) {
			            	
			            }
					}).create();
			
		}		
		
		if (id == DIALOG_WARNING_INVALIDURL) {
			String ok = getString(R.string.ok);
			String missingFields = getString(R.string.missing_fields);
			String messageForInvalid = getString(R.string.custom_URL_invalid);
			dialog = new AlertDialog.Builder(AdvancedLoginActivity.this)
					.setTitle(missingFields)
					.setMessage(messageForInvalid)     
					.setNeutralButton(ok, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) {
			            	
			            }
					}).create();
			
		}

		return dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// When checked, the field shows the last saved configuration URL, which includes the
		// "api/url/<account>" suffix that retrieveCustomUrls strips again; unchecking empties it.
		customUrlEditText.setEnabled(isChecked);
		if (isChecked) {

			customUrlEditText.setVisibility(View.VISIBLE);
			customUrlEditText.setText(prefs.getString(CUSTOM_CONFIGURATION_URL,
					null));

		} else {
			customUrlEditText.setVisibility(View.GONE);
			customUrlEditText
					.setText(null);
		}
	}

	private void returnToLoginScreen() {

		customerId = customerName.getText().toString();

		Intent result = new Intent();
		result.putExtra(CUSTOMER_ID, customerId);

		// Result code 100 with the account name under "customerId" is what the caller receives
		// after a successful lookup.
		setResult(100, result);
		finish();
	}

	public static boolean isAcctNameChanged(String acct1, String acct2) {
		// A missing name on either side counts as changed; for example, no stored customer id yet
		// yields true.
		if(acct1 == null || acct2 == null)
			return true;
		
		return !acct1.equals(acct2);
	}	


    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_ITEM_SHOW_LOCALE_SELECTOR, 0, R.string.choose_locale).setIcon(android.R.drawable.ic_menu_mapmode);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent localeSettings;
		
		switch (item.getItemId()) {
		case MENU_ITEM_SHOW_LOCALE_SELECTOR:
			localeSettings = new Intent(Intent.ACTION_MAIN);
			// Opens the system Settings app's language screen through an explicit component name.
			localeSettings.setClassName("com.android.settings", "com.android.settings.LanguageSettings");
		    startActivity(localeSettings);
			break;
		default:
			break;
		}
		
		// Every item is reported as handled, unknown ones included.
		return true;
	}
	
	/**
	 * Builds the config request URL and submits it; results arrive in the listener callbacks. When
	 * checkedStatus is true, the given path gets a trailing slash. Otherwise the base comes from
	 * the account prefix: "dev" and "stage" (any case) have their own bases, and no prefix or any
	 * other prefix uses the default. Anything from "api/url" on is then dropped, and "api/url/"
	 * plus the stripped account name is appended; for example, "dev-acme" gives the dev base plus
	 * "api/url/acme".
	 */
	public static void retrieveCustomUrls(boolean checkedStatus, final SharedPreferences.Editor editor, String urlPath, String newCusName,
    		String oldCusName, final String customName, final Context context, final OnRetrievedCustomUrlsHandler handle, final boolean isSilentMode) {
		
		String dcc = "";
		
		if (checkedStatus) {
			// They are trying to set up a custom server
			// if path does not end with a "/", make sure it is appended before continuing useCustomUrls
			if (urlPath.charAt(urlPath.length() - 1) != '/') {
				urlPath = urlPath + '/';

			}

		} else { 			
			// getPrefix accepts any leading environment word, but only an exact "dev" or "stage"
			// picks a special base; "staging_acme" or "prod-acme" use the default base while still
			// losing the prefix in stripPrefix.
			String prefix = getPrefix(newCusName);
			
			// Use configuration path with prefix if prefix is valid
			if (prefix == null) {
				// use default path with no prefix
				urlPath = "https://config.service.example/";
			} else if (prefix.toLowerCase(Locale.US).equals("dev")) {
				urlPath = "https://dev.service.example/config/";
			} else if (prefix.toLowerCase(Locale.US).equals("stage")) {
				urlPath = "https://config.staging-service.example/";
			} else {
				urlPath = "https://config.service.example/";
			}
			
		}

		final String urlPathPersisted;
		int apiIndex = urlPath.indexOf("api/url");
		if (apiIndex > -1) {
			urlPath = urlPath.substring(0, apiIndex);
		}
		// When unchanged, both names are non-null and equal, so either branch yields the same
		// suffix.
		if (isAcctNameChanged(oldCusName, newCusName)) { 

			dcc = stripPrefix(newCusName);

			urlPath += "api/url/" + dcc;

		} else { // existing account name, not new. For switch user

			dcc = stripPrefix(oldCusName);

			urlPath += "api/url/" + dcc;
		}

		/*
		 * We have either the:
		 * 	1. a url entered by the user
		 * 	2. a url constructed by the app that uses the prefix and entered account name
		 */
		urlPathPersisted = urlPath; // Used later in the success call

		// Send this urlPath to the config server and store the URLs it returns
		GetCustomUrlsInfo _info = new GetCustomUrlsInfo(urlPath);
		GetCustomUrlsListener listener =  new GetCustomUrlsListener(context) {

			@Override
			protected void networkRequestSuccess(Object response) {
				statusDlg.dismiss();
				// The response maps service names to URLs. Each URL is stored under its key
				// together with the request URL, and all of them are written in one commit.
				@SuppressWarnings("unchecked")
				Hashtable<String, String> urlsTable = (Hashtable<String, String>) response;
				
				String cusId = urlsTable.get("Customer");
				editor.putString(CUSTOMER_ID, cusId);
				editor.putString(CUSTOM_HARMONY_URL, urlsTable.get("Harmony"));
				editor.putString(CUSTOM_FUJI_URL, urlsTable.get("Fuji"));
				editor.putString(CUSTOM_OPERATIONS_URL, urlsTable.get("Operations"));
				editor.putString(CUSTOM_EXTERNAL_AUTH_URL, urlsTable.get("ExternalAuthentication"));
				editor.putString(CUSTOM_WEBVIEWS_URL, urlsTable.get("Webviews"));
				editor.putString(CUSTOM_CONFIGURATION_URL, urlPathPersisted);
				editor.commit();//commit them all!

				// A "default" Customer value is treated as default configuration, and only a real
				// customer id causes the entered account name to be saved in the application's
				// preference handler.
				if (!cusId.equalsIgnoreCase("default")) {
					MMCApplication.getInstance().getPreferenceHandler().setProperty(CUSTOMER_ID, customName);
				}
				
				// isSilentMode suppresses only the toasts; the handler is still called.
				if (!isSilentMode)
					if (cusId.equalsIgnoreCase("default"))
						Toast.makeText(context, R.string.using_default_configuration, Toast.LENGTH_LONG).show();
					else
						Toast.makeText(context, R.string.custom_urls_successfully_updated, Toast.LENGTH_LONG).show();
				
				handle.onUrlsRetrieved();
			}

			@Override
			protected void networkRequestFail(Exception exception) {
				// On failure the editor's pending changes are cleared, an alert is shown and the
				// handler is not called, so the calling screen stays open.
				statusDlg.dismiss();;
				//Customer please enter a valid URL
				editor.clear();
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
				alertBuilder.setTitle(R.string.network_error);
				alertBuilder.setMessage(R.string.please_enter_a_valid_url);
				alertBuilder.setPositiveButton(R.string.ok, null);
				alertBuilder.show();
			}
		};
		
		// The listener owns the progress dialog; it is shown before the request is submitted and
		// dismissed in both callbacks.
		listener.statusDlg = new ProgressDialog(context);
		listener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
		listener.showSendMessage();
		
		HttpNetworkRequest req = new HttpNetworkRequest(_info, listener);
		req.submitRequest();
	}
	
	/**
	 * Drops a leading environment word. When the whole name starts with one, it splits at the
	 * first '-' or '_' and keeps the rest: "dev-acme" gives "acme", while "devacme" has no
	 * separator and stays whole. Names without such a start, like "acme-west", come back
	 * unchanged, and null gives null.
	 */
	private static String stripPrefix(String accntName) {
		String dcc;

		if (accntName == null)
			return null;
		
		boolean isValid = isValidEnvironment(accntName);
		if (isValid) {
			String[] dccInfo = accntName.split("-|_", 2);
			if (dccInfo.length > 1)
				dcc = dccInfo[1]; // This contains the dcc
			else
				dcc = dccInfo[0]; // accntName does not have a prefix
		} else
			dcc = accntName;

		return dcc;
	}

	/**
	 * Returns the part before the first '-' or '_' only when a separator exists and that part
	 * starts with an environment word: "stage_acme" gives "stage", while "acme" and "acme-x" give
	 * null.
	 */
	public static String getPrefix(String acctName) {
		String prefix = null;

		if (acctName != null) {
			String[] temp = acctName.split("-|_", 2);
			if (temp.length > 1 && isValidEnvironment(temp[0]))
				prefix = temp[0];
		}
		return prefix;
	}

	public static boolean isValidEnvironment(String tempCus) {

		// This is a case-sensitive prefix test, not an exact match, so "preview" and "production"
		// qualify but "DEV" does not.
		return (tempCus.startsWith("pre") || tempCus.startsWith("stag")
				|| tempCus.startsWith("dev")
				|| tempCus.startsWith("prod")
				|| tempCus.startsWith("wfs") || tempCus.startsWith("local"));

	}
	
	/**
	 * True when any of the Harmony, Fuji, Operations or Webviews URLs is missing; the
	 * external-auth URL is not checked. For example, all four set except Fuji gives true.
	 */
	public static boolean isFirstTime(SharedPreferences prefs){
		boolean result = false;
	
		if(prefs.getString(AdvancedLoginActivity.CUSTOM_HARMONY_URL, null)==null)
			result |= true;
		else
			result |= false;
		if(prefs.getString(AdvancedLoginActivity.CUSTOM_FUJI_URL, null)==null)
			result |= true;
		else
			result |=false;
		if(prefs.getString(AdvancedLoginActivity.CUSTOM_OPERATIONS_URL, null)==null)
			result |= true;
		else
			result |=false;
		if(prefs.getString(AdvancedLoginActivity.CUSTOM_WEBVIEWS_URL, null)==null)
			result |= true;
		else
			result |=false;
		
		return result;
	}

}
