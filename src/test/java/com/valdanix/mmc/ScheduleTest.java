/*
 * Drives the schedule screens under Robolectric as a signed-in user and checks what they show, the
 * intents they start and the shift records they change. The helpers open the schedule, turn its
 * list rows into text and find a day's first row by its header. Days are counted from today, so
 * the timestamps match whatever date the tests run on. Each test calls login first, then acts on
 * views, dialogs and menu items, and checks the screen text, the next started intent or the
 * records read back through server.find and server.list.
 */
package com.valdanix.mmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import app.settings.DateFormatUtil;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.ui.CustomOnTouchListener;
import com.valdanix.mmc.ui.NewRequestActivity;
import com.valdanix.mmc.ui.calendar.DateButton;
import com.valdanix.mmc.ui.calendar.TimeButton;
import com.valdanix.mmc.ui.shift.ScheduleActivity;
import com.valdanix.mmc.ui.shift.ShiftOfferActivity;
import com.valdanix.mmc.ui.shift.SwapableShiftOverviewActivity;
import com.valdanix.mmc.ui.shift.TeamScheduleActivity;
import com.valdanix.mmc.ui.shift.lineitems.ScheduledLineItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

/** My schedule, shift details, requests and open-shift sign-up from it, team schedule, shift offers. */
public class ScheduleTest extends AppTestBase {

	/** The schedule screen as the Schedule tab opens it, once the period is shown. */
	ScheduleActivity schedule() {
		// The schedule loads its period asynchronously, so this waits for an "Unscheduled" row
		// before returning; without the wait, callers could read an empty or half-filled list.
		ScheduleActivity activity = open(ScheduleActivity.class, new Intent());
		waitFor(() -> rows(activity).contains("Unscheduled"));
		return activity;
	}

