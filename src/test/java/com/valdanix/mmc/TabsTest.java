/*
 * Checks which tabs the main tab screen builds for each user, and what the dashboard, the screen
 * for acting as an employee and the web-view tabs do. Tabs are read through reflection from the
 * private tabSpecs list on the TabHost shadow, and each label is taken from its spec's indicator.
 * A tab's screen is opened from the intent its spec holds, because Robolectric does not swap tab
 * content. The web tests check the loaded URL, the session cookies in CookieManager, and how the
 * web view clients react to app links, page starts and page titles.
 */
package com.valdanix.mmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.ui.ApprovalsActivity;
import com.valdanix.mmc.ui.EmployeesActivity;
import com.valdanix.mmc.ui.GenericWebViewActivity;
import com.valdanix.mmc.ui.TimeCardActivity;
import com.valdanix.mmc.ui.dashboard.DashboardActivity;
import com.valdanix.mmc.ui.dashboard.ImpersonationFeatureSelectionActivity;
import com.valdanix.mmc.ui.punch.PunchActivity;
import com.valdanix.mmc.ui.tabs.MainTabsActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** The main tab screen, the dashboard, acting for an employee and the web-view tabs. */
public class TabsTest extends AppTestBase {

	private MainTabsActivity tabs(String user) {
		// login returns the intent of the screen reached after signing in, and it must be the tab
		// screen.
		Intent next = login(user, "pass1");
		assertEquals(MainTabsActivity.class.getName(), next.getComponent().getClassName());
		MainTabsActivity tabs = open(MainTabsActivity.class, next);
		// Waits for "Pay Stubs", the last label in every tab list asserted below, so that all tabs
		// have been added before the labels are read.
		waitFor(() -> labels(tabs).contains("Pay Stubs"));
		return tabs;
	}

	/** The tabs as added to the tab host (Robolectric keeps them on its TabHost shadow). */
	private static List<TabHost.TabSpec> specs(MainTabsActivity tabs) {
		// Reads the shadow's private tabSpecs list; the element type is taken from the return
		// type.
		return ReflectionHelpers.getField(shadowOf(tabs.getTabHost()), "tabSpecs");
	}

	private static List<String> labels(MainTabsActivity tabs) {
		List<String> labels = new ArrayList<String>();
		for (TabHost.TabSpec spec : specs(tabs)) {
			labels.add(shadowOf(spec).getIndicatorLabel());
		}
		return labels;
	}

	private static Intent tab(MainTabsActivity tabs, String label) {
		// A missing label gives indexOf -1, and get(-1) then throws, which fails the test.
		return shadowOf(specs(tabs).get(labels(tabs).indexOf(label))).getContentAsIntent();
	}

