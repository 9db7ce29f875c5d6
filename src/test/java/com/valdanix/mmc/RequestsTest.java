/*
 * Covers the requests screen and the new-request screen against the test server: listing requests
 * grouped with accruals, acting for another employee, showing a request's summary, and sending
 * each of the four request types. requests() waits for the list to fill, newRequest() opens the
 * new-request screen from the title button and chooses a type by spinner position, and send()
 * presses Send and returns the single record it adds. The Intent that started the new-request
 * screen is kept in a field so a test can hand RESULT_OK back to the requests screen. The refusal
 * tests check that a bad request adds nothing to the server.
 */
package com.valdanix.mmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.ui.NewRequestActivity;
import com.valdanix.mmc.ui.RequestsActivity;
import com.valdanix.mmc.ui.calendar.DateTimeButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** My requests, the request summary and new requests of every type. */
public class RequestsTest extends AppTestBase {

	/**
	 * Returns once the list has an adapter with at least one row, so tests never read a
	 * half-loaded list.
	 */
	private RequestsActivity requests(Intent intent) {
		RequestsActivity activity = open(RequestsActivity.class, intent);
		waitFor(() -> ((ListView) activity.findViewById(android.R.id.list)).getAdapter() != null
				&& ((ListView) activity.findViewById(android.R.id.list)).getCount() > 0);
		return activity;
	}

