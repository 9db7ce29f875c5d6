/*
 * Tests the message, workfeed and contact-us screens after a login, with data seeded in or removed
 * from the test server's lists. Message tests open the list, tap a row to start the details
 * screen, and hand its result code back to the list. That round trip mimics the system: details()
 * records the intent it started, and close() must follow to deliver the matching result. Workfeed
 * rows are located by their exact text in the view tree, then clicked or long-pressed to check the
 * screen each one starts or the dialog it shows.
 */
package com.valdanix.mmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.ui.ApprovalsActivity;
import com.valdanix.mmc.ui.TimeCardActivity;
import com.valdanix.mmc.ui.contactus.ContactUsDetailsActivity;
import com.valdanix.mmc.ui.contactus.ContactUsMasterActivity;
import com.valdanix.mmc.ui.messages.MessageDetailsActivity;
import com.valdanix.mmc.ui.messages.MessagesActivity;
import com.valdanix.mmc.ui.tabs.MainTabsActivity;
import com.valdanix.mmc.ui.workfeed.ShowMessagesWebViewActivity;
import com.valdanix.mmc.ui.workfeed.WorkfeedActivity;

import org.json.JSONObject;
import org.junit.Test;

/** Messages, the workfeed and contact us. */
public class MessagesTest extends AppTestBase {

	/**
	 * The message belongs to employee 1001, the id emp1 logs in as, and starts unread. skips and
	 * confirm decide the skip text and which buttons the details screen shows.
	 */
	private void addMessage(String id, String subject, int skips, boolean confirm) throws Exception {
		server.list("messages").put(new JSONObject().put("id", id).put("employeeId", "1001").put("subject", subject)
				.put("body", "<p>Body of " + subject + "</p>").put("skipsLeft", skips).put("confirmRequired", confirm)
				.put("read", false));
	}

	/**
	 * Waits until the given text is on screen, so rows exist before a test taps them.
	 */
	private MessagesActivity messages(Intent intent, String shown) {
		MessagesActivity list = open(MessagesActivity.class, intent);
		waitFor(() -> screenText(list).contains(shown));
		return list;
	}

	/**
	 * Set by details() and read by close(). close() must follow the details() call for the same
	 * screen, or it hands back another intent.
	 */
	private Intent detailsIntent;

	/** Taps the list's row, opens the details screen as the list does and returns it. */
	private MessageDetailsActivity details(MessagesActivity list, int row) {
		ListView lv = (ListView) list.findViewById(R.id.list_messages);
		// The row index serves as both the position and the id of the click.
		lv.performItemClick(lv.getChildAt(row), row, row);
		detailsIntent = nextStarted(list);
		return open(MessageDetailsActivity.class, detailsIntent);
	}

	/** Hands the details screen's result back to the list, as the system does when it closes. */
	private void close(MessagesActivity list, MessageDetailsActivity details) {
		// Only the result code is handed back, with no data intent.
		shadowOf(list).receiveResult(detailsIntent, shadowOf(details).getResultCode(), null);
	}

	@Test
	public void unreadMessagesAreConfirmedOrSkippedAfterLogin() throws Exception {
		addMessage("m2", "New safety rules", 1, true);
		addMessage("m3", "Team lunch", 2, false);
		Intent next = login("emp1", "pass1");
		assertEquals(MessagesActivity.class.getName(), next.getComponent().getClassName());
		MessagesActivity list = messages(next, "Team lunch");
		// Opened after login, the list shows unread messages only, so the read welcome message is
		// absent.
		assertFalse(screenText(list).contains("Welcome to the team"));

		MessageDetailsActivity details = details(list, 0);
		String text = screenText(details);
		// A skipsLeft of 1 appears as one more skip allowed.
		assertTrue(text, text.contains("New safety rules\nYou can skip this message 1 more time."));
		details.findViewById(R.id.confirmBtn).performClick();
		assertEquals(MessageDetailsActivity.RESULT_CONFIRMED, shadowOf(details).getResultCode());
		close(list, details);
		// Confirming marks the message read on the server, after which it leaves the list.
		waitFor(() -> server.find("messages", "id", "m2").optBoolean("read"));
		assertFalse(screenText(list).contains("New safety rules"));

		// With m2 gone, row 0 is now "Team lunch".
		details = details(list, 0);
		// Team lunch needs no confirmation, so its confirm button is hidden.
		assertEquals(View.GONE, details.findViewById(R.id.confirmBtn).getVisibility());
		details.findViewById(R.id.skipBtn).performClick();
		close(list, details);
		// the last message handled opens the main tab screen
		assertEquals(MainTabsActivity.class.getName(), nextStarted(list).getComponent().getClassName());
		JSONObject lunch = server.find("messages", "id", "m3");
		// Skipping takes skipsLeft from 2 to 1 and marks the message read.
		assertEquals(1, lunch.getInt("skipsLeft"));
		assertTrue(lunch.getBoolean("read"));
	}

