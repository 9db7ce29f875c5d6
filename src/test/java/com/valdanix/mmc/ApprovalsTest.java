/*
 * Robolectric tests of a manager's screens against the local test server. Each test seeds requests
 * and punches into the server's lists, signs in as a manager, opens a screen and drives it through
 * clicks, dialogs and swipes. It then checks both the text shown and the records the server holds
 * afterwards. Private helpers build seed records, read statuses back from the server, press dialog
 * buttons and build list rows so their text can be read. Replies arrive on the main looper, so
 * checks after an action go through waitFor, dialogText or toastText.
 */
package com.valdanix.mmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.ui.ApprovalSummaryActivity;
import com.valdanix.mmc.ui.ApprovalsActivity;
import com.valdanix.mmc.ui.ApprovalsWorkflowActivity;
import com.valdanix.mmc.ui.EmployeesActivity;
import com.valdanix.mmc.ui.SignOffActivity;
import com.valdanix.mmc.ui.TimeCardActivity;
import com.valdanix.mmc.ui.dashboard.ImpersonationFeatureSelectionActivity;
import com.valdanix.mmc.ui.punch.ExplicitPunchActivity;
import com.valdanix.mmc.ui.r7.SearchableActivity;

import com.welvatia.mmc.ui.GenericImpl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** A manager's approvals, approval workflow, sign-off, employees, group punch and labour search. */
public class ApprovalsTest extends AppTestBase {
	/**
	 * Today's date as yyyy-MM-dd. Seeded records and date extras are built from it, so they fall
	 * in the current period.
	 */
	private static final String TODAY = LocalDate.now().toString();

	/** A time-off request of today, as the requests area stores it. */
	private void request(int id, String employeeId, String status) throws Exception {
		// Appends a record to the server's "requests" list. Start, end and date are all today at
		// midnight, and the one summary value supplies the Vacation subtype shown on screen.
		server.list("requests").put(new JSONObject().put("Id", id).put("EmployeeId", employeeId).put("Type", "TimeOffRequest")
				.put("Status", status).put("StartDateString", TODAY + "T00:00:00").put("EndDateString", TODAY + "T00:00:00")
				.put("DateString", TODAY + "T00:00:00").put("Comments", new JSONArray())
				.put("SummaryValues", new JSONArray().put(new JSONObject().put("Name", "SubtypeName").put("Value", "Vacation"))));
	}

	/** Punches of today at 1:00, 2:00...; an Out punch first is a missed in punch (an exception). */
	private void punches(String employeeId, String... directions) throws Exception {
		// The i-th direction gets hour i + 1, so ("In", "Out") gives 01:00 and 02:00. The "T0"
		// prefix keeps a two-digit hour only for up to nine directions.
		for (int i = 0; i < directions.length; i++) {
			server.list("punches").put(new JSONObject().put("employeeId", employeeId).put("time", TODAY + "T0" + (i + 1) + ":00:00")
					.put("direction", directions[i]).put("labors", new JSONArray()).put("comments", new JSONArray()));
		}
	}

	private String cardStatus(String employeeId) {
		// Reads the status from the server's record rather than from the screen, so it shows what
		// the app actually sent.
		return server.find("timecardApprovals", "employeeId", employeeId).optString("status");
	}

	private String requestStatus(int id) {
		return server.find("requests", "Id", id).optString("Status");
	}

