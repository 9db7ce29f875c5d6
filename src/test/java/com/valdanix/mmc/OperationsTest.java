/*
 * Drives the inbox, operation landing page, survey screens and forms library through Robolectric,
 * then checks both what the screens show and what the test server stored. Each test signs in
 * through the shared helpers, opens a screen, waits for its list or questions to fill, and acts on
 * widgets directly. Results handed back between screens are fed in by hand with receiveResult,
 * because each activity here is opened on its own. The survey helpers find an answer widget by the
 * question label just before it.
 */
package com.valdanix.mmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.ui.FormsLibraryActivity;
import com.valdanix.mmc.ui.calendar.DateButton;
import com.valdanix.mmc.ui.calendar.DateTimeButton;
import com.valdanix.mmc.ui.calendar.TimeButton;
import com.valdanix.mmc.ui.operation.InboxActivity;
import com.valdanix.mmc.ui.operation.LandingPageActivity;
import com.valdanix.mmc.ui.operation.SurveyActivity;
import com.valdanix.operation.model.Operation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Inbox, landing page, surveys and the forms library. */
public class OperationsTest extends OperationTestBase {

	/**
	 * Joins the titles of the inbox rows in list order, each followed by ';', so an empty inbox
	 * gives "" and the order of rows can be compared as one string. Each row item must be an
	 * Operation, or the cast fails.
	 */
	private static String titles(InboxActivity inbox) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list(inbox).getCount(); i++) {
			out.append(((Operation) list(inbox).getItemAtPosition(i)).getTitle()).append(';');
		}
		return out.toString();
	}

	/**
	 * The container that holds each question label followed by its answer widget, for the section
	 * being shown.
	 */
	private static LinearLayout questions(SurveyActivity survey) {
		return (LinearLayout) survey.findViewById(R.id.sections);
	}

	/** The answer widget that follows the question's label. */
	private static View widget(SurveyActivity survey, String question) {
		// The loop stops one short of the last child so that i + 1 is always a valid index; a
		// label with no widget after it is never matched.
		LinearLayout q = questions(survey);
		for (int i = 0; i < q.getChildCount() - 1; i++) {
			if (q.getChildAt(i) instanceof TextView && question.equals(((TextView) q.getChildAt(i)).getText().toString())) {
				return q.getChildAt(i + 1);
			}
		}
		// A missing question fails the test with its label, rather than returning null into a
		// cast.
		throw new AssertionError("no question " + question);
	}

	/**
	 * Opens the survey the tapped row starts and waits until at least one question is laid out
	 * before any widget lookup.
	 */
	private SurveyActivity survey(Activity from, ListView components, int position) {
		SurveyActivity survey = tap(from, components, position, SurveyActivity.class);
		waitFor(() -> questions(survey).getChildCount() > 0);
		return survey;
	}

	@Test
	public void inboxListsTheUsersOperationsSortedAndFiltered() throws Exception {
		// emp1's inbox holds three operations, and rows are only read once all three are listed.
		InboxActivity inbox = inbox("emp1", 3);
		assertEquals("Fire drill report;Close store checklist;Restock aisle 4;", titles(inbox));
		// Builds row 0's view from the adapter, with no view to reuse, so the text colour is read
		// as the adapter sets it.
		View overdue = list(inbox).getAdapter().getView(0, null, list(inbox));
		assertEquals(0xFFC62828, ((TextView) overdue.findViewById(R.id.expiry)).getCurrentTextColor());

		((Spinner) inbox.findViewById(R.id.spinnerInboxFilter)).setSelection(1);
		// Waits until the reorder is visible before comparing the full order; the earlier order
		// begins with another title.
		waitFor(() -> titles(inbox).startsWith("Restock"));
		assertEquals("Restock aisle 4;Close store checklist;Fire drill report;", titles(inbox));
		((Spinner) inbox.findViewById(R.id.spinnerInbox)).setSelection(2);
		// Choosing the third inbox narrows the list from three rows to two.
		waitFor(() -> list(inbox).getCount() == 2);
		// The chosen sort (priority) still holds for the chosen inbox.
		assertEquals("Restock aisle 4;Fire drill report;", titles(inbox));
	}

	@Test
	public void markAsCompleteRemovesTheOperationFromTheInbox() throws Exception {
		// mgr1 has a single operation, whose landing page lists one component.
		InboxActivity inbox = inbox("mgr1", 1);
		LandingPageActivity landing = landing(inbox, 0);
		ListView components = components(landing);
		assertTrue(screenText(landing).contains("Check delivery\nComponents\n"));
		assertEquals("Dock location", components.getItemAtPosition(0).toString());
		assertEquals(1, components.getCount());

		// Completing asks for confirmation first; nothing is sent until the positive button is
		// pressed.
		landing.findViewById(R.id.markAsComplete).performClick();
		assertTrue(dialogText().contains("The operation will be removed from your inbox."));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(landing::isFinishing);
		// The landing page closes with the COMPLETED code, and the server's record for instance
		// 7004 is marked completed.
		assertEquals(LandingPageActivity.COMPLETED, shadowOf(landing).getResultCode());
		assertEquals("This operation has been completed successfully.", toastText());
		assertTrue(server.find("operations", "instanceId", 7004).getBoolean("completed"));

		ShadowToast.reset();
		// Hands the landing page's result back to the inbox as if it had returned; the inbox then
		// drops the finished operation and says that none remain.
		shadowOf(inbox).receiveResult(landing.getIntent(), LandingPageActivity.COMPLETED, null);
		assertEquals("You don't have any tasks at this time. Please try again later.", toastText());
		assertEquals(0, list(inbox).getCount());
	}

	@Test
	public void completingAnOperationThatIsGoneSaysSo() throws Exception {
		InboxActivity inbox = inbox("mgr1", 1);
		LandingPageActivity landing = landing(inbox, 0);
		// Marks the operation complete on the server before the tap, so the request to complete it
		// fails.
		server.find("operations", "instanceId", 7004).put("completed", true);
		landing.findViewById(R.id.markAsComplete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Reads the text of the latest dialog's whole window, which is where the failure message
		// appears.
		waitFor(() -> {
			StringBuilder text = new StringBuilder();
			collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
			return text.toString().contains("Could not mark operation as complete.");
		});
		// On failure the landing page stays open and exactly one dialog is still showing.
		assertFalse(landing.isFinishing());
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()).count());
	}

	@Test
	public void surveyAnswersAreSavedAndShownAgain() throws Exception {
		InboxActivity inbox = inbox("emp1", 3);
		LandingPageActivity landing = landing(inbox, 1);
		ListView components = components(landing);
		// Row 1 of emp1's inbox opens an operation with four components; component 0 is a survey
		// whose first section is titled Store.
		assertEquals(4, components.getCount());
		SurveyActivity survey = survey(landing, components, 0);
		assertEquals("Store", ((TextView) survey.findViewById(R.id.sectionTitle)).getText().toString());
		assertEquals(View.VISIBLE, survey.findViewById(R.id.nextButton).getVisibility());
		assertTrue(widget(survey, "Closed at") instanceof DateTimeButton);
		assertTrue(widget(survey, "Business date") instanceof DateButton);
		assertTrue(widget(survey, "Lights off at") instanceof TimeButton);
		((EditText) widget(survey, "Manager on duty")).setText("Ellen");
		((EditText) widget(survey, "Registers counted")).setText("4");
		((EditText) widget(survey, "Cash over or short")).setText("1.5");
		((RadioGroup) widget(survey, "Alarm set?")).check(0);
		((DateTimeButton) widget(survey, "Closed at")).setTime(at("2024-03-15T21:45"));
		((DateTimeButton) widget(survey, "Business date")).setTime(at("2024-03-14T00:00"));
		((DateTimeButton) widget(survey, "Lights off at")).setTime(at("2024-03-14T22:05"));

		// Going forward and back again must keep answers already given on the first section.
		survey.findViewById(R.id.nextButton).performClick();
		survey.findViewById(R.id.prevButton).performClick();
		assertEquals(at("2024-03-15T21:45"), ((DateTimeButton) widget(survey, "Closed at")).getTime());
		survey.findViewById(R.id.nextButton).performClick();
		assertEquals("Checks", ((TextView) survey.findViewById(R.id.sectionTitle)).getText().toString());
		((RadioGroup) widget(survey, "Floor condition")).check(1);
		// The "Done" answer is a row of check boxes; the first and third are ticked.
		LinearLayout done = (LinearLayout) widget(survey, "Done");
		((CheckBox) done.getChildAt(0)).setChecked(true);
		((CheckBox) done.getChildAt(2)).setChecked(true);
		((RatingBar) widget(survey, "Rate the shift")).setRating(4);
		survey.findViewById(R.id.submitButton).performClick();
		waitFor(survey::isFinishing);
		assertEquals("Closing checklist: survey saved successfully.", toastText());

		// The saved answers are stored per section, in question order, under the operation id 501.
		JSONObject saved = server.find("surveyAnswers", "operationId", "501").getJSONObject("data");
		JSONArray store = saved.getJSONArray("sections").getJSONObject(0).getJSONArray("answers");
		JSONArray checks = saved.getJSONArray("sections").getJSONObject(1).getJSONArray("answers");
		// Text answers are saved as typed, and radio id 0 is saved as Y.
		assertEquals("Ellen|4|1.5|Y", store.getJSONObject(0).getString("value") + "|" + store.getJSONObject(1).getString("value")
				+ "|" + store.getJSONObject(2).getString("value") + "|" + store.getJSONObject(3).getString("value"));
		// Dates are saved with seconds added, so 21:45 becomes 21:45:00, and the time part of
		// "Business date" is kept as 00:00:00.
		assertEquals("2024-03-15T21:45:00|2024-03-14T00:00:00|2024-03-14T22:05:00", store.getJSONObject(4).getString("value")
				+ "|" + store.getJSONObject(5).getString("value") + "|" + store.getJSONObject(6).getString("value"));
		// The three Checks answers joined with '|' must give this text; the rating of 4 ends it.
		assertEquals("work|doors|trash|4", checks.getJSONObject(0).getString("value") + "|"
				+ checks.getJSONObject(1).getString("value") + "|" + checks.getJSONObject(2).getString("value"));
		// Saving the survey also sets the status of operation instance 7001 on the server to 15.
		assertEquals(15, server.find("operations", "instanceId", 7001).getInt("status"));

		// Reopening the same component loads the saved answers back into the widgets.
		SurveyActivity again = survey(landing, components, 0);
		assertEquals("Ellen", ((EditText) widget(again, "Manager on duty")).getText().toString());
		assertEquals(0, ((RadioGroup) widget(again, "Alarm set?")).getCheckedRadioButtonId());
		assertEquals(at("2024-03-14T22:05"), ((DateTimeButton) widget(again, "Lights off at")).getTime());
	}

	/**
	 * Parses "yyyy-MM-dd'T'HH:mm" in the default time zone, so "2024-03-15T21:45" is 21:45 local
	 * time on that day.
	 */
	private static java.util.Date at(String time) throws Exception {
		return new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm").parse(time);
	}

	@Test
	public void surveyWithoutQuestionsSaysSoAndCloses() {
		InboxActivity inbox = inbox("emp1", 3);
		LandingPageActivity landing = landing(inbox, 0);
		ListView components = components(landing);
		// The survey is opened by hand rather than through survey(), because that helper waits for
		// questions that this survey never shows.
		components.performItemClick(null, 0, 0);
		SurveyActivity survey = open(SurveyActivity.class, nextStarted(landing));
		assertEquals("There are no questions associated with this task.", toastText());
		assertTrue(survey.isFinishing());
	}

	@Test
	public void aFormFromTheLibraryIsCreatedThenSaved() throws Exception {
		// emp1's forms library lists two forms; row 0 is Safety observation.
		login("emp1", "pass1");
		FormsLibraryActivity library = open(FormsLibraryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FormsLibraryActivity.class));
		waitFor(() -> list(library).getCount() == 2);
		assertTrue(screenText(library).contains("Forms library"));
		assertEquals("Safety observation", list(library).getItemAtPosition(0).toString());

		SurveyActivity survey = survey(library, list(library), 0);
		// A survey started from the library carries isForm set to true.
		assertTrue(survey.getIntent().getBooleanExtra("isForm", false));
		((EditText) widget(survey, "What did you see?")).setText("Wet floor");
		((RadioGroup) widget(survey, "Anyone hurt?")).check(1);
		survey.findViewById(R.id.submitButton).performClick();
		waitFor(survey::isFinishing);
		assertEquals("Safety observation: survey saved successfully.", toastText());

		// A form is stored as a new form document rather than as an answer to an operation: form
		// id 1, employee 1001, and radio id 1 saved as N.
		JSONObject document = server.list("formDocuments").getJSONObject(0);
		assertEquals(1, document.getInt("formId"));
		assertEquals("1001", document.getString("employeeId"));
		JSONArray answers = document.getJSONObject("data").getJSONArray("sections").getJSONObject(0).getJSONArray("answers");
		assertEquals("Wet floor", answers.getJSONObject(0).getString("value"));
		assertEquals("N", answers.getJSONObject(1).getString("value"));
	}
}
