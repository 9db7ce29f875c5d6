/*
 * Exercises the punch screens against the test server: signing in, waiting for the punch status
 * and labour rows to load, choosing labour, job and work rule from list dialogs, then checking
 * both the screen and the punch the server stored. Location is controlled through Robolectric's
 * shadow LocationManager, either by simulating a fix or by turning providers off. Picks go through
 * pick(), which waits for a list dialog and clicks an item in it. Results from the labour search
 * are fed back by hand with receiveResult, and the acting-for cases pass employee id, context data
 * and isImpersonation as extras.
 */
package com.valdanix.mmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.ui.dashboard.DashboardActivity;
import com.valdanix.mmc.ui.punch.ExplicitPunchActivity;
import com.valdanix.mmc.ui.punch.PunchActivity;
import com.valdanix.mmc.ui.punch.PunchStatusActivity;
import com.valdanix.mmc.ui.r7.SearchableActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Punch, explicit punch, punch status and the labour, job and work-rule pickers. */
public class PunchTest extends AppTestBase {

	/**
	 * The shadow of the application's location service, used to simulate a fix or to turn
	 * providers off before a screen opens.
	 */
	private ShadowLocationManager locations() {
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
	}

	/** Signs in and opens the screen for the user's own punches, as the dashboard does (no extras). */
	private <T extends Activity> T openFor(Class<T> screen, String user) {
		login(user, "pass1");
		// An Intent with no extras makes the screen punch for the signed-in user.
		return open(screen, new Intent());
	}

	/** The punch screen once its status and labours are loaded. */
	private <T extends PunchActivity> T punchScreen(Class<T> screen, String user) {
		// The screen counts as ready once the explicit In button is showing and the labour
		// container has more than one child, so child 1 exists for pick().
		T activity = openFor(screen, user);
		ViewGroup labours = labours(activity);
		waitFor(() -> activity.findViewById(R.id.punch_in_explicit).getVisibility() == View.VISIBLE
				&& labours.getChildCount() > 1);
		return activity;
	}

	private static ViewGroup labours(Activity activity) {
		// Labour rows sit in a container inside the labour component, so the lookup is scoped to
		// that component.
		return (ViewGroup) activity.findViewById(R.id.labourComponent).findViewById(R.id.container);
	}

	/** The labours of the last punch as shown. */
	private static String lastLabours(Activity activity) {
		StringBuilder out = new StringBuilder();
		// Joins the text of every view under the last-punch labours area, one line per text.
		collect(activity.findViewById(R.id.lastPunchLabours), out);
		return out.toString();
	}

	/** Picks the item of the list the tap opened (waiting for it to load). */
	private void pick(View row, int index) {
		// The tap opens an AlertDialog whose list may appear later; the click waits until the
		// latest dialog is that AlertDialog, shown, with its list view.
		row.performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
				&& ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
		// Lets the pick's effects reach the screen before the next step.
		settle();
	}

	private JSONObject lastPunch() throws Exception {
		// Punches are appended, so the last element is the one sent most recently.
		JSONArray punches = server.list("punches");
		return punches.getJSONObject(punches.length() - 1);
	}

	@Test
	public void punchInWithPickedLabourJobWorkRuleCommentAndGps() throws Exception {
		// A GPS fix at 43.65, -79.38 is simulated before the screen opens, and it comes back on
		// screen as "43.65,-79.38".
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(43.65);
		here.setLongitude(-79.38);
		locations().simulateLocation(here);
		PunchActivity activity = punchScreen(PunchActivity.class, "emp1");
		assertTrue(screenText(activity), screenText(activity).contains("Punched out"));

		pick(labours(activity).getChildAt(1), 1);
		// The job and work-rule pickers both use the jobsFakeSpinner id, so each lookup is scoped
		// to its own component.
		pick(activity.findViewById(R.id.jobComponent).findViewById(R.id.jobsFakeSpinner), 1);
		pick(activity.findViewById(R.id.workRuleComponent).findViewById(R.id.jobsFakeSpinner), 1);
		((EditText) activity.findViewById(R.id.commentTextEdit)).setText("Bus was late");
		activity.findViewById(R.id.punch_in_explicit).performClick();

		assertEquals("Punch was successful, punch status will be updated shortly.", toastText());
		String text = screenText(activity);
		assertTrue(text, text.contains("Punched in") && text.contains("43.65,-79.38"));
		// Labours picked on screen appear in the last-punch area as description-then-name pairs.
		assertEquals("Department\nFront desk\nPosition\nCook\n", lastLabours(activity));
		JSONObject punch = lastPunch();
		assertEquals("1001", punch.getString("employeeId"));
		assertEquals("In", punch.getString("direction"));
		assertEquals("D20", punch.getJSONArray("labors").getJSONObject(0).getString("Value"));
		assertEquals("J200", punch.getString("jobId"));
		assertEquals("Overtime", punch.getString("workRule"));
		// The comment is sent as a one-element array holding the comment and the typed notes.
		assertEquals("[{\"Comment\":\"Late\",\"CommentNotes\":\"Bus was late\"}]", punch.getJSONArray("comments").toString());
		// The punch also sets employee 1001's status to In and records a Punch event.
		assertEquals("In", server.find("employees", "id", "1001").getString("status"));
		assertEquals("Punch", server.find("events", "employeeId", "1001").getString("type"));
	}

	@Test
	public void punchWithLocationOffAsksFirst() throws Exception {
		// With both GPS and network providers off, punching asks for confirmation first.
		locations().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		locations().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		PunchActivity activity = punchScreen(PunchActivity.class, "emp1");
		activity.findViewById(R.id.punch_out_explicit).performClick();
		assertTrue(dialogText().contains("Location discovery is turned off. Are you sure you want to punch?"));
		// No punch is stored while the question is open.
		assertEquals(null, server.find("punches", "employeeId", "1001"));

		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("Punch was successful, punch status will be updated shortly.", toastText());
		assertEquals("Out", lastPunch().getString("direction"));
		// A punch confirmed with location off is stored without a location key.
		assertFalse(lastPunch().has("location"));
	}

