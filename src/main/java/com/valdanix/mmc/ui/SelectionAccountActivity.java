/*
 * Lets the user pick one of their accounts and sends a select-account request for the choice. On
 * success it opens the messages screen if there are unread messages, or the main tab screen
 * otherwise. On failure it shows an error dialog. With exactly one account, selection starts
 * straight away in onCreate while the list screen is still built.
 */
package com.valdanix.mmc.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.employee.Account;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.SelectAccountInfo;
import com.valdanix.mmc.java.webservices.listener.employee.SelectAccountListener;
import com.valdanix.mmc.ui.messages.MessagesActivity;

public class SelectionAccountActivity extends GenericActivity implements AdapterView.OnItemClickListener {

	protected ListView lv;
	protected ListAdapter adapter;
	protected Account[] accounts;
	/**
	 * The error dialog is kept here so that a failure arriving while it is still showing does not
	 * stack a second one.
	 */
	protected AlertDialog errorDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		accounts = DataFacade.getInstance().getAccounts();
		// A single account is selected without waiting for a tap. The layout below is still set up
		// in that case.
		if(accounts.length == 1){
			selectAccount(accounts[0]);
		}
		
		setContentView(R.layout.account_selection);
		
		lv = (ListView) findViewById(R.id.list_account_selection);
		addRefreshOption = false;
		addDashOption = false;

		TextView tv = (TextView) findViewById(R.id.titleName);
		String selectAcctText = getString(R.string.select_account);
		tv.setText(selectAcctText);
		
		
		adapter =  new ArrayAdapter<Account>(this, R.layout.line_item_single_r7, R.id.listItemValue, accounts);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has no headers and ArrayAdapter uses the position as the id, so the id indexes
		// the accounts array directly.
		int index = (int) id;
		Account acct = accounts[index];
		selectAccount(acct);
	}
	
	protected void selectAccount(Account acct) {
		SelectAccountInfo info = new SelectAccountInfo(acct.getValue());
		SelectAccountListener listener = new SelectAccountListener(this) {
		
			protected void networkRequestSuccess(java.lang.Object result) {
				// Network callbacks hand their UI work to the main thread through runOnUiThread.
				runOnUiThread(new Runnable() {
					
					public void run() {
						loadNextActivity();
					}
				});
			};
			
			protected void networkRequestFail(final Exception fault) {
				runOnUiThread(new Runnable() {
					
					public void run() {
						// A new dialog is shown unless the previous one is still on screen.
						if (errorDialog == null || !errorDialog.isShowing()) {
							AlertDialog.Builder b = new AlertDialog.Builder(SelectionAccountActivity.this);
							// The error text appends the fault's own message in parentheses after
							// the localized explanation.
							String msg = getString(R.string.cannot_login_into_account) + " (" + fault.getMessage() + ")";
							String okText = getString(R.string.ok);
							String errorTitle = getString(R.string.error);
							errorDialog = b.setTitle(errorTitle).setMessage(msg).setPositiveButton(okText, null).create();
							errorDialog.show();
						}
						
					}
				});
			};
		};
		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);

		// The progress dialog is shown before the request is submitted.
		listener.statusDlg = new ProgressDialog(this);
		listener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
		listener.showSendMessage();
		
		request.submitRequest();
	}
	
	protected void loadNextActivity() {
		Intent intent;
		if (DataFacade.getInstance().hasMessagesToRead()) {
			intent = new Intent(this, MessagesActivity.class);
		} else {
			intent = getMainTabIntent(this);
		}
		startActivityForResult(intent, 15720);
	}

}