	private void confirm() {
		// Waits until an AlertDialog is showing, then presses its positive button. Every approve,
		// reject, sign-off and punch confirmation in these tests is answered this way.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/** The row views of a list, built as the list builds them. */
	private static View row(ListView list, int position) {
		// Asks the adapter for a new view with no view to reuse, so a row can be read or clicked
		// even if the ListView has not laid it out.
		return list.getAdapter().getView(position, null, list);
	}

	/** The approval rows of an approvals screen's employee section. */
	private static View approvalRow(ApprovalsActivity activity, int employee, int approval) {
		// Each list row is one employee's section. Its approvals are children of
		// lineItemContainer, so approval is an index inside that container.
		ViewGroup section = (ViewGroup) row(list(activity, android.R.id.list), employee);
		return ((ViewGroup) section.findViewById(R.id.lineItemContainer)).getChildAt(approval);
	}

	private ApprovalsActivity approvals() {
		ApprovalsActivity activity = open(ApprovalsActivity.class, new Intent());
		// A first section appearing means the server's reply has been applied to the list.
		waitFor(() -> list(activity, android.R.id.list).getCount() > 0);
		return activity;
	}

	/** A swipe from right to left: the previous period. */
	private static void swipeBack(Activity activity) {
		View root = activity.findViewById(R.id.rootView);
		// Both events share the down time t. The up event comes 50 ms later, 390 px to the left,
		// and the screen reads that as a step to the previous period.
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 100, 0));
	}

	@Test
	public void approvalsOfThePeriodWithFilterAndSwipe() throws Exception {
		request(50, "1002", "Pending");
		request(51, "1004", "Approved");
		punches("1001", "In", "Out");
		login("mgr1", "pass1");
		ApprovalsActivity activity = approvals();
		String text = screenText(activity);
		// Each approval reads as name, the › arrow, then the item type.
		assertTrue(text, text.contains("Ellen Employee\n›\nTime\n"));
		assertTrue(text, text.contains("Mona Multi\n›\nVacation Time Off\n"));
		// The employee whose request is already approved is not listed under the pending filter.
		assertFalse(text, text.contains("Sam Single"));
		((RadioButton) activity.findViewById(R.id.approved)).setChecked(true);
		waitFor(() -> screenText(activity).contains("Sam Single"));
		text = screenText(activity);
		assertTrue(text, text.contains("Sam Single\n›\nVacation Time Off\n"));
		assertFalse(text, text.contains("Mona Multi"));

		// the name search opens the screen again with the query
		Bundle appData = new Bundle();
		appData.putBoolean("approvedItems", false);
		// The search arrives as a new screen whose extras carry the query and, in app_data, the
		// filter it runs with.
		ApprovalsActivity search = open(ApprovalsActivity.class, new Intent(Intent.ACTION_SEARCH)
				.putExtra(SearchManager.QUERY, "mona").putExtra("app_data", appData));
		waitFor(() -> list(search, android.R.id.list).getCount() == 1);
		assertTrue(screenTextOf(row(list(search, android.R.id.list), 0)).startsWith("Mona Multi\n"));

		String period = ((TextView) activity.findViewById(R.id.period)).getText().toString();
		swipeBack(activity);
		// The first step back finds nothing and says so in a toast, yet the period label still
		// moves.
		assertEquals("No new approvals at this period.", toastText());
		String before = ((TextView) activity.findViewById(R.id.period)).getText().toString();
		assertFalse(period.equals(before));
		swipeBack(activity);
		// The second step loads over the network, so the test waits for the label to change.
		waitFor(() -> !before.equals(((TextView) activity.findViewById(R.id.period)).getText().toString()));
		String last = ((TextView) activity.findViewById(R.id.period)).getText().toString();
		// harmony.number_past_approvals is 2: a third step back asks for nothing
		swipeBack(activity);
		// settle gives any call time to finish, so an unchanged label shows the third step did not
		// move the period.
		settle();
		assertEquals(last, ((TextView) activity.findViewById(R.id.period)).getText().toString());
	}

	@Test
	public void approveCleanThenAllThenUnapproveAll() throws Exception {
		// Seeds the setting that shows undo of approvals; the unapprove-all step at the end of
		// this test depends on it.
		server.list("settings").put(new JSONObject().put("key", "harmony.undo_approval.is_visible").put("value", "true"));
		request(50, "1002", "Pending");
		punches("1001", "In", "Out");
		// A lone Out punch is a missed in punch, so this card has an exception and approve-clean
		// leaves it pending.
		punches("1004", "Out");
		login("mgr1", "pass1");
		ApprovalsActivity activity = approvals();
		activity.findViewById(R.id.approveClean).performClick();
		// with the seed's request and time card (a missed punch) of Leo Limited
		assertTrue(dialogText().contains("Are you sure you want to approve all the 3 items without exceptions?"));
		confirm();
		waitFor(() -> "Approved".equals(requestStatus(50)));
		assertEquals("Approved", cardStatus("1001"));
		assertEquals("Pending", cardStatus("1004"));

		// Once no clean item is left, the screen replaces approve-clean with approve-all. The 2
		// items left include the card with the exception.
		waitFor(() -> activity.findViewById(R.id.approveAll).getVisibility() == View.VISIBLE
				&& activity.findViewById(R.id.approveClean).getVisibility() == View.GONE);
		activity.findViewById(R.id.approveAll).performClick();
		assertTrue(dialogText().contains("Are you sure you want to approve all the 2 items?"));
		confirm();
		waitFor(() -> "Approved".equals(cardStatus("1004")));

		((RadioButton) activity.findViewById(R.id.approved)).setChecked(true);
		waitFor(() -> activity.findViewById(R.id.unApproveAll).getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.unApproveAll).performClick();
		assertTrue(dialogText().contains("Are you sure you want to unapprove all 3 items?"));
		confirm();
		// Unapprove-all returns the cards to Pending but leaves the request approved, as the next
		// line checks.
		waitFor(() -> "Pending".equals(cardStatus("1001")) && "Pending".equals(cardStatus("1004")));
		assertEquals("Approved", requestStatus(50));
	}

	@Test
	public void oneApprovalIsShownAndApprovedAndATimecardOpensTheTimeCard() throws Exception {
		request(50, "1002", "Pending");
		punches("1001", "In", "Out");
		login("mgr1", "pass1");
		ApprovalsActivity activity = approvals();
		// Sections follow the list's order: index 1 is the employee with the request, and index 0
		// the one with punches, whose time card row is used below.
		approvalRow(activity, 1, 0).performClick();
		ApprovalSummaryActivity summary = open(ApprovalSummaryActivity.class, nextStarted(activity));
		String text = screenText(summary);
		assertTrue(text, text.contains("Mona Multi\nPending\n"));
		assertTrue(text, text.contains("Vacation\nSubtypeName\n"));
		summary.findViewById(R.id.approveButton).performClick();
		assertTrue(dialogText().contains("Are you sure you want to approve this item?"));
		confirm();
		assertEquals("Approve successful.", toastText());
		// After a successful approve, the summary screen finishes itself.
		assertTrue(summary.isFinishing());
		assertEquals("Approved", requestStatus(50));

		approvalRow(activity, 0, 0).performClick();
		Intent card = nextStarted(activity);
		assertEquals(TimeCardActivity.class.getName(), card.getComponent().getClassName());
		// The approval id begins with the employee id, which ties the opened time card to that
		// employee.
		assertTrue(card.getStringExtra("approvalId").startsWith("1001"));
	}

	@Test
	public void rejectingARequest() throws Exception {
		request(50, "1002", "Pending");
		login("mgr1", "pass1");
		ApprovalsActivity activity = approvals();
		approvalRow(activity, 0, 0).performClick();
		ApprovalSummaryActivity summary = open(ApprovalSummaryActivity.class, nextStarted(activity));
		// Reject goes through the same confirmation, and the server then stores Rejected.
		summary.findViewById(R.id.rejectButton).performClick();
		confirm();
		assertEquals("Successfully not approved.", toastText());
		assertEquals("Rejected", requestStatus(50));
	}

	@Test
	public void wfsBuildFetchesTheRequestDetails() throws Exception {
		// Changed before sign-in, together with the pay code and hours added to the request, so
		// that the wfs summary has detail fields to show.
		server.find("settings", "key", "build_type").put("value", "wfs");
		request(50, "1002", "Pending");
		server.find("requests", "Id", 50).put("PayCode", "Vacation").put("Hours", 8);
		login("mgr1", "pass1");
		ApprovalsActivity activity = approvals();
		approvalRow(activity, 0, 0).performClick();
		ApprovalSummaryActivity summary = open(ApprovalSummaryActivity.class, nextStarted(activity));
		// The details come from a separate call, so the test waits for them instead of asserting
		// at once.
		waitFor(() -> screenText(summary).contains("Vacation\nPaycode\n8\nHours\n"));
	}

	@Test
	public void workflowAuthorizesAllTimecards() throws Exception {
		request(50, "1002", "Pending");
		punches("1001", "In", "Out");
		punches("1004", "In", "Out");
		login("mgr1", "pass1");
		// the screen the Infor and USG builds' tab and dashboard button open
		assertEquals(ApprovalsWorkflowActivity.class, GenericImpl.APPROVALS_WORKFLOW_CLASS);
		// Opened directly with the manager's context data, as the tab and dashboard button would
		// open it.
		ApprovalsWorkflowActivity activity = open(ApprovalsWorkflowActivity.class, new Intent().putExtra("contextData", "ctx-1000"));
		// and the seed's time card of Leo Limited
		waitFor(() -> list(activity, R.id.timecard_approvals).getCount() == 3);
		String text = screenText(activity);
		// The text is compared as a whole, so row order and the hours format are both part of the
		// check.
		assertTrue(text, text.contains("Worked: \n6.00 hours\nEllen Employee\n1.00 hours\nLeo Limited\n4.00 hours\nSam Single\n"));
		assertEquals("Ellen Employee", ((TextView) row(list(activity, R.id.timecard_approvals), 0).findViewById(R.id.listItemValue)).getText());
		activity.findViewById(R.id.approveAll).performClick();
		assertTrue(dialogText().contains("Are you sure you want to authorize all?"));
		confirm();
		// Authorize-all approves the listed time cards, and the button hides once none is left.
		// The request stays Pending, since this screen handles time cards only.
		waitFor(() -> "Approved".equals(cardStatus("1001")) && activity.findViewById(R.id.approveAll).getVisibility() == View.GONE);
		activity.findViewById(R.id.titleBtn).performClick();
		((RadioButton) activity.findViewById(R.id.approved)).setChecked(true);
		// Under the approved filter the unauthorized section is empty and shows its empty-state
		// line.
		waitFor(() -> screenText(activity).contains("Unauthorized\nAll records are approved for this period.\n"));
		assertEquals("Approved", cardStatus("1004"));
		assertEquals("Pending", requestStatus(50));
	}

	@Test
	public void workflowRefreshedWithNothingToApproveListsNoEmployee() throws Exception {
		login("mgr1", "pass1");
		ApprovalsWorkflowActivity activity = open(ApprovalsWorkflowActivity.class, new Intent().putExtra("contextData", "ctx-1000"));
		waitFor(() -> list(activity, R.id.timecard_approvals).getCount() > 0);
		// the employees move to another manager
		JSONArray employees = server.list("employees");
		for (int i = 0; i < employees.length(); i++) {
			employees.getJSONObject(i).put("managerId", "1005");
		}
		// The menu's refresh item reloads the list from the server.
		shadowOf(activity).clickMenuItem(GenericImpl.MENU_ITEM_REFRESH);
		waitFor(() -> list(activity, R.id.timecard_approvals).getCount() == 0);
	}

	@Test
	public void signOffChecksAllAndSignsOffThenNothingIsPending() throws Exception {
		punches("1001", "In", "Out");
		// A lone Out punch is a missed in punch for this employee.
		punches("1002", "Out");
		login("mgr1", "pass1");
		SignOffActivity activity = open(SignOffActivity.class, new Intent());
		// and the seed's time card of Leo Limited
		waitFor(() -> list(activity, android.R.id.list).getCount() == 3);
		ViewGroup ellen = (ViewGroup) row(list(activity, android.R.id.list), 0);
		assertTrue(screenTextOf(ellen).startsWith("Ellen Employee\n"));
		((ViewGroup) ellen.findViewById(R.id.lineItemContainer)).getChildAt(0).performClick();
		Intent card = nextStarted(activity);
		assertEquals("1001", card.getStringExtra("employeeId"));
		// The dates are compared as strings, which orders yyyy-MM-dd values correctly: the start
		// is not after today and the end is not before it.
		assertTrue(card.getStringExtra("startDate").compareTo(TODAY) <= 0 && card.getStringExtra("endDate").compareTo(TODAY) >= 0);

		activity.findViewById(R.id.checkAll).performClick();
		activity.findViewById(R.id.signoffButton).performClick();
		assertTrue(dialogText().contains("Are you sure you want to sign off the checked 3"));
		confirm();
		assertEquals("Successfully signed off.", toastText());
		// After everything is signed off, the reload finds nothing and says so in a dialog.
		assertTrue(dialogText().contains("There are no sign-offs available at this time."));
		// Reads the server's record, so the check covers the sign-off that was sent and not just
		// the screen.
		assertTrue(server.find("timecardApprovals", "employeeId", "1002").getBoolean("signedOff"));
	}

	@Test
	public void signOffWithNothingCheckedSaysSo() throws Exception {
		punches("1001", "In", "Out");
		login("mgr1", "pass1");
		SignOffActivity activity = open(SignOffActivity.class, new Intent());
		// 2 is the card seeded here plus the seed's own card.
		waitFor(() -> list(activity, android.R.id.list).getCount() == 2);
		activity.findViewById(R.id.signoffButton).performClick();
		// With no box checked, a dialog says so and nothing is signed off on the server.
		assertTrue(dialogText().contains("No time is selected for sign-off."));
		assertFalse(server.find("timecardApprovals", "employeeId", "1001").getBoolean("signedOff"));
	}

	/**
	 * Like screenText, but for one view and its children; hidden views and empty texts are
	 * skipped.
	 */
	private static String screenTextOf(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private EmployeesActivity employees() {
		EmployeesActivity activity = open(EmployeesActivity.class, new Intent());
		// Waits until the four seeded employees are listed.
		waitFor(() -> list(activity, android.R.id.list).getCount() == 4);
		return activity;
	}

	@Test
	public void employeesAreListedSearchedAndOpened() throws Exception {
		login("mgr1", "pass1");
		EmployeesActivity activity = employees();
		assertEquals("Ellen Employee\nOut\n", screenTextOf(row(list(activity, android.R.id.list), 0)));
		ListView list = list(activity, android.R.id.list);
		// Calls the long-click listener directly, which opens a dialog with the employee's contact
		// details.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		String contacts = dialogText();
		assertTrue(contacts, contacts.contains("ellen@acme.example"));
		assertTrue(contacts, contacts.contains("555-0102"));

		// A search screen with the query "mon" lists one of the four employees.
		EmployeesActivity search = open(EmployeesActivity.class,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "mon"));
		assertEquals(1, list(search, android.R.id.list).getCount());
		assertEquals("Mona Multi\nOut\n", screenTextOf(row(list(search, android.R.id.list), 0)));

		// Clicking an employee opens feature selection acting as that employee, with its id and
		// context data, and leaves its accruals in DataFacade.
		list.getOnItemClickListener().onItemClick(list, null, 1, 0);
		Intent next = nextStarted(activity);
		assertEquals(ImpersonationFeatureSelectionActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1002", next.getStringExtra("employeeId"));
		assertEquals("ctx-1002", next.getStringExtra("contextData"));
		assertTrue(DataFacade.getInstance().getAccuralTable().get("1002") != null);
	}

	@Test
	public void theChosenHyperfindDecidesTheEmployeesAndApprovals() throws Exception {
		punches("1001", "In", "Out");
		punches("1004", "In", "Out");
		login("mgr1", "pass1");
		EmployeesActivity activity = employees();
		// menu Hyperfinds: (None), All Home (the setting's default), My Team
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findMenuItem("Hyperfinds"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
		waitFor(() -> list(activity, android.R.id.list).getCount() == 2);
		assertTrue(screenText(activity).contains("Ellen Employee\nOut\nMona Multi\nOut\n"));
		// The approvals screen then lists only the chosen hyperfind's employees, so the choice
		// carries over to it.
		String text = screenText(approvals());
		assertTrue(text, text.contains("Ellen Employee\n"));
		assertFalse(text, text.contains("Sam Single"));
	}

	/** Batch mode with the rows at the positions ticked. */
	private void tick(EmployeesActivity activity, int... positions) {
		// textBtn turns on batch mode, which shows each row's check box.
		activity.findViewById(R.id.textBtn).performClick();
		ListView list = list(activity, android.R.id.list);
		for (int p : positions) {
			((CheckBox) row(list, p).findViewById(R.id.checkEmployee)).setChecked(true);
		}
	}

	@Test
	public void groupPunchAndGroupTransfer() throws Exception {
		// Counts the seed's punches first, so the new ones are found at index seeded and above.
		int seeded = server.list("punches").length();
		login("mgr1", "pass1");
		EmployeesActivity activity = employees();
		tick(activity, 0, 1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.groupPunch).getVisibility());
		activity.findViewById(R.id.groupPunch).performClick();
		assertTrue(dialogText().contains("Perform group punch?"));
		confirm();
		// One punch is recorded per ticked employee, so 2 rows give 2 punches.
		assertEquals("2 punches recorded.", toastText());
		// This employee starts out Out, and the group punch turns them In.
		assertEquals("In", server.find("employees", "id", "1001").getString("status"));
		assertEquals(seeded + 2, server.list("punches").length());

		activity.findViewById(R.id.groupTransfer).performClick();
		String jobs = dialogText();
		// The job dialog lists the jobs the ticked employees share.
		assertTrue(jobs, jobs.contains("Cashier\nStock clerk\n"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		assertTrue(dialogText().contains("Perform group transfer?"));
		confirm();
		waitFor(() -> server.list("punches").length() == seeded + 4);
		// The transfer adds two more punches. The last one, at index seeded + 3, carries the id of
		// the job picked at position 1.
		assertEquals("J200", server.list("punches").getJSONObject(seeded + 3).getString("jobId"));
	}

	@Test
	public void transferWithNoSharedJobSaysSo() throws Exception {
		login("mgr1", "pass1");
		EmployeesActivity activity = employees();
		// Leo Limited holds no job
		tick(activity, 0, 2);
		activity.findViewById(R.id.groupTransfer).performClick();
		// When no job is shared, a toast says so instead of the job list.
		assertEquals("No jobs found for the given employees.", toastText());
	}

	@Test
	public void labourSearchFromTheExplicitPunchScreen() throws Exception {
		login("mgr1", "pass1");
		employees();
		ExplicitPunchActivity punch = open(ExplicitPunchActivity.class, new Intent().putExtra("employeeId", "1001")
				.putExtra("contextData", "ctx-1001").putExtra("isImpersonation", true));
		// The container fills only after the labour levels load, so the test waits for child 1,
		// the labour field clicked below.
		ViewGroup labours = (ViewGroup) punch.findViewById(R.id.labourComponent).findViewById(R.id.container);
		waitFor(() -> labours.getChildCount() > 1);
		labours.getChildAt(1).performClick();
		Intent intent = nextStarted(punch);
		SearchableActivity activity = open(SearchableActivity.class, intent);
		// Before any query, the search screen lists 2 entries.
		assertEquals(2, list(activity, R.id.searchable_list).getCount());
		((EditText) activity.findViewById(R.id.searchQueryText)).setText("front");
		activity.findViewById(R.id.searchQueryButton).performClick();
		waitFor(() -> list(activity, R.id.searchable_list).getCount() == 1);
		assertEquals("Front desk", ((TextView) row(list(activity, R.id.searchable_list), 0)).getText());
		list(activity, R.id.searchable_list).performItemClick(null, 0, 0);
		// Choosing a row ends the search with result code 200 and puts the chosen entry in the
		// result intent.
		assertEquals(200, shadowOf(activity).getResultCode());
		// Robolectric does not pass the result back on its own, so it is handed to the punch
		// screen, which then shows the chosen department.
		shadowOf(punch).receiveResult(intent, 200, shadowOf(activity).getResultIntent());
		assertTrue(screenTextOf(labours.getChildAt(1)).endsWith("Department\nFront desk\n"));
	}
}
