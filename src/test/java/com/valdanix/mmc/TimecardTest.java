/*
 * Drives the time-card screens end to end against the fake server. Each test seeds punches, time
 * entries or settings into the server's lists, logs in, opens the card or a screen reached from
 * it, acts on views and dialogs, and then checks both the screen text and the records the server
 * now holds. The helpers do the shared work: they build seed JSON, place pay periods on a 14-day
 * grid, format period labels, synthesize swipes, find row buttons by their text and confirm
 * dialogs. Tests seed the server before they log in.
 */
package com.valdanix.mmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;

import app.settings.DateFormatUtil;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.ui.AccuralsActivity;
import com.valdanix.mmc.ui.ApprovalsActivity;
import com.valdanix.mmc.ui.ExplicitPunchDetailsActivity;
import com.valdanix.mmc.ui.MapViewActivity;
import com.valdanix.mmc.ui.PunchDetailsActivity;
import com.valdanix.mmc.ui.RequestsActivity;
import com.valdanix.mmc.ui.TimeCardActivity;
import com.valdanix.mmc.ui.TimeDetailsActivity;
import com.valdanix.mmc.ui.TimeEntryActivity;
import com.valdanix.mmc.ui.widgets.CommentEditComponent;
import com.welvatia.mmc.comments.CommentCollectionView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/** Time card, day details, punch details, time entries, accruals and punch comments. */
public class TimecardTest extends AppTestBase {

	/** The first day of the pay period index periods from the current one (14 days from 2024-01-01). */
	private static LocalDate period(int index) {
		// The anchor day of the 14-day grid, as an epoch-day count.
		long first = LocalDate.of(2024, 1, 1).toEpochDay();
		// floorDiv keeps the grid correct on both sides of the anchor. If today is 20 days past
		// it, floorDiv(20,14)=1, so index 0 gives anchor+14 and index -1 gives the anchor. If
		// today is 3 days before it, floorDiv(-3,14)=-1, so index 0 gives anchor-14.
		return LocalDate.ofEpochDay(first + (Math.floorDiv(LocalDate.now().toEpochDay() - first, 14) + index) * 14);
	}

	private static Date date(LocalDate day) {
		// Midnight of the day, as the formatters in label and the day checks need a Date.
		return date(day.atStartOfDay());
	}

	private static Date date(LocalDateTime time) {
		// Goes through the JVM's default zone, the same zone the screens format with in these
		// tests.
		return Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
	}

	private void punch(String employeeId, LocalDateTime time, String direction) throws Exception {
		// Callers pass whole minutes. LocalDateTime.toString then drops the seconds, so 08:00
		// prints as "...T08:00", and the suffix makes it "...T08:00:00", the form the later
		// assertions compare against.
		server.list("punches").put(new JSONObject().put("employeeId", employeeId).put("time", time.withNano(0).toString() + ":00")
				.put("direction", direction).put("labors", new JSONArray()).put("comments", new JSONArray()));
	}

	private void timeEntry(String employeeId, LocalDate day, String paycode, double amount) throws Exception {
		// The amount is stored as given. For hour paycodes the tests use minutes, so 90 is shown
		// as "1hrs 30mins".
		server.list("timeEntries").put(new JSONObject().put("employeeId", employeeId).put("date", day.toString())
				.put("paycode", paycode).put("amount", amount));
	}

	/** The user's time card as the dashboard's Time button opens it, once a card is shown. */
	private TimeCardActivity timeCard() {
		// Must run after login, because the context data comes from the logged-in user's employee
		// model.
		Intent intent = new Intent().putExtra("contextData", DataFacade.getInstance().getUserEmployeeModel().getContextData())
				.putExtra("forceReinitialize", true);
		TimeCardActivity card = open(TimeCardActivity.class, intent);
		// A non-empty period label is taken as the sign that the card has loaded a period.
		waitFor(() -> card.findViewById(R.id.period) != null && ((TextView) card.findViewById(R.id.period)).length() > 0);
		return card;
	}

	private static String label(LocalDate start) {
		// A period runs from its start through start+13, so the label joins the first and
		// fourteenth days.
		return DateFormatUtil.SHORT_MONTH_DAY.format(date(start)) + " - " + DateFormatUtil.SHORT_MONTH_DAY.format(date(start.plusDays(13)));
	}

