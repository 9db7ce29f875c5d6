/*
 * Walks the shift-swap screens as emp1: requesting a swap from a scheduled shift through choosing
 * an employee and a shift to the confirmation, then listing, approving and retracting requests.
 * Robolectric only records the activities a screen starts, so each next screen is opened by hand
 * from its caller's intent. The back helper then passes a finished screen's result code up to its
 * caller, one level at a time. Swap and shift records are read back from the server to check the
 * status and owner of each shift.
 */
package com.valdanix.mmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.ui.shift.ConfirmShiftSwapActivity;
import com.valdanix.mmc.ui.shift.EmployeesForSwapActivity;
import com.valdanix.mmc.ui.shift.ScheduleActivity;
import com.valdanix.mmc.ui.shift.SelectTargetShiftFromEmployeeActivity;
import com.valdanix.mmc.ui.shift.ShiftSwapDetailsActivity;
import com.valdanix.mmc.ui.shift.ShiftSwapsActivity;
import com.valdanix.mmc.ui.shift.SwapableShiftOverviewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Requesting a shift swap, my swap requests, answering and retracting them. */
public class SwapsTest extends AppTestBase {

	/** Taps the row (or list item) and returns the screen it starts for a result. */
	private ShadowActivity.IntentForResult pick(Activity activity, int listId, int position) {
		// Only the position selects the row; child 0 stands as the clicked view.
		ListView list = (ListView) activity.findViewById(listId);
		list.performItemClick(list.getChildAt(0), position, 0);
		// The pair is returned so that the caller can open the next screen with its intent and
		// later hand that same intent back to back.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/** Passes a screen's result back to the one that started it; returns the result that one gives. */
	private int back(Activity caller, Intent started, Activity callee) {
		// Only the result code is passed on, with no data intent; settle lets the caller react to
		// it before it is checked.
		shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), null);
		settle();
		// If the caller finished itself in response, its own result code is returned; otherwise
		// the result is 0. A chain of calls therefore shows whether a code travels all the way up.
		return caller.isFinishing() ? shadowOf(caller).getResultCode() : 0;
	}

	/** My swap requests as the Shift Swaps tab opens them, once loaded. */
	private ShiftSwapsActivity swaps() {
		ShiftSwapsActivity activity = open(ShiftSwapsActivity.class, new Intent());
		// Waits for the outgoing heading so that both lists have loaded before rows are searched.
		waitFor(() -> screenText(activity).contains("Outgoing Shift Swaps"));
		return activity;
	}

	/** Opens the details of the swap row that shows the text, as the list does. */
	private ShiftSwapDetailsActivity details(ShiftSwapsActivity list, String row) {
		// Searches each touchable view under the container, clicks the first one whose collected
		// text contains the given text, and opens the details screen from the intent it started.
		for (View item : list.findViewById(R.id.container).getTouchables()) {
			StringBuilder text = new StringBuilder();
			collect(item, text);
			if (text.toString().contains(row)) {
				item.performClick();
				return open(ShiftSwapDetailsActivity.class, shadowOf(list).getNextStartedActivity());
			}
		}
		// When no row holds the text, the test fails with an AssertionError that names the text.
		throw new AssertionError("no row " + row);
	}

	private void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void requestingASwapWalksFromMyShiftToTheConfirmation() throws Exception {
		login("emp1", "pass1");
		ScheduleActivity schedule = open(ScheduleActivity.class, new Intent());
		waitFor(() -> ScheduleTest.rows(schedule).contains("Unscheduled"));
		// The helpers from ScheduleTest are reused to find tomorrow's first shift row, which is
		// expected to be shift 5002.
		ShadowActivity.IntentForResult toDetails = pick(schedule, R.id.scheduleListView, ScheduleTest.dayRow(schedule, 1));
		SwapableShiftOverviewActivity details = open(SwapableShiftOverviewActivity.class, toDetails.intent);
		details.findViewById(R.id.requestShiftSwapButton).performClick();
		ShadowActivity.IntentForResult toEmployees = shadowOf(details).getNextStartedActivityForResult();
		assertEquals(5002, toEmployees.intent.getIntExtra("shiftId", 0));

		EmployeesForSwapActivity employees = open(EmployeesForSwapActivity.class, toEmployees.intent);
		waitFor(() -> screenText(employees).contains("Sam Single"));
		assertEquals("Swap With\nMona Multi\nSam Single\n", screenText(employees));
		shadowOf(employees).setCallingActivity(details.getComponentName()); // started for a result
		ShadowActivity.IntentForResult toShifts = pick(employees, R.id.targetEmployeeShiftsListView, 0);
		SelectTargetShiftFromEmployeeActivity shifts = open(SelectTargetShiftFromEmployeeActivity.class, toShifts.intent);
		waitFor(() -> screenText(shifts).contains("Stock clerk"));
		assertTrue(screenText(shifts).startsWith("Mona Multi:Shifts\nCashier\n"));
		ShadowActivity.IntentForResult toConfirm = pick(shifts, R.id.targetEmployeeShiftsListView, 0);

		ConfirmShiftSwapActivity confirm = open(ConfirmShiftSwapActivity.class, toConfirm.intent);
		String text = screenText(confirm);
		assertTrue(text, text.contains("Offered Shift\nEmployee\nEllen Employee\nJob\nCashier\nLocation\nMain Street\n"));
		assertTrue(text, text.contains("Requested Shift\nEmployee\nMona Multi\n"));
		confirm.findViewById(R.id.btnConfirmSwap).performClick();
		waitFor(confirm::isFinishing);
		// The new request is expected as the third record in shiftSwaps; it offers 5002 for Mona's
		// 5011 and is pending.
		JSONObject swap = server.list("shiftSwaps").getJSONObject(2);
		assertEquals("5002 5011 Pending", swap.getInt("sourceShiftId") + " " + swap.getInt("targetShiftId") + " " + swap.getString("status"));

		// Confirm, shift selection, employee selection and details each finish with 8701021,
		// passing the code up one screen at a time. The schedule does not finish; it only shows a
		// toast.
		assertEquals(8701021, back(shifts, toConfirm.intent, confirm));
		assertEquals(8701021, back(employees, toShifts.intent, shifts));
		assertEquals(8701021, back(details, toEmployees.intent, employees));
		back(schedule, toDetails.intent, details);
		assertEquals("Shift swap request sent successfully.", toastText());
	}

	@Test
	public void mySwapsListIncomingAndOutgoingRequests() {
		login("emp1", "pass1");
		String text = screenText(swaps());
		assertTrue(text, text.contains("Incoming Shift Swaps\nMona Multi - Stock clerk\nPending\n"));
		assertTrue(text, text.contains("Outgoing Shift Swaps\nSam Single - Cashier\nPending\n"));
	}

	@Test
	public void approvingAnIncomingSwapExchangesTheShifts() throws Exception {
		login("emp1", "pass1");
		ShiftSwapsActivity list = swaps();
		ShiftSwapDetailsActivity details = details(list, "Mona Multi");
		String text = screenText(details);
		assertTrue(text, text.contains("Offered Shift\nEmployee\nMona Multi\nJob\nStock clerk\n"));
		assertTrue(text, text.contains("Requested Shift\nEmployee\nEllen Employee\n") && text.contains("Approve\nDecline\n"));
		// Approving asks for confirmation first. Afterwards the two shifts have swapped owners:
		// 5012 goes to 1001 and 5003 to 1002.
		details.findViewById(R.id.acceptBtn).performClick();
		assertTrue(dialogText().contains("Approve this shift request?"));
		confirm();
		assertEquals("Approved successfully shift swap", toastText());
		assertEquals("1001", server.find("shifts", "id", 5012).getString("employeeId"));
		assertEquals("1002", server.find("shifts", "id", 5003).getString("employeeId"));
		shadowOf(list).clickMenuItem(1112); // Refresh
		waitFor(() -> screenText(list).contains("Mona Multi - Stock clerk\nApproved\n"));
	}

	@Test
	public void iCanRetractMyOwnSwapButNotApproveIt() throws Exception {
		login("emp1", "pass1");
		ShiftSwapDetailsActivity details = details(swaps(), "Sam Single");
		// On my own outgoing request, the approve button is hidden and the reject button retracts.
		// The request becomes Retracted and shift 5004 stays with 1001.
		assertEquals(View.GONE, details.findViewById(R.id.acceptBtn).getVisibility());
		details.findViewById(R.id.rejectBtn).performClick();
		assertTrue(dialogText().contains("Are you sure you wish to retract your swap request?"));
		confirm();
		assertEquals("Retracted successfully shift swap", toastText());
		assertEquals("Retracted", server.find("shiftSwaps", "id", 7002).getString("status"));
		assertEquals("1001", server.find("shifts", "id", 5004).getString("employeeId"));
	}
}
