package com.valdanix.mmc.ui.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.welvatia.mmc.ui.GenericImpl;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.models.DashboardModel;
import com.valdanix.mmc.models.OnChangeListener;
import com.valdanix.mmc.ui.GenericActivity;

/**
 * The first tab: the user's punch status with a way to punch, and a button per feature with the
 * number of items waiting there.
 */
public class DashboardActivity extends GenericActivity implements OnChangeListener<DashboardModel>, View.OnClickListener {

	@Inject
	DashboardModel model;
	private DashboardAdapter adapter;
	private TextView punchStatusText;
	private View punchButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addDashOption = false;
		setContentView(R.layout.dash);
		setScreenTitle(R.string.tab_dashboard);
		// The model is a singleton that outlives a sign-in, so it is rebuilt for the current user.
		model.invalidate();
		model.addListener(this);
		((TextView) findViewById(R.id.employeeName)).setText(model.getLoggedInEmployeeName());

		punchStatusText = (TextView) findViewById(R.id.punchStatusText);
		punchButton = findViewById(R.id.punch);
		punchButton.setOnClickListener(this);
		findViewById(R.id.punchArea).setVisibility(model.shouldDisplayPunch() ? View.VISIBLE : View.GONE);

		adapter = new DashboardAdapter(this, model);
		GridView grid = (GridView) findViewById(R.id.dashList);
		// Every button is built now, so the first refresh fetches all of their counts.
		for (int i = 0; i < adapter.getCount(); i++) {
			adapter.getView(i, null, grid);
		}
		grid.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	protected void refresh() {
		updatePunchStatus();
		adapter.refreshButtons();
	}

	private void updatePunchStatus() {
		if (model.shouldDisplayPunch()) {
			punchStatusText.setText(Html.fromHtml(model.getPunchBtnHTMLLabel(this)));
		}
	}

	@Override
	public void onChange(DashboardModel model, final int changeCode) {
		runOnUiThread(new Runnable() {
			public void run() {
				switch (changeCode) {
				case DashboardModel.PUNCH_BUTTON_DISABLED:
					punchButton.setEnabled(false);
					break;
				case DashboardModel.PUNCH_STATUS_UPDATED:
					updatePunchStatus();
					punchButton.setEnabled(true);
					break;
				case DashboardModel.PUNCH_STATUS_UPDATE_FAILED:
					punchButton.setEnabled(true);
					break;
				}
			}
		});
	}

	public void onClick(View v) {
		startActivity(new Intent(this, GenericImpl.PUNCH_ACTIVITY_CLASS));
	}

	@Override
	protected void onDestroy() {
		model.removeListener(this);
		model.removeListener(adapter);
		model.stopRetries();
		super.onDestroy();
	}
}
