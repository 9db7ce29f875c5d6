package com.valdanix.mmc.ui.tabs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TabHost;

import com.google.inject.Inject;
import com.welvatia.mf.androidframework.application.MainApplication;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.models.DashboardModel;
import com.valdanix.mmc.ui.GenericWebViewActivity;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import roboguice.activity.RoboTabActivity;

/**
 * The main screen after sign-in: one tab per feature the user has, then the web tabs the server
 * lists at the login's TabsUrl. Each tab holds its own screen.
 */
public class MainTabsActivity extends RoboTabActivity implements Observer {

	@Inject
	DashboardModel dashboardModel;
	private HybridTabModel<HybridTabSpec> tabModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tabs);
		// The tab command shows its progress on the application's current activity.
		MainApplication.getInstance().setCurrentActivity(this);
		tabModel = new HybridTabModel<HybridTabSpec>(this, dashboardModel);
		String tabsUrl = DataFacade.getInstance().getTabsUrl();
		// Without a TabsUrl only the local tabs are shown.
		if (tabsUrl == null) {
			tabModel.loadRemainingTabs(null);
		} else {
			tabModel.loadItems(Uri.parse(tabsUrl));
		}
	}

	@Override
	protected void onDestroy() {
		if (MainApplication.getInstance().getCurrentActivity() == this) {
			MainApplication.getInstance().setCurrentActivity(null);
		}
		super.onDestroy();
	}

	/**
	 * The tab model has loaded (once, from onCreate): adds a tab per item.
	 */
	public void update(Observable observable, Object data) {
		TabHost host = getTabHost();
		for (HybridTabSpec spec : (List<HybridTabSpec>) tabModel.getItems()) {
			Intent intent = new Intent(this, spec.getContent());
			if (spec.getContent() == GenericWebViewActivity.class) {
				intent.putExtra(GenericWebViewActivity.WEB_VIEW_TITLE, spec.getTitle());
				intent.putExtra(GenericWebViewActivity.URL, spec.getUri().toString());
			}
			host.addTab(host.newTabSpec(spec.getTitle()).setIndicator(spec.getTitle(), spec.getIcon()).setContent(intent));
		}
	}
}