	/** The row holding the text. */
	private static View row(View root, String text) {
		// Searches depth-first and returns the parent of the first TextView whose whole text
		// equals the given text, which is the row to click; the result is null when nothing
		// matches.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View child = ((ViewGroup) root).getChildAt(i);
				if (child instanceof TextView && ((TextView) child).getText().toString().equals(text)) {
					return root;
				}
				View found = row(child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void managerGetsADashboardTabHisFeatureTabsAndTheWebTabs() {
		MainTabsActivity tabs = tabs("mgr1");
		assertEquals("[Dashboard, Workfeed, Employees, Requests, Schedule, Team Schedule, Time, Approvals, Sign Off, "
				+ "Shift Offer, Operations, Shift Swaps, Forms library, Company News, Pay Stubs]", labels(tabs).toString());
		assertEquals(DashboardActivity.class.getName(), tab(tabs, "Dashboard").getComponent().getClassName());
		assertEquals(EmployeesActivity.class.getName(), tab(tabs, "Employees").getComponent().getClassName());
		// the web tab's icon came from the server
		TabHost.TabSpec news = specs(tabs).get(labels(tabs).indexOf("Company News"));
		assertTrue(shadowOf(news).getIndicatorIcon() instanceof StateListDrawable);
	}

	@Test
	public void oneFeatureTabGetsNoDashboard() throws Exception {
		// The user's features are cut down to WorkFeed before signing in, which leaves Workfeed
		// and the two web tabs and no Dashboard.
		server.find("users", "userName", "limited").put("features", new JSONArray().put("Harmony.Manager.WorkFeed"));
		MainTabsActivity tabs = tabs("limited");
		assertEquals("[Workfeed, Company News, Pay Stubs]", labels(tabs).toString());
	}

	@Test
	public void aSecondSignInGetsOnlyItsOwnTabs() {
		// Signing in as mgr1 first checks that the later sign-in as "limited" does not keep mgr1's
		// tabs.
		tabs("mgr1");
		assertEquals("[Company News, Pay Stubs]", labels(tabs("limited")).toString());
	}

	@Test
	public void anEmployeeGetsTheEmployeeTabs() {
		assertEquals("[Dashboard, Requests, Schedule, Time, Operations, Shift Swaps, Forms library, Company News, Pay Stubs]",
				labels(tabs("emp1")).toString());
	}

	@Test
	public void dashboardCountsAndOpensTheFeatures() {
		MainTabsActivity tabs = tabs("mgr1");
		DashboardActivity dash = open(DashboardActivity.class, tab(tabs, "Dashboard"));
		// the counts arrive one by one; the seed gives mgr1 a missed punch, a request and an operation, and Leo a
		// time card with a missed punch and a request to approve
		waitFor(() -> screenText(dash).contains("1\nSign Off"));
		String text = screenText(dash);
		assertTrue(text, text.startsWith("Dashboard\nMax Manager\nPunched in\n"));
		assertTrue(text, text.contains("2\nApprovals\n1\nTime\n1\nOperations\n1\nRequests\n"));
		GridView grid = (GridView) dash.findViewById(R.id.dashList);
		dash.findViewById(R.id.punch).performClick();
		assertEquals(PunchActivity.class.getName(), nextStarted(dash).getComponent().getClassName());
		// The first tile in the grid is Approvals, matching the order of the counts above, and the
		// intent it starts carries mgr1's context data.
		grid.getChildAt(0).performClick();
		Intent approvals = nextStarted(dash);
		assertEquals(ApprovalsActivity.class.getName(), approvals.getComponent().getClassName());
		assertEquals("ctx-1000", approvals.getStringExtra("contextData"));
	}

	@Test
	public void managerActsForAnEmployee() {
		MainTabsActivity tabs = tabs("mgr1");
		EmployeesActivity employees = open(EmployeesActivity.class, tab(tabs, "Employees"));
		ListView list = (ListView) employees.findViewById(android.R.id.list);
		// Waits until all four employees have loaded, then calls the click listener directly for
		// the first one.
		waitFor(() -> list.getCount() == 4);
		list.getOnItemClickListener().onItemClick(list, null, 0, 0);
		ImpersonationFeatureSelectionActivity acting = open(ImpersonationFeatureSelectionActivity.class, nextStarted(employees));
		String text = screenText(acting);
		assertTrue(text, text.startsWith("Ellen Employee\n"));
		assertTrue(text, text.contains("ellen@acme.example"));
		// Matching the exact text "Time" finds the row, and clicking it opens the time card for
		// employee 1001 with isImpersonation set.
		row(acting.findViewById(R.id.list_impersonation_feature_selection), "Time").performClick();
		Intent time = nextStarted(acting);
		assertEquals(TimeCardActivity.class.getName(), time.getComponent().getClassName());
		assertEquals("1001", time.getStringExtra("employeeId"));
		assertTrue(time.getBooleanExtra("isImpersonation", false));
		// the employee's web tabs follow the feature rows
		assertTrue(text, text.contains("Last punch status\n›\nPlan 401 Info\n›\nBenefits\n"));
		row(acting.findViewById(R.id.list_impersonation_feature_selection), "Plan 401 Info").performClick();
		GenericWebViewActivity web = open(GenericWebViewActivity.class, nextStarted(acting));
		assertTrue(screenText(web).startsWith("401(k)\n"));
		String url = server.baseUrl() + "webviews/plan401";
		// The web view must load the server's page URL, with a cookie holding the current session
		// token.
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.genericWebView)).getLastLoadedUrl());
		assertTrue(CookieManager.getInstance().getCookie(url).contains("VC_SessionId=" + DataFacade.getInstance().getSessionToken()));
	}

	@Test
	public void webTabLoadsItsPageWithTheSessionCookies() throws Exception {
		MainTabsActivity tabs = tabs("mgr1");
		GenericWebViewActivity web = open(GenericWebViewActivity.class, tab(tabs, "Company News"));
		assertTrue(screenText(web).startsWith("Company News\n"));
		WebView view = (WebView) web.findViewById(R.id.genericWebView);
		String url = server.baseUrl() + "webviews/news";
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		String cookies = CookieManager.getInstance().getCookie(url);
		assertTrue(cookies, cookies.contains("VC_SessionId=" + DataFacade.getInstance().getSessionToken()));
		// the page the web view gets with these cookies
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		page.setRequestProperty("Cookie", cookies);
		try (InputStream in = page.getInputStream()) {
			assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("Signed in as Max Manager"));
		}

		// A link with the app's own scheme is handed to the WebViewClient, which must start a time
		// card screen with the dates from the query.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mec://timecard?startDate=2024-01-01&endDate=2024-01-14");
		Intent timecard = nextStarted(web);
		assertEquals(TimeCardActivity.class.getName(), timecard.getComponent().getClassName());
		assertEquals("2024-01-14", timecard.getStringExtra("endDate"));
		// another hyperfind is sent with the next page
		DataFacade.getInstance().getHyperfinds().setSelectedHyperfind(DataFacade.getInstance().getHyperfinds().getItems()[2]);
		shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
		// The filter name appears URL-encoded in the cookie, with the space written as %20.
		assertTrue(CookieManager.getInstance().getCookie(url).contains("VC_SelectedFilter=My%20Team"));
		// a page titled unauthorized ends the session
		shadowOf(view).getWebChromeClient().onReceivedTitle(view, "401 Unauthorized");
		assertTrue(dialogText().contains("The session has expired."));
	}
}