	private static void swipe(Activity activity, boolean toRight) {
		View header = activity.findViewById(R.id.swipeLinearLayoutHeader);
		// The down event is at x=10 and the up at x=400 for a rightward swipe, and the other way
		// round for a leftward one. y stays at 10 and the events are 50 ms apart. In the tests,
		// false moves to the previous period and true moves forward.
		header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, toRight ? 10 : 400, 10, 0));
		header.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toRight ? 400 : 10, 10, 0));
	}

	/** The button of the screen's button row with the text. */
	private View button(Activity activity, String text) {
		ViewGroup buttons = (ViewGroup) activity.findViewById(R.id.timecardButtonContainer);
		// Each child is cast to TextView, so the container may hold only text views. The error
		// message includes the screen text to show what was there instead.
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (((TextView) buttons.getChildAt(i)).getText().toString().equals(text)) {
				return buttons.getChildAt(i);
			}
		}
		throw new AssertionError("no button " + text + " in " + screenText(activity));
	}

	private void confirm() {
		// Clicking before the dialog is showing would hit nothing. Idling the main looper
		// afterwards lets the click's handler run before the caller asserts.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The text of the next dialog (the totals disclaimer of the Kronos build), which it then confirms. */
	private String confirmedDialog() {
		// The text is read first, because confirming dismisses the dialog.
		String text = dialogText();
		confirm();
		return text;
	}

	private JSONObject cardState(String employeeId) {
		// The server record that holds the card's submitted flag and approval status.
		return server.find("timecardApprovals", "employeeId", employeeId);
	}

	/** Opens the day of the time card (rows run from the period's first day). */
	private TimeDetailsActivity day(TimeCardActivity card, LocalDate start, LocalDate day) {
		ViewGroup days = (ViewGroup) card.findViewById(R.id.dailyStatsContainer);
		// The row index is the number of days from the period's first day: the first day is row 0
		// and start+13 is row 13. A day outside the period gives an index out of range.
		days.getChildAt((int) (day.toEpochDay() - start.toEpochDay())).performClick();
		return open(TimeDetailsActivity.class, nextStarted(card));
	}

	/** Clicks the dialog's OK and lets its handler run. */
	private void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// settle lets the work started by the OK handler finish.
		settle();
	}

	/** Picks the time of the day shown in the date-and-time row. */
	private void pickTime(View row, int hour, int minute) {
		row.performClick();
		// The row opens a date picker first. Its date is accepted unchanged, and only then does
		// the time picker appear.
		ok((DatePickerDialog) ShadowDialog.getLatestDialog());
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		ok(time);
	}

	/** Opens a new time entry from the time card of emp1, who punched in today. */
	private TimeEntryActivity newTimeEntry() throws Exception {
		// Employee 1001 is the one emp1 logs in as, throughout these tests.
		punch("1001", LocalDate.now().atTime(8, 0), "In");
		login("emp1", "pass1");
		TimeCardActivity card = timeCard();
		button(card, "Add Entry").performClick();
		TimeEntryActivity entry = open(TimeEntryActivity.class, nextStarted(card));
		// Waits until the labour component holds more than one child, so the form has loaded
		// before a paycode is picked.
		waitFor(() -> ((ViewGroup) entry.findViewById(R.id.labourComponent).findViewById(R.id.container)).getChildCount() > 1);
		return entry;
	}

	private static void pickPaycode(TimeEntryActivity entry, int index) {
		entry.findViewById(R.id.paycodeSelector).performClick();
		// Picks by list position. The tests rely on the list's order: index 2 is Sick, and index 3
		// is a paycode that asks for an amount.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
	}

	@Test
	public void timeCardShowsThePeriodsDaysAndSwipesBetweenPeriods() throws Exception {
		// The previous period gets 9:00–17:30 on its first day, which is 8:30 regular. Its second
		// day gets a lone In, which is shown as one exception on row 1.
		LocalDate previous = period(-1);
		punch("1001", previous.atTime(9, 0), "In");
		punch("1001", previous.atTime(17, 30), "Out");
		punch("1001", previous.plusDays(1).atTime(9, 0), "In");
		login("emp1", "pass1");
		TimeCardActivity card = timeCard();
		// The current period has no time, so the card shows its empty message.
		waitFor(() -> screenText(card).contains("Ellen Employee doesn't have any time recorded yet."));

		// A leftward swipe goes back one period.
		swipe(card, false);
		waitFor(() -> screenText(card).contains(label(previous)));
		String text = screenText(card);
		assertTrue(text, text.contains("UnSubmitted\n"));
		assertTrue(text, text.contains("Regular: \n8:30\n"));
		ViewGroup days = (ViewGroup) card.findViewById(R.id.dailyStatsContainer);
		// One row for each of the 14 days.
		assertEquals(14, days.getChildCount());
		assertEquals("1", ((TextView) days.getChildAt(1).findViewById(R.id.exceptionAmount)).getText().toString());
		assertEquals(View.GONE, days.getChildAt(0).findViewById(R.id.exceptionIcon).getVisibility());
		assertEquals(View.VISIBLE, days.getChildAt(0).findViewById(R.id.timecardDetailsAvailableIcon).getVisibility());

		// Rightward swipes move forward: first back to the empty current period, then to the next
		// one.
		swipe(card, true);
		waitFor(() -> screenText(card).contains("doesn't have any time recorded yet."));
		// harmony.number_future_timecards is 1: the next period, then no further
		swipe(card, true);
		waitFor(() -> screenText(card).contains(label(period(1))));
		// This third swipe must not move the card. settle drains pending work before the label is
		// checked again.
		swipe(card, true);
		settle();
		assertTrue(screenText(card).contains(label(period(1))));
	}

	@Test
	public void submitAndUnsubmitMyTimeCard() throws Exception {
		punch("1001", LocalDate.now().atTime(8, 0), "In");
		login("emp1", "pass1");
		TimeCardActivity card = timeCard();
		button(card, "Submit").performClick();
		assertTrue(dialogText().contains("Are you sure you want to submit your time card?"));
		confirm();
		assertEquals("Time submitted successfully.", toastText());
		// The server record must change as well as the screen.
		assertTrue(cardState("1001").getBoolean("submitted"));
		waitFor(() -> screenText(card).contains("Submitted\n") && screenText(card).contains("Unsubmit"));

		// Clears the earlier toast, so toastText reads the unsubmit message.
		ShadowToast.reset();
		button(card, "Unsubmit").performClick();
		confirm();
		assertEquals("Time unsubmitted successfully.", toastText());
		assertFalse(cardState("1001").getBoolean("submitted"));
		waitFor(() -> screenText(card).contains("UnSubmitted\n"));
	}

	@Test
	public void aManagerApprovesAndUnapprovesATimeCardFromItsApproval() throws Exception {
		// Seeded before login; the Unapprove step at the end relies on this setting.
		server.list("settings").put(new JSONObject().put("key", "harmony.undo_approval.is_visible").put("value", "true"));
		punch("1001", LocalDate.now().atTime(8, 0), "In");
		// 8:00–10:00 gives the "2:00" regular total waited for below.
		punch("1001", LocalDate.now().atTime(10, 0), "Out");
		login("mgr1", "pass1");
		ApprovalsActivity approvals = open(ApprovalsActivity.class, new Intent());
		waitFor(() -> screenText(approvals).contains("Ellen Employee"));
		ListView list = (ListView) approvals.findViewById(android.R.id.list);
		// Builds the first section's view through the adapter and clicks its first line item to
		// open that card.
		ViewGroup section = (ViewGroup) list.getAdapter().getView(0, null, list);
		((ViewGroup) section.findViewById(R.id.lineItemContainer)).getChildAt(0).performClick();
		TimeCardActivity card = open(TimeCardActivity.class, nextStarted(approvals));
		waitFor(() -> screenText(card).contains("Regular: \n2:00\n"));

		button(card, "Approve").performClick();
		assertTrue(dialogText().contains("Are you sure you want to approve this item?"));
		confirm();
		assertEquals("Approve successful.", toastText());
		assertEquals("Approved", cardState("1001").getString("status"));
		// A successful approval closes the card.
		assertTrue(card.isFinishing());

		// the relayed approval now reads Approved: its day screen offers to take the approval back
		TimeCardActivity again = open(TimeCardActivity.class, card.getIntent());
		waitFor(() -> screenText(again).contains("Regular: \n2:00\n"));
		TimeDetailsActivity day = day(again, period(0), LocalDate.now());
		ShadowToast.reset();
		button(day, "Unapprove").performClick();
		confirm();
		assertEquals("The approval was successfully unapproved.", toastText());
		assertEquals("Pending", cardState("1001").getString("status"));
	}

	@Test
	public void dayDetailsShowTotalsPaycodesPunchesAndExceptions() throws Exception {
		LocalDate today = LocalDate.now();
		// An Out at 7:00 with no In before it is the missed-in exception. 9:00–12:00 gives 3:00
		// regular, and the 120 vacation minutes show as "2:00" in the totals and "2h 0m" in the
		// paycode list.
		punch("1001", today.atTime(7, 0), "Out");
		punch("1001", today.atTime(9, 0), "In");
		punch("1001", today.atTime(12, 0), "Out");
		timeEntry("1001", today, "Vacation", 120);
		login("emp1", "pass1");
		TimeDetailsActivity day = day(timeCard(), period(0), today);
		String text = screenText(day);
		assertTrue(text, text.contains(DateFormatUtil.DAYOFWEEK_MONTH_DAY.format(date(today)) + "\n"));
		assertTrue(text, text.contains("Regular:  \n3:00\nVacation:  \n2:00\n"));
		assertTrue(text, text.contains("Vacation:  \n2h 0m\n"));
		// The lone Out has no In time, so its pair shows a dash first.
		assertTrue(text, text.contains("—\n" + DateFormatUtil.TIME_FORMAT.format(date(today.atTime(7, 0))) + "\n"));
		assertTrue(text, text.contains("1 :  \nMissed in punch\n"));
	}

	@Test
	public void punchDetailsShowMapThenEditUpdateAndDelete() throws Exception {
		LocalDate today = LocalDate.now();
		// Counted before seeding, so the final count check works whatever punches the fixture
		// already holds.
		int seeded = server.list("punches").length();
		punch("1001", today.atTime(9, 0), "In");
		// Gives the record that find returns for 1001 a location, which the map intent below
		// carries.
		server.find("punches", "employeeId", "1001").put("location", "43.65,-79.38");
		punch("1001", today.atTime(12, 0), "Out");
		login("emp1", "pass1");
		TimeDetailsActivity day = day(timeCard(), period(0), today);
		ViewGroup pair = (ViewGroup) ((ViewGroup) day.findViewById(R.id.inOuts)).getChildAt(0);
		pair.findViewById(R.id.punchInTime).performClick();
		Intent view = nextStarted(day);
		// The mode value that a click on an existing punch sends; the add path below sends 200.
		assertEquals(400, view.getIntExtra("mode", 0));
		PunchDetailsActivity details = open(PunchDetailsActivity.class, view);
		assertTrue(screenText(details).contains("Punch In Details\n"));
		assertEquals(View.GONE, details.findViewById(R.id.sendBtn).getVisibility());
		details.findViewById(R.id.mapBtn).performClick();
		Intent map = nextStarted(details);
		assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(43.65, map.getDoubleExtra("com.valdanix.mmc.ui.lat", 0), 0.001);

		details.findViewById(R.id.editBtn).performClick();
		PunchDetailsActivity edit = open(PunchDetailsActivity.class, nextStarted(details));
		// Moves the punch to 8:30 on the same day.
		pickTime(edit.findViewById(R.id.addPunchDateSelector), 8, 30);
		// The punch has no work rule ("None"), so the list's first rule is a change.
		edit.findViewById(R.id.workRuleComponent).findViewById(R.id.jobsFakeSpinner).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
				&& ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		edit.findViewById(R.id.updateBtn).performClick();
		// The first confirmation approves the update; the result then arrives as a second dialog.
		confirm();
		assertTrue(confirmedDialog().contains("Punch time updated successfully."));
		// The stored time uses the same text format the punch helper seeds.
		assertEquals(today + "T08:30:00", server.find("punches", "employeeId", "1001").getString("time"));
		assertEquals("Standard 8h", server.find("punches", "employeeId", "1001").getString("workRule"));

		// Reopens the edit screen with its date extra replaced by the new 8:30 time.
		PunchDetailsActivity delete = open(PunchDetailsActivity.class, edit.getIntent().putExtra("date", date(today.atTime(8, 30))));
		delete.findViewById(R.id.deleteBtn).performClick();
		assertTrue(dialogText().contains("Are you sure you want to delete this punch?"));
		confirm();
		assertTrue(confirmedDialog().contains("Punch deleted successfully."));
		// Two punches were added and one deleted, which leaves seeded+1.
		assertEquals(seeded + 1, server.list("punches").length());
	}

	@Test
	public void addAPunchFromTheDay() throws Exception {
		LocalDate today = LocalDate.now();
		int seeded = server.list("punches").length();
		punch("1001", today.atTime(9, 0), "In");
		login("emp1", "pass1");
		TimeDetailsActivity day = day(timeCard(), period(0), today);
		button(day, "Add Punch").performClick();
		Intent add = nextStarted(day);
		assertEquals(PunchDetailsActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(200, add.getIntExtra("mode", 0));
		PunchDetailsActivity details = open(PunchDetailsActivity.class, add);
		// Waits for the labour component to load before the time is picked.
		waitFor(() -> ((ViewGroup) details.findViewById(R.id.labourComponent).findViewById(R.id.container)).getChildCount() > 1);
		pickTime(details.findViewById(R.id.addPunchDateSelector), 13, 15);
		((CommentEditComponent) details.findViewById(R.id.commentEditComponent)).setCommentNoteText("Forgot badge");
		details.findViewById(R.id.sendBtn).performClick();
		assertTrue(confirmedDialog().contains("Punch was added successfully"));
		// The seeded punches come first, then the 9:00 In at index seeded, so the new punch is at
		// seeded+1.
		JSONObject added = server.list("punches").getJSONObject(seeded + 1);
		assertEquals(today + "T13:15:00", added.getString("time"));
		// The test never sets a direction; after the day's 9:00 In it expects Out.
		assertEquals("Out", added.getString("direction"));
		// Only the note is typed. The comment code "Late" comes from the screen.
		assertEquals("Late", added.getJSONArray("comments").getJSONObject(0).getString("Comment"));
		assertEquals("Forgot badge", added.getJSONArray("comments").getJSONObject(0).getString("CommentNotes"));
	}

	@Test
	public void addATimeEntryFromTheTimeCard() throws Exception {
		TimeEntryActivity entry = newTimeEntry();
		pickPaycode(entry, 2);
		entry.findViewById(R.id.submitBtn).performClick();
		// Submitting with no amount only shows the toast. The entry checked at index 0 below is
		// the later one.
		assertEquals("You haven't entered any time.", toastText());
		entry.findViewById(R.id.hoursSelector).performClick();
		AlertDialog amount = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) amount.findViewById(R.id.hours)).setText("2");
		((EditText) amount.findViewById(R.id.minutes)).setText("15");
		// 2 hours and 15 minutes, which is stored as 135 minutes below.
		ok(amount);
		assertTrue(screenText(entry).contains("2hrs 15mins"));
		entry.findViewById(R.id.submitBtn).performClick();
		assertTrue(confirmedDialog().contains("Time entry added successfully."));
		JSONObject added = server.list("timeEntries").getJSONObject(0);
		assertEquals("Sick", added.getString("paycode"));
		assertEquals(135, added.getInt("amount"));
		assertEquals(LocalDate.now().toString(), added.getString("date"));
		// The result code the card receives from a successful entry.
		assertEquals(111112, shadowOf(entry).getResultCode());
	}

	@Test
	public void anAmountPaycodeAsksForAnAmountAndTakesDecimals() throws Exception {
		TimeEntryActivity entry = newTimeEntry();
		pickPaycode(entry, 2);
		entry.findViewById(R.id.hoursSelector).performClick();
		AlertDialog amount = (AlertDialog) ShadowDialog.getLatestDialog();
		// The hours dialog is dismissed, then the amount paycode is picked. The test keeps using
		// the same dialog object, so the selector is expected to reuse one dialog for both.
		amount.dismiss();
		pickPaycode(entry, 3);
		entry.findViewById(R.id.hoursSelector).performClick();
		assertEquals("Enter Amount:", shadowOf(amount).getTitle().toString());
		((EditText) amount.findViewById(R.id.amount)).setText("12.5");
		ok(amount);
		entry.findViewById(R.id.submitBtn).performClick();
		assertTrue(confirmedDialog().contains("Time entry added successfully."));
		assertEquals(12.5, server.list("timeEntries").getJSONObject(0).getDouble("amount"), 0.001);
	}

	@Test
	public void editAndDeleteATimeEntryFromTheDay() throws Exception {
		// The third day of the previous period.
		LocalDate past = period(-1).plusDays(2);
		timeEntry("1001", past, "Sick", 90);
		timeEntry("1001", past, "Vacation", 60);
		login("emp1", "pass1");
		TimeCardActivity card = timeCard();
		swipe(card, false);
		waitFor(() -> screenText(card).contains(label(period(-1))));
		TimeDetailsActivity day = day(card, period(-1), past);
		TableLayout paycodes = (TableLayout) day.findViewById(R.id.paycodeList);
		// Row 0 is the Sick entry, the first one seeded.
		paycodes.getChildAt(0).performClick();
		Intent edit = nextStarted(day);
		assertEquals(0, edit.getIntExtra("selectedIndex", -1));
		TimeEntryActivity entry = open(TimeEntryActivity.class, edit);
		assertTrue(screenText(entry).contains("1hrs 30mins"));
		entry.findViewById(R.id.hoursSelector).performClick();
		AlertDialog amount = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) amount.findViewById(R.id.hours)).setText("3");
		ok(amount);
		entry.findViewById(R.id.submitBtn).performClick();
		assertTrue(confirmedDialog().contains("Time entry updated successfully."));
		assertEquals(210, server.list("timeEntries").getJSONObject(0).getInt("amount"));

		// the delete icon of the Vacation row (an entry with no labours)
		((ViewGroup) paycodes.getChildAt(1)).getChildAt(0).performClick();
		assertTrue(dialogText().contains("Are you sure you want to delete the time entry?"));
		confirm();
		assertTrue(confirmedDialog().contains("Time entry deleted successfully."));
		// Only the edited Sick entry remains.
		assertEquals(1, server.list("timeEntries").length());
		assertEquals("Sick", server.list("timeEntries").getJSONObject(0).getString("paycode"));
		// the day, of a past period, is shown again as reloaded
		String text = screenText(open(TimeDetailsActivity.class, nextStarted(day)));
		// 210 minutes is shown as "3h 30m".
		assertTrue(text, text.contains("Sick:  \n3h 30m\n"));
		assertFalse(text, text.contains("Vacation"));
	}

	@Test
	public void accrualsOfTheEmployee() throws Exception {
		login("emp1", "pass1");
		// The requests screen fills the accrual table. The accruals screen is opened only once the
		// entry for 1001 is there.
		open(RequestsActivity.class, new Intent());
		waitFor(() -> DataFacade.getInstance().getAccuralTable().get("1001") != null);
		AccuralsActivity accruals = open(AccuralsActivity.class,
				new Intent().putExtra("employeeId", "1001").putExtra("contextData", "ctx-1001"));
		String text = screenText(accruals);
		// Two accrual rows: Vacation and Sick.
		assertTrue(text, text.contains("2 items\n"));
		assertTrue(text, text.contains("Vacation"));
		assertTrue(text, text.contains("Sick"));
	}

	@Test
	public void addAPunchWithDirectionAndExtraComments() throws Exception {
		// A different employee, 1007, logs in through the three-argument login.
		punch("1007", LocalDate.now().atTime(8, 0), "In");
		login("north", "north1", "pass1");
		TimeCardActivity card = timeCard();
		button(card, "Add Punch").performClick();
		ExplicitPunchDetailsActivity details = open(ExplicitPunchDetailsActivity.class, nextStarted(card));
		assertTrue(screenText(details), screenText(details).contains("Punch In\nPunch Out\n"));
		CommentCollectionView comments = (CommentCollectionView) details.findViewById(R.id.commentCollectionView);
		// The comment fields are filled only once the collection view is visible.
		waitFor(() -> comments.getVisibility() == View.VISIBLE);
		((RadioButton) details.findViewById(R.id.radio_clock_off)).setChecked(true);
		((EditText) comments.findViewWithTag("Reason")).setText("Forgot badge");
		((EditText) comments.findViewWithTag("Supervisor")).setText("Ann Lead");
		details.findViewById(R.id.sendBtn).performClick();

		assertTrue(toastText().contains("Punch was added successfully"));
		JSONObject added = server.list("punches").getJSONObject(server.list("punches").length() - 1);
		assertEquals("1007", added.getString("employeeId"));
		assertEquals("Out", added.getString("direction"));
		// Comments are stored in field order, with the tag as Comment and the typed text as
		// CommentNotes.
		assertEquals("[{\"Comment\":\"Reason\",\"CommentNotes\":\"Forgot badge\"},"
				+ "{\"Comment\":\"Supervisor\",\"CommentNotes\":\"Ann Lead\"}]", added.getJSONArray("comments").toString());
	}

	@Test
	public void anotherManagersEmployeesTimeCardIsRefused() throws Exception {
		login("emp1", "pass1");
		// emp1 asks to act for employee 1002.
		TimeCardActivity card = open(TimeCardActivity.class, new Intent().putExtra("employeeId", "1002")
				.putExtra("contextData", "ctx-1002").putExtra("employeeName", "Mona Multi").putExtra("isImpersonation", true));
		waitFor(() -> {
			StringBuilder text = new StringBuilder();
			// Reads the latest dialog's text by walking its window's view tree.
			collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
			return text.toString().contains("You may not act for employee 1002.");
		});
		// The refused card never sets up its period view.
		assertNull(card.findViewById(R.id.period));
	}
}