	@Test
	public void explicitPunchFromTheDashboardSendsTheSearchedLabour() throws Exception {
		login("north", "north1", "pass1");
		DashboardActivity dash = open(DashboardActivity.class, new Intent());
		dash.findViewById(R.id.punch).performClick();
		ExplicitPunchActivity activity = open(ExplicitPunchActivity.class, nextStarted(dash));
		waitFor(() -> activity.findViewById(R.id.punch).getVisibility() == View.VISIBLE && labours(activity).getChildCount() > 1);
		assertTrue(screenText(activity), screenText(activity).contains("Change Role"));
		// Tapping the Role list opens the labour search; the labour picked there comes back.
		labours(activity).getChildAt(3).performClick();
		Intent searchIntent = nextStarted(activity);
		SearchableActivity search = open(SearchableActivity.class, searchIntent);
		((EditText) search.findViewById(R.id.searchQueryText)).setText("driv");
		// Searching "driv" returns a single labour.
		search.findViewById(R.id.searchQueryButton).performClick();
		ListView found = (ListView) search.findViewById(R.id.searchable_list);
		waitFor(() -> found.getCount() == 1);
		found.performItemClick(null, 0, 0);
		// Passes the search screen's result code and data back to the punch screen, as the system
		// would on return.
		shadowOf(activity).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		activity.findViewById(R.id.punch).performClick();

		assertEquals("Punch was successful, punch status will be updated shortly.", toastText());
		JSONArray labours = lastPunch().getJSONArray("labors");
		assertEquals(1, labours.length());
		// Only the searched labour is sent, with value F2.
		assertEquals("F2", labours.getJSONObject(0).getString("Value"));
	}

	@Test
	public void managerPunchesForAnEmployeeHeActsFor() throws Exception {
		// A network fix is simulated, so this punch goes ahead without the location question.
		locations().simulateLocation(new Location(LocationManager.NETWORK_PROVIDER));
		login("mgr1", "pass1");
		// As the employees screen leaves it: the employee acted for is in the list.
		DataFacade.getInstance().addEmployee(new EmployeesModel("1001", "Ellen Employee", "ctx-1001"));
		// These extras make the screen punch for employee 1001, and it then shows only the single
		// punch button.
		PunchActivity activity = open(PunchActivity.class, new Intent().putExtra("employeeId", "1001")
				.putExtra("contextData", "ctx-1001").putExtra("isImpersonation", true));
		waitFor(() -> activity.findViewById(R.id.punch).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.punch_in_explicit).getVisibility());

		activity.findViewById(R.id.punch).performClick();
		assertEquals("Punch was successful, punch status will be updated shortly.", toastText());
		assertTrue(screenText(activity).contains("Punched in"));
		assertEquals("In", lastPunch().getString("direction"));
		assertEquals("1001", lastPunch().getString("employeeId"));
		// The event records employee 1001 as the one punched and 1000 as the one who punched.
		assertEquals("1000", server.find("events", "employeeId", "1001").getString("by"));
	}

	@Test
	public void punchStatusShowsTheLastPunchAndRefreshes() throws Exception {
		// Seeds an In punch at 08:30 with a location and one labour, which the status screen must
		// show as the last punch.
		server.list("punches").put(new JSONObject().put("employeeId", "1001").put("time", "2024-05-06T08:30:00")
				.put("direction", "In").put("location", "43.65,-79.38").put("labors", new JSONArray()
						.put(new JSONObject().put("Name", "Kitchen").put("Value", "D10").put("Description", "Department").put("Level", 1))));
		PunchStatusActivity activity = openFor(PunchStatusActivity.class, "emp1");
		waitFor(() -> screenText(activity).contains("Punched in"));
		String text = screenText(activity);
		assertTrue(text, text.contains("Last punch status") && text.contains("8:30") && text.contains("43.65,-79.38"));
		assertEquals("Department\nKitchen\n", lastLabours(activity));
		// the map button looks the address up off the UI thread, then says it found none
		activity.findViewById(R.id.mapBtn).performClick();
		// No toast exists straight after the tap; "location unavailable" only appears afterwards.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("location unavailable", toastText());

		// Adds a later Out punch with no location; menu item 1112 reloads the status, which then
		// shows Punched out and "location unavailable".
		server.list("punches").put(new JSONObject().put("employeeId", "1001").put("time", "2024-05-06T17:00:00")
				.put("direction", "Out"));
		shadowOf(activity).clickMenuItem(1112);
		waitFor(() -> screenText(activity).contains("Punched out"));
		assertTrue(screenText(activity).contains("location unavailable"));
	}

	@Test
	public void withoutPunchPermissionThePanelHides() throws Exception {
		// User "limited" may not punch, so the screen says so and hides its root panel.
		PunchActivity activity = openFor(PunchActivity.class, "limited");
		assertEquals("You do not have permissions to punch.", toastText());
		assertEquals(View.GONE, activity.findViewById(R.id.rootView).getVisibility());
	}

	@Test
	public void anEmptyLabourListSaysSo() throws Exception {
		// mgr1 has no labours: the labour component is hidden, but punching stays possible.
		PunchActivity activity = openFor(PunchActivity.class, "mgr1");
		assertEquals("There are no labours available.", toastText());
		assertEquals(View.GONE, activity.findViewById(R.id.labourComponent).getVisibility());
		assertTrue(activity.findViewById(R.id.punch_in_explicit).getVisibility() == View.VISIBLE);
	}
}
