/*
 * Lists the user's messages from the injected MessagesModel and opens the tapped one in
 * MessageDetailsActivity. When that screen comes back confirmed or skipped, this activity drops
 * the message from the list and reports the choice to the server with a ReadMessageInfo request.
 * It registers as a model listener in onCreate and unregisters in onDestroy, and onChange with
 * code 0 redraws the list after model.refresh loads data. The dashboard flag from the launching
 * intent decides which menu options appear, and it is passed on to both the model refresh and the
 * details screen.
 */
package com.valdanix.mmc.ui.messages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.ReadMessageInfo;
import com.valdanix.mmc.java.webservices.listener.employee.ReadMessageListener;
import com.valdanix.mmc.models.OnChangeListener;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.mmc.utils.MobileConnectConstants;

import java.util.Map;

public class MessagesActivity extends GenericActivity implements
		OnChangeListener<MessagesModel>, AdapterView.OnItemClickListener {

	@Inject
	MessagesModel model;
	private SimpleAdapter sAdapter;
	private boolean isLaunchFromDashboard;
	public static final String IS_LAUNCH_FROM_DASHBOARD = "isLaunchFromDashboard";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		isLaunchFromDashboard = intent.getBooleanExtra(
				IS_LAUNCH_FROM_DASHBOARD, false);
		// When not launched from the dashboard, the dashboard and refresh options are dropped and
		// hyperfind is hidden; from the dashboard, only the refresh and dashboard options are
		// switched on.
		if (isLaunchFromDashboard == false) {

			addDashOption = false;
			hideHyperfind = true;
			addRefreshOption = false;
		} else {
			addRefreshOption = true;
			addDashOption = true;
			
		}

		setContentView(R.layout.messages);

		model.addListener(this);
		ListView lv = (ListView) findViewById(R.id.list_messages);
		TextView tv = (TextView) findViewById(R.id.titleName);
		String txtMsgs = getString(R.string.messages);
		tv.setText(txtMsgs);
		// Each row maps the subject string key and "id" from a model map onto the two labels;
		// later edits to the list are shown through notifyDataSetChanged.
		String[] from = { getString(R.string.subject_lower_case), "id" };
		int[] to = { R.id.label, R.id.label2 };

		sAdapter = new SimpleAdapter(this, model.getMessagesArrayList(),
				R.layout.line_item_basic_black_text_2, from, to);
		lv.setAdapter(sAdapter);

		lv.setOnItemClickListener(this);
		refresh();

	}

	@Override
	public void onChange(MessagesModel model, int changeCode) {
		switch (changeCode) {
		// Only change code 0 is handled and other codes are ignored; an empty message list after a
		// refresh also shows a toast.
		case 0:
			// refreshing the data in the list
			sAdapter.notifyDataSetChanged();
			if (model.messages.size() == 0) {
				Toast.makeText(this, R.string.you_have_no_messages,
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		model.removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d(TAG, "id = " + id);
		// SimpleAdapter reports the row position as its id, so id indexes both model.messages and
		// the map list, which must stay in the same order.
		int index = (int) id;
		model.selectedMessage = model.messages.get(index);
		Map<String, String> map = (Map) model.getMessagesArrayList().get(index);
		// Marks the row as read in the displayed map right away, before the server is told.
		map.put("isRead", MobileConnectConstants.TRUE);

		// redirect to message details activity in order to show it
		Intent i = new Intent(this, MessageDetailsActivity.class);
		i.putExtra("islaunchedFromDashboard",
				isLaunchFromDashboard);
		// The same request code is checked in onActivityResult to recognise a cancelled details
		// screen.
		startActivityForResult(i, 15720); 

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		ReadMessageInfo info = null;

		// Confirm and skip both send a ReadMessageInfo and differ only in the boolean flag;
		// RESULT_OK from a dashboard back press sends nothing.
		if (resultCode == MessageDetailsActivity.RESULT_CONFIRMED) {
			info = new ReadMessageInfo(model.selectedMessage.getId(), true);
		} else if (resultCode == MessageDetailsActivity.RESULT_SKIPPED) {
			info = new ReadMessageInfo(model.selectedMessage.getId(), false);
		}

		if (info != null) {
			discard(info);
		}

		// A cancelled details screen, meaning a back press when not launched from the dashboard,
		// closes this list as well with RESULT_CANCELED.
		if (requestCode == 15720 && resultCode == RESULT_CANCELED) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void discard(ReadMessageInfo info) {
		// The message is removed locally and the map list is rebuilt before the request, so the
		// list updates without waiting on the network; the check skips the rebuild when the
		// message is already gone.
		if (model.messages.contains(model.selectedMessage)) {
			model.messages.remove(model.selectedMessage);
			model.initMessagesArrayList();
			sAdapter.notifyDataSetChanged();
		}
		ReadMessageListener listener = new ReadMessageListener(this) {
			@Override
			public boolean handleNetworkResult(Object networkResult) {
				// Once the last message has been handled, the user is sent to the main tab screen
				// after the server answers.
				if (model.messages.size() == 0) {
					Intent intent = getMainTabIntent(MessagesActivity.this);
					startActivity(intent);
				}

				statusDlg.dismiss();
				return super.handleNetworkResult(networkResult);
			}
		};
		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);

		// The dialog is set before the request is submitted because the result handler dismisses
		// statusDlg.
		listener.statusDlg = new ProgressDialog(this);
		listener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
		listener.showSendMessage();

		request.submitRequest();
	}

	@Override
	protected void refresh() {
		super.refresh();
		// The dashboard flag is passed to the model's refresh, which reports back through
		// onChange.
		model.refresh(this, isLaunchFromDashboard);
	}

}