	/** The text of every row of the list, header included, as the adapter builds them. */
	private static String listText(RequestsActivity activity) {
		// Builds each row from the adapter with no view to reuse, so the text comes from what the
		// adapter builds, off-screen rows included.
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			collect(list.getAdapter().getView(i, null, list), out);
		}
		return out.toString();
	}

	/**
	 * The Intent of the last new-request launch, kept so a test can return a result against it.
	 */
	private Intent started;

	/** The new-request screen as the requests screen opens it, with the type at the position chosen. */
	private NewRequestActivity newRequest(RequestsActivity list, int type) {
		// The title button starts the new-request screen for the signed-in employee, 1001.
		list.findViewById(R.id.titleBtn).performClick();
		started = nextStarted(list);
		assertEquals("1001", started.getStringExtra("employeeId"));
		NewRequestActivity activity = open(NewRequestActivity.class, started);
		Spinner types = (Spinner) activity.findViewById(R.id.typesSpinner);
		// The type spinner is only used once it offers all four types; position 0 is full day, 1
		// hours, 2 interval and 3 global.
		waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 4);
		types.setSelection(type);
		settle();
		return activity;
	}

	/** Sends the request, checks the screen closed with RESULT_OK and returns the stored request. */
	private JSONObject send(NewRequestActivity activity) throws Exception {
		// The server count is taken before sending, so the new record is the one at index before
		// and exactly one is added.
		int before = server.list("requests").length();
		activity.findViewById(R.id.send).performClick();
		waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		JSONArray all = server.list("requests");
		assertEquals(before + 1, all.length());
		return all.getJSONObject(before);
	}

	private static String summary(JSONObject request) throws Exception {
		return request.getJSONArray("SummaryValues").toString();
	}

	@Test
	public void myRequestsAreGroupedWithAccruals() throws Exception {
		login("emp1", "pass1");
		RequestsActivity activity = requests(new Intent());
		String text = listText(activity);
		// emp1's list begins with the accruals (Vacation 64.00, Sick 40.00 hours) and groups
		// requests under headed sections.
		assertTrue(text, text.startsWith("Accruals\nVacation\n64.00 hours\nSick\n40.00 hours\n"));
		assertTrue(text, text.contains("Approved Requests\n›\nVacation\nJul 1, 2024 - Jul 2, 2024\nApproved\n"));
		assertTrue(text, text.contains("Rejected Requests\n›\nSick Hours\nAug 5, 2024\nRejected\n"));
		assertTrue(text, activity.findViewById(R.id.titleBtn).getVisibility() == View.VISIBLE);
	}

	@Test
	public void managerSeesTheRequestsOfAnEmployeeHeActsFor() throws Exception {
		login("mgr1", "pass1");
		// as the manager's employee list holds it
		DataFacade.getInstance().addEmployee(new EmployeesModel("1002", "Mia Multi", "ctx-1002"));
		// These extras make the screen show employee 1002's requests under the "Employee Requests"
		// title.
		Intent intent = new Intent().putExtra("employeeId", "1002").putExtra("contextData", "ctx-1002")
				.putExtra("isImpersonation", true);
		RequestsActivity activity = requests(intent);
		assertTrue(screenText(activity).startsWith("Employee Requests\n"));
		String text = listText(activity);
		assertTrue(text, text.startsWith("Accruals\nVacation\n96.00 hours\nPending Requests\n›\nVacation\n"));
	}

	@Test
	public void noRequestsShowsAMessage() throws Exception {
		// Sam Single has none (mgr1 has one in the seed)
		login("sso1", "pass1");
		open(RequestsActivity.class, new Intent());
		assertEquals("You don't have any requests.", toastText());
	}

	@Test
	public void tappingARequestShowsItsSummary() throws Exception {
		login("emp1", "pass1");
		RequestsActivity activity = requests(new Intent());
		// Row 1 is the Approved group; tapping its first line item opens a summary dialog with
		// dates, reason and comment.
		ViewGroup approved = (ViewGroup) ((ListView) activity.findViewById(android.R.id.list)).getAdapter().getView(1, null, null);
		((ViewGroup) approved.findViewById(R.id.lineItemContainer)).getChildAt(0).performClick();
		String text = dialogText();
		assertTrue(text, text.contains("Vacation Time Off\nApproved\nJul 1, 2024\n - \nJul 2, 2024\n"));
		assertTrue(text, text.contains("Reason: Travel\nComment: Beach trip\n"));
	}

	@Test
	public void fullDayRequestWithReasonAndCommentShowsAsPending() throws Exception {
		login("emp1", "pass1");
		RequestsActivity list = requests(new Intent());
		// A full-day request sent as-is carries the Family reason and is stored as Pending.
		NewRequestActivity activity = newRequest(list, 0);
		((EditText) activity.findViewById(R.id.commentEditText)).setText("Wedding");
		JSONObject stored = send(activity);
		assertEquals("TimeOffRequest", stored.getString("Type"));
		assertEquals("1001", stored.getString("EmployeeId"));
		assertEquals("Pending", stored.getString("Status"));
		assertTrue(summary(stored), summary(stored).contains("{\"Name\":\"Reason\",\"Value\":\"Family\"}"));
		assertEquals("Wedding", stored.getJSONArray("Comments").getJSONObject(0).getString("CommentNotes"));

		// Returning RESULT_OK to the requests screen shows the success toast and reloads the list
		// with the new request under Pending.
		shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
		assertEquals("Your request was submitted successfully.", toastText());
		waitFor(() -> listText(list).contains("Pending Requests\n›\nVacation\n"));
	}

	@Test
	public void hoursRequestSendsStartAndDuration() throws Exception {
		login("emp1", "pass1");
		NewRequestActivity activity = newRequest(requests(new Intent()), 1);
		// Changes the button's own Calendar, so the start read on Send is 2030-05-06 09:30; with
		// 3.5 hours the end is 13:00.
		Calendar start = ((DateTimeButton) activity.findViewById(R.id.startDateTime)).getCalendar();
		start.set(2030, Calendar.MAY, 6, 9, 30);
		((EditText) activity.findViewById(R.id.duration)).setText("3.5");
		JSONObject stored = send(activity);
		assertEquals("TimeOffHourRequest", stored.getString("Type"));
		assertEquals("2030-05-06T09:30:00", stored.getString("StartDateString"));
		assertEquals("2030-05-06T13:00:00", stored.getString("EndDateString"));
		assertEquals(3.5, stored.getDouble("Hours"), 0.001);
	}

	@Test
	public void partialDayIntervalRequestSendsBothTimes() throws Exception {
		login("emp1", "pass1");
		NewRequestActivity activity = newRequest(requests(new Intent()), 2);
		((RadioButton) activity.findViewById(R.id.partialDayRadioBtn)).setChecked(true);
		// Reuses one Calendar: 08:00 for the start, then 12:00 the same day for the end, which
		// gives 4 hours.
		Calendar start = Calendar.getInstance();
		start.set(2030, Calendar.JUNE, 3, 8, 0);
		((DateTimeButton) activity.findViewById(R.id.startDateTime)).setTime(start.getTime());
		start.set(Calendar.HOUR_OF_DAY, 12);
		((DateTimeButton) activity.findViewById(R.id.endDateTime)).setTime(start.getTime());
		JSONObject stored = send(activity);
		assertEquals("TimeOffIntervalRequest", stored.getString("Type"));
		assertEquals("2030-06-03T08:00:00", stored.getString("StartDateString"));
		assertEquals("2030-06-03T12:00:00", stored.getString("EndDateString"));
		assertEquals(4, stored.getDouble("Hours"), 0.001);
	}

	@Test
	public void globalHalfDayRequestForAPaycode() throws Exception {
		login("emp1", "pass1");
		NewRequestActivity activity = newRequest(requests(new Intent()), 3);
		Spinner amounts = (Spinner) activity.findViewById(R.id.symAmtSelector);
		waitFor(() -> amounts.getAdapter() != null);
		// Amount position 1 is HALF_DAY, stored with 4 hours.
		amounts.setSelection(1);
		settle();
		// Each date button opens a dialog; confirming it fills the button's text, which is awaited
		// before the next button.
		for (int button : new int[] { R.id.entryDate1, R.id.entryDate2 }) {
			activity.findViewById(button).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor(() -> ((Button) activity.findViewById(button)).getText().length() > 0);
		}
		JSONObject stored = send(activity);
		assertEquals("GlobalTimeOffRequest", stored.getString("Type"));
		assertTrue(summary(stored), summary(stored).contains("{\"Name\":\"Paycode\",\"Value\":\"Vacation\"},{\"Name\":\"SymbolicAmount\",\"Value\":\"HALF_DAY\"}"));
		assertEquals(4, stored.getDouble("Hours"), 0.001);
	}

	@Test
	public void globalRequestNeedsBothDates() throws Exception {
		// Replaces the first pay code lookup value so DAYS is offered, at position 3 after
		// FULL_DAY, HALF_DAY and HOURS.
		server.find("lookup", "Name", "PayCodes-Request").getJSONArray("Values").put(0, "Vacation,FULL_DAY,HALF_DAY,HOURS,DAYS");
		login("emp1", "pass1");
		NewRequestActivity activity = newRequest(requests(new Intent()), 3);
		// Sending with no dates shows an error dialog and leaves the server's five requests
		// unchanged.
		activity.findViewById(R.id.send).performClick();
		assertTrue(dialogText().contains("You must select both a start date and an end date."));
		assertEquals(5, server.list("requests").length());
		// an amount the screen has no label for is offered under its own name
		Spinner amounts = (Spinner) activity.findViewById(R.id.symAmtSelector);
		amounts.setSelection(3);
		settle();
		assertEquals("DAYS", amounts.getSelectedItem());
	}

	@Test
	public void hoursRequestRefusesMoreThan24Hours() throws Exception {
		login("emp1", "pass1");
		NewRequestActivity activity = newRequest(requests(new Intent()), 1);
		((EditText) activity.findViewById(R.id.duration)).setText("25");
		activity.findViewById(R.id.send).performClick();
		assertEquals("You cannot make an hour request with more than 24 hours of duration.", toastText());
		((EditText) activity.findViewById(R.id.duration)).setText("");
		activity.findViewById(R.id.send).performClick();
		assertEquals("Duration must not be empty.", toastText());
		settle();
		assertEquals(5, server.list("requests").length());
	}
}