	@Test
	public void fromTheDashboardReadMessagesShowAndCannotBeSkipped() throws Exception {
		login("emp1", "pass1");
		MessagesActivity list = messages(new Intent().putExtra(MessagesActivity.IS_LAUNCH_FROM_DASHBOARD, true),
				"Welcome to the team");
		MessageDetailsActivity details = details(list, 0);
		// Opened from the dashboard, read messages are listed and cannot be skipped.
		assertEquals(View.GONE, details.findViewById(R.id.skipBtn).getVisibility());
		details.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
		close(list, details);
		// Unlike the post-login flow, going back from a dashboard message leaves the list open.
		assertFalse(list.isFinishing());
	}

	@Test
	public void noMessagesShowsANotice() {
		// mgr1 has no seeded messages.
		login("mgr1", "pass1");
		open(MessagesActivity.class, new Intent().putExtra(MessagesActivity.IS_LAUNCH_FROM_DASHBOARD, true));
		assertEquals("You have no messages.", toastText());
	}

	private WorkfeedActivity workfeed() {
		login("mgr1", "pass1");
		WorkfeedActivity feed = open(WorkfeedActivity.class, new Intent());
		waitFor(() -> screenText(feed).contains("Mona Multi: Time Off Request (Pending)"));
		return feed;
	}

	/** The workfeed row whose text is the given one. */
	private View row(View root, String text) {
		// Depth-first search returning the parent of the first TextView whose whole text matches,
		// taken as the clickable row. It returns null when no view matches.
		if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().equals(text)) {
			return (View) root.getParent();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = row(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void workfeedShowsTheEmployeesEventsByDayAndOpensThem() throws Exception {
		WorkfeedActivity feed = workfeed();
		String text = screenText(feed);
		// newest first, one header per day
		assertTrue(text, text.indexOf("Mona Multi: Time Off Request (Pending)") < text.indexOf("Sam Single: Punch In"));
		assertTrue(text, text.indexOf("Sam Single: Punch In") < text.indexOf("Mona Multi: Shift change request"));

		View decor = feed.getWindow().getDecorView();
		row(decor, "Mona Multi: Time Off Request (Pending)").performClick();
		Intent approval = nextStarted(feed);
		assertEquals(ApprovalsActivity.class.getName(), approval.getComponent().getClassName());
		// A pending time-off row opens approvals for employee 1002, marked as coming from the
		// workfeed.
		assertEquals("1002", approval.getStringExtra("employeeId"));
		assertTrue(approval.getBooleanExtra("isFromWorkfeed", false));

		row(decor, "Sam Single: Punch In").performClick();
		Intent timecard = nextStarted(feed);
		assertEquals(TimeCardActivity.class.getName(), timecard.getComponent().getClassName());
		assertEquals("Sam Single", timecard.getStringExtra("employeeName"));

		row(decor, "Mona Multi: Shift change request").performClick();
		ShowMessagesWebViewActivity message = open(ShowMessagesWebViewActivity.class, nextStarted(feed));
		// The message screen adds its WebView after opening, so the test waits for it before
		// reading the loaded HTML.
		waitFor(() -> ((ViewGroup) message.findViewById(android.R.id.content)).getChildAt(0) instanceof WebView);
		WebView web = (WebView) ((ViewGroup) message.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Mona asks to start one hour later on Friday."));
	}

	@Test
	public void workfeedLongPressShowsTheContactsOrWhyNot() {
		WorkfeedActivity feed = workfeed();
		View decor = feed.getWindow().getDecorView();
		// A long press shows the employee's contacts, or a dialog saying contact details cannot be
		// launched for that item.
		row(decor, "Mona Multi: Time Off Request (Pending)").performLongClick();
		assertTrue(dialogText().contains("mona@acme.example"));
		row(decor, "Sam Single: Punch In").performLongClick();
		assertTrue(dialogText().contains("You cannot launch the contact details for this item."));
	}

	@Test
	public void emptyWorkfeedSaysSo() {
		login("mgr1", "pass1");
		// Removes index 0 until the server's event list is empty.
		while (server.list("events").length() > 0) {
			server.list("events").remove(0);
		}
		open(WorkfeedActivity.class, new Intent());
		assertTrue(dialogText().contains("The workfeed is currently empty. Try again later."));
	}

	@Test
	public void contactUsListsOfficesByCategoryAndShowsOne() {
		login("emp1", "pass1");
		ContactUsMasterActivity master = open(ContactUsMasterActivity.class, new Intent());
		waitFor(() -> screenText(master).contains("Payroll Office"));
		// Category headers and offices share the list: row 0 Human Resources, 1 HR Office, 2
		// Benefits Desk, 3 Payroll, 4 Payroll Office.
		assertTrue(screenText(master).contains("Human Resources\nHR Office\nBenefits Desk\nPayroll\nPayroll Office\n"));
		ListView list = (ListView) master.findViewById(R.id.list_contacts);
		list.performItemClick(list.getChildAt(4), 4, 4);
		ContactUsDetailsActivity details = open(ContactUsDetailsActivity.class, nextStarted(master));
		String text = screenText(details);
		assertTrue(text, text.contains("Payroll Office\n555-0300\nMon-Thu 9:00-16:00"));
		// Row 2, Benefits Desk, has no details, so the details screen says so.
		list.performItemClick(list.getChildAt(2), 2, 2);
		details = open(ContactUsDetailsActivity.class, nextStarted(master));
		assertTrue(screenText(details).contains("No contact details found."));
	}
}