	/** What the user sees in every row of the schedule list, scrolling through it. */
	static String rows(ScheduleActivity activity) {
		// The rows come from the adapter rather than the list's children, so rows scrolled off
		// screen are included too.
		ListView list = (ListView) activity.findViewById(R.id.scheduleListView);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// A null convertView makes the adapter build a fresh view for each position; collect
			// receives that view together with the one shared builder.
			collect(list.getAdapter().getView(i, null, list), out);
		}
		return out.toString();
	}

	/** The list position of the first row under the day's header (days from today). */
	static int dayRow(ScheduleActivity activity, int day) {
		ListView list = (ListView) activity.findViewById(R.id.scheduleListView);
		// The header is formatted from local midnight of the target day with the same
		// DAYOFWEEK_MONTH_DAY format; a list item matches only when it equals that string.
		String header = DateFormatUtil.DAYOFWEEK_MONTH_DAY.format(new Date(ms(day, 0)));
		for (int i = 0; i < list.getCount(); i++) {
			if (header.equals(list.getItemAtPosition(i))) {
				// The first row of the day sits directly under its header, so a header found at
				// position 3 returns 4.
				return i + 1;
			}
		}
		// A day with no header fails the test, and the message names the header that was looked
		// for.
		throw new AssertionError("no day " + header);
	}

	/**
	 * Converts a day offset from today and an hour to epoch milliseconds in the system zone; for
	 * example, ms(1, 9) is 09:00 tomorrow, local time.
	 */
	static long ms(int day, int hour) {
		return LocalDate.now().plusDays(day).atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	static int unscheduledDays(ScheduleActivity activity) {
		// Counts occurrences by splitting: n occurrences give n + 1 pieces. The -1 limit keeps
		// trailing empty pieces, so a text that ends in "Unscheduled" still counts; "a Unscheduled
		// b Unscheduled" gives 3 pieces, so the result is 2.
		return rows(activity).split("Unscheduled", -1).length - 1;
	}

	@Test
	public void myScheduleShowsThePeriodAndSwipesWithinTheLimits() throws Exception {
		login("emp1", "pass1");
		ScheduleActivity activity = schedule();
		String rows = rows(activity);
		assertTrue(rows, rows.contains("Cashier") && rows.contains("Stock clerk"));
		assertEquals(rows, 4, unscheduledDays(activity));
		assertTrue(rows, rows.contains("Shift Swap Request - Incoming\nPending"));
		String screen = screenText(activity);
		assertTrue(screen, screen.contains("Schedule\nEllen Employee\n"));

		// The swipe listener is taken from the root view's shadow and called directly. The first
		// two swipes are expected to reach periods with 6 and then 7 unscheduled days.
		CustomOnTouchListener swipe = (CustomOnTouchListener) shadowOf((android.view.View) activity.findViewById(R.id.rootView)).getOnTouchListener();
		swipe.onSwipe(null, true);
		waitFor(() -> unscheduledDays(activity) == 6);
		swipe.onSwipe(null, true);
		waitFor(() -> unscheduledDays(activity) == 7);
		TextView period = (TextView) activity.findViewById(R.id.period);
		String last = period.getText().toString();
		// A third swipe must leave the period label unchanged. settle is used instead of waitFor
		// here because no change is expected, and waiting for one would only time out.
		swipe.onSwipe(null, true);
		settle();
		assertEquals(last, period.getText().toString());
	}

	@Test
	public void longPressAddsTheShiftToTheCalendar() throws Exception {
		login("emp1", "pass1");
		ScheduleActivity activity = schedule();
		ListView list = (ListView) activity.findViewById(R.id.scheduleListView);
		// The long-click listener is called directly on tomorrow's first shift row. It must start
		// an ACTION_EDIT intent spanning 09:00 to 17:00 tomorrow, titled with the job.
		list.getOnItemLongClickListener().onItemLongClick(list, null, dayRow(activity, 1), 0);
		Intent calendar = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, calendar.getAction());
		assertEquals(ms(1, 9), calendar.getLongExtra("beginTime", 0));
		assertEquals(ms(1, 17), calendar.getLongExtra("endTime", 0));
		assertEquals("Cashier", calendar.getStringExtra("title"));
	}

	@Test
	public void shiftDetailsShowTheShiftAndOfferItsActions() throws Exception {
		login("emp1", "pass1");
		ScheduleActivity schedule = schedule();
		ListView list = (ListView) schedule.findViewById(R.id.scheduleListView);
		int row = dayRow(schedule, 1);
		// Only the position decides which row is tapped; child 0 merely serves as the clicked
		// view.
		list.performItemClick(list.getChildAt(0), row, 0);
		ShadowActivity.IntentForResult next = shadowOf(schedule).getNextStartedActivityForResult();
		// The schedule starts the details screen for a result, and this request code is the one it
		// later gets back through receiveResult.
		assertEquals(9671111, next.requestCode);
		// The details screen is opened with the exact intent the schedule started, so it receives
		// the shift's extras.
		SwapableShiftOverviewActivity details = open(SwapableShiftOverviewActivity.class, next.intent);
		String text = screenText(details);
		assertTrue(text, text.contains("Shift\nShift Details\n") && text.contains("Main Street\nLocation\nCashier\nJob\nBreak\n30 min\n"));

		details.findViewById(R.id.addToCalendarBtn).performClick();
		assertEquals(ms(1, 9), shadowOf(details).getNextStartedActivity().getLongExtra("beginTime", 0));
		details.findViewById(R.id.btnRequestTimeOff).performClick();
		Intent timeOff = shadowOf(details).getNextStartedActivity();
		assertEquals(NewRequestActivity.class.getName(), timeOff.getComponent().getClassName());
		assertEquals("1001", timeOff.getStringExtra("employeeId"));

		// Picks the first open shift in the list dialog and confirms it. The details screen then
		// finishes with result 123456, and shift 5034 now belongs to employee 1001.
		details.findViewById(R.id.btnSignupOpenShift).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(details::isFinishing);
		assertEquals(123456, shadowOf(details).getResultCode());
		assertEquals("1001", server.find("shifts", "id", 5034).getString("employeeId"));
		// The result only reaches the schedule when it is passed back by hand, and the schedule
		// shows its success toast in response to it.
		shadowOf(schedule).receiveResult(next.intent, 123456, null);
		assertEquals("Shift signup request was sent successfully.", toastText());
	}

	@Test
	public void newRequestMenuOpensANewRequestForTheEmployee() throws Exception {
		login("emp1", "pass1");
		ScheduleActivity schedule = schedule();
		// Clicks the menu item by its id; the NewRequestActivity it starts must carry the employee
		// id and context data of the signed-in user.
		shadowOf(schedule).clickMenuItem(91115);
		Intent next = shadowOf(schedule).getNextStartedActivity();
		assertEquals(NewRequestActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1001", next.getStringExtra("employeeId"));
		assertEquals("ctx-1001", next.getStringExtra("contextData"));
	}

	@Test
	public void signingUpOnAnUnscheduledDayPutsTheOpenShiftOnMySchedule() throws Exception {
		login("emp1", "pass1");
		ScheduleActivity schedule = schedule();
		ListView list = (ListView) schedule.findViewById(R.id.scheduleListView);
		int row = dayRow(schedule, 2);
		// Tapping an unscheduled day opens a list of open shifts in place of the details screen.
		// Confirming the first one assigns shift 5031 to employee 1001, the unscheduled count
		// falls from 4 to 3, and the day's row becomes a ScheduledLineItem.
		list.performItemClick(list.getChildAt(0), row, 0);
		String choice = dialogText();
		assertTrue(choice, choice.contains("Select a shift") && choice.contains("Cashier: "));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertTrue(dialogText().contains("Are you sure you want to sign up to this shift?"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("Shift signup request was sent successfully.", toastText());
		assertEquals("1001", server.find("shifts", "id", 5031).getString("employeeId"));
		waitFor(() -> unscheduledDays(schedule) == 3);
		assertTrue(list.getItemAtPosition(dayRow(schedule, 2)) instanceof ScheduledLineItem);
	}

	@Test
	public void aSignUpOverlappingMyShiftIsRefusedAndSendsTheShiftPicked() throws Exception {
		login("emp1", "pass1");
		ScheduleActivity schedule = schedule();
		// The first sign-up dialog is cancelled with the negative button, and the second opening
		// of the same menu item is used for the real pick.
		shadowOf(schedule).clickMenuItem(91116);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(schedule).clickMenuItem(91116);
		AlertDialog shifts = (AlertDialog) ShadowDialog.getLatestDialog();
		int overlapping = shifts.getListView().getCount() - 1; // the day-3 open shift lies in my 12:00-20:00 shift
		shadowOf(shifts).clickOnItem(overlapping);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A refused sign-up shows an error dialog, and both shifts keep an empty employee id. This
		// shows that neither the cancelled pick nor the refused one was assigned.
		waitFor(() -> dialogText().contains("You already work a shift at that time."));
		assertEquals("", server.find("shifts", "id", 5033).getString("employeeId"));
		assertEquals("", server.find("shifts", "id", 5031).getString("employeeId"));
	}

	/** Picks the job from the job list the button opens (0 is "All" on the team schedule). */
	void pickJob(android.app.Activity activity, int item) {
		// Resetting first means that getLatestDialog and dialogText see only the job dialog, not a
		// dialog left from an earlier step.
		ShadowDialog.reset();
		activity.findViewById(R.id.job_button).performClick();
		assertTrue(dialogText().contains("Pick a job"));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
	}

	@Test
	public void teamScheduleFindsTheShiftsOfTheTeamOnADay() throws Exception {
		login("mgr1", "pass1");
		TeamScheduleActivity team = open(TeamScheduleActivity.class, new Intent());
		((DateButton) team.findViewById(R.id.date_button)).setTime(new Date(ms(2, 0)));
		// On day 2, job 2 finds no shifts and produces only a toast, while job 1 lists the team;
		// the results list then shows Mona's rows but not Ellen's.
		pickJob(team, 2);
		team.findViewById(R.id.team_schedule_search_button).performClick();
		assertEquals("No shifts were found.", toastText());
		pickJob(team, 1);
		team.findViewById(R.id.team_schedule_search_button).performClick();
		waitFor(() -> screenText(team).contains("Sam Single"));
		String text = screenText(team);
		assertTrue(text, text.contains("Mona Multi\n›\nMain Street/Cashier\n") && !text.contains("Ellen"));
		ExpandableListView list = (ExpandableListView) team.findViewById(R.id.team_schedule_search_result_list);
		// Tapping the first result opens the shift details in a dialog rather than on a new
		// screen.
		list.performItemClick(list.getChildAt(0), 0, 0);
		text = dialogText();
		assertTrue(text, text.contains("Mona Multi\nShift Details\n") && text.contains("Main Street\nLocation\n"));

		// the departments are those of the team's labours; Kitchen leaves Mona's shift, not Sam's Front desk one
		ShadowDialog.reset();
		// Item 0 in the department list is "All", so item 1 selects Kitchen, and searching again
		// drops Sam's row.
		team.findViewById(R.id.team_schedule_department).performClick();
		text = dialogText();
		assertTrue(text, text.contains("Pick a department\nAll\nKitchen\nFront desk\n"));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		team.findViewById(R.id.team_schedule_search_button).performClick();
		waitFor(() -> !screenText(team).contains("Sam Single"));
		assertTrue(screenText(team).contains("Kitchen\nGet Team Schedules\nMona Multi\n"));
	}

	@Test
	public void aShiftOfferAddsOpenShiftsOfTheJob() throws Exception {
		login("mgr1", "pass1");
		ShiftOfferActivity offer = open(ShiftOfferActivity.class, new Intent());
		waitFor(() -> screenText(offer).contains("No shift offer available."));
		// Submitting without a job is refused with a toast, before any other field is checked.
		offer.findViewById(R.id.submitBtn).performClick();
		assertEquals("Please select a job.", toastText());
		// Sets job 0, tomorrow's date, 18:00 to 22:00 and a count of 2, directly on the picker
		// buttons and the text field.
		pickJob(offer, 0);
		((DateButton) offer.findViewById(R.id.date_button)).setTime(new Date(ms(1, 0)));
		((TimeButton) offer.findViewById(R.id.starttime)).setTime(new Date(ms(1, 18)));
		((TimeButton) offer.findViewById(R.id.endtime)).setTime(new Date(ms(1, 22)));
		((EditText) offer.findViewById(R.id.numOfShifts)).setText("2");
		offer.findViewById(R.id.submitBtn).performClick();
		waitFor(() -> screenText(offer).contains("Offered\nCashier\nOpen Shift\n"));
		// The offer list must show exactly two "Open Shift" entries.
		assertEquals(2, screenText(offer).split("Open Shift").length - 1);
		int offered = 0;
		for (int i = 0; i < server.list("shifts").length(); i++) {
			JSONObject shift = server.list("shifts").getJSONObject(i);
			// Each server shift offered by user 1000 that has no employee and starts at 18:00 adds
			// 1, so a total of 2 means the count field created that many open shifts.
			offered += "1000".equals(shift.optString("offeredBy")) && "".equals(shift.getString("employeeId"))
					&& "18:00".equals(shift.getString("start")) ? 1 : 0;
		}
		assertEquals(2, offered);
	}
}
