/*
 * Shows the message held in the shared MessagesModel.selectedMessage (its subject, its HTML body
 * and how many skips remain) and reports the user's choice back to the caller as a result code.
 * onCreate reads the selected message and the dashboard flag from the launching intent. onClick
 * sets RESULT_SKIPPED or RESULT_CONFIRMED and finishes, and onBackPressed returns RESULT_OK when
 * the screen was launched from the dashboard. The model must already hold a selected message
 * before this screen starts.
 */
package com.valdanix.mmc.ui.messages;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.employee.Message;
import com.valdanix.mmc.ui.GenericActivity;

public class MessageDetailsActivity extends GenericActivity implements
		View.OnClickListener {
	// this variable indicates the that msg was skip
	public static final int RESULT_SKIPPED = 1000;
	// this variable indicates the that msg is confirmed
	public static final int RESULT_CONFIRMED = 2000;

	private WebView msgBody;
	TextView msgSubject;

	private TextView msgSkipCount;

	private Button skipBtn;

	private Button confirmBtn;
	@Inject
	MessagesModel model;
	private boolean islaunchedFromDashboard;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.message_details);

		String msgTxt = getString(R.string.messages);
		((TextView) findViewById(R.id.titleName)).setText(msgTxt);

		msgSubject = (TextView) findViewById(R.id.messageSubject);
		msgBody = (WebView) findViewById(R.id.messageBody);
		msgSkipCount = (TextView) findViewById(R.id.skipsAllowedMsgTextView);

		skipBtn = (Button) findViewById(R.id.skipBtn);
		skipBtn.setOnClickListener(this);

		confirmBtn = (Button) findViewById(R.id.confirmBtn);

		// Only messages that need confirmation get a listener on the confirm button; for all
		// others the button is removed from the layout.
		if (model.selectedMessage.doesRequireConfirmation()) {
			confirmBtn.setVisibility(Button.VISIBLE);
			confirmBtn.setOnClickListener(this);
		} else {
			confirmBtn.setVisibility(Button.GONE);
		}

		Message selectedMsg = model.selectedMessage;

		msgSubject.setText(selectedMsg.getSubject());

		String htmlStr = selectedMsg.getBody();

		// A null base URL makes the WebView treat the body as standalone HTML, decoded as UTF-8.
		msgBody.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null);
		String timesWord = "";
		// Picks the plural word only when more than one skip remains: 3 gives "3 " plus
		// more_times, while 1 or 0 use more_time.
		if (selectedMsg.getRemainingSkips() > 1) {
			timesWord = getString(R.string.more_times);
		} else {
			timesWord = getString(R.string.more_time);
		}
		String strMsgSkipCount = getString(R.string.you_can_skip_this_message)
				+ " " + selectedMsg.getRemainingSkips() + " " +timesWord;
		msgSkipCount.setText(strMsgSkipCount);
		// With no skips left, the count text and the skip button are hidden, leaving confirm or
		// back as the only ways out.
		if (selectedMsg.getRemainingSkips() == 0) {
			hideSkipBtn();
		}
		Intent intent = getIntent();
		islaunchedFromDashboard = intent.getBooleanExtra(
				"islaunchedFromDashboard", false);
		// From the dashboard, skipping is never offered, whatever the remaining count.
		if (islaunchedFromDashboard == true) {
			hideSkipBtn();

		}

	}

	private void hideSkipBtn() {
		msgSkipCount.setVisibility(TextView.INVISIBLE);
		skipBtn.setVisibility(Button.GONE);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.skipBtn) {
			setResult(RESULT_SKIPPED);
		} else if (v.getId() == R.id.confirmBtn) {
			setResult(RESULT_CONFIRMED);
		}

		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onBackPressed() {
		if (islaunchedFromDashboard == true) {
			// overriding the default behavior when launched from the dashboard

			setResult(RESULT_OK);
			finish();
		} else {
			// Default back handling finishes with RESULT_CANCELED, which makes MessagesActivity
			// close itself too.
			super.onBackPressed();
		}
	}

}
