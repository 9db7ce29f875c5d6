/*
 * Loads a survey for an operation id from the server and shows it one section at a time. Each
 * section's questions become input widgets in a container, and each widget is tagged with its
 * Answer object. Before the view changes to another section and before saving, updateSectionData
 * reads the tagged widgets back into their Answers. Navigation and submit rely on the shared
 * surveyData, curSection and surveyContainer fields, which are usable only after the load request
 * has succeeded. Submitting either saves the survey directly or, for forms, first makes sure the
 * selected form has a document id and then saves.
 */
package com.valdanix.mmc.ui.operation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import app.settings.DateFormatUtil;

import com.google.inject.Inject;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.j2me.framework.util.DateParser;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.models.FormsLibraryModel;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.mmc.ui.calendar.DateButton;
import com.valdanix.mmc.ui.calendar.DateTimeButton;
import com.valdanix.mmc.ui.calendar.TimeButton;
import com.valdanix.operation.components.surveys.Answer;
import com.valdanix.operation.components.surveys.Question;
import com.valdanix.operation.components.surveys.SectionData;
import com.valdanix.operation.components.surveys.SectionInstance;
import com.valdanix.operation.components.surveys.SurveyChoice;
import com.valdanix.operation.components.surveys.SurveyData;
import com.valdanix.operation.components.surveys.SurveyDefinition;
import com.valdanix.operation.model.Form;
import com.valdanix.operation.webservice.info.CreateFormInfo;
import com.valdanix.operation.webservice.info.GetSurveyInfo;
import com.valdanix.operation.webservice.info.SaveSurveyInfo;
import com.valdanix.operation.webservice.listener.CreateFormListener;
import com.valdanix.operation.webservice.listener.GetSurveyListener;
import com.valdanix.operation.webservice.listener.SaveSurveyListener;
import com.valdanix.rim.framework.network.RIMNetworkListener;

import java.util.Date;

/**
 * The Class SurveyActivity. implements the UI for a customizable Survey
 */
public class SurveyActivity extends GenericActivity implements
		OnHandleDocId {

	/**
	 * Injected model whose selectedForm supplies the form and its document id when isForm is true.
	 */
	@Inject
	FormsLibraryModel formLibraryModel;

	/**
	 * Null until the load request succeeds; navigation and saving dereference it.
	 */
	private SurveyData surveyData = null;

	/**
	 * Left at -1 when the intent has no "operationId" extra, and then no survey is requested.
	 */
	private int operationId;

	/**
	 * Selects the form variants of the get and save requests, and adds the document-id step before
	 * saving.
	 */
	private boolean isForm;

	/**
	 * Null until the first showSection call, so the submit handler treats null as "no survey shown
	 * yet".
	 */
	LinearLayout surveyContainer;

	ImageButton prevButton;

	ImageButton nextButton;

	/**
	 * Zero-based index of the shown section; nextSection and prevSection keep it within 0 to
	 * sectionCount - 1.
	 */
	private int curSection = 0;

	Button submitButton;

	TextView titleName;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.survey);
		titleName = (TextView) findViewById(R.id.titleName);
		prevButton = (ImageButton) findViewById(R.id.prevButton);
		nextButton = (ImageButton) findViewById(R.id.nextButton);
		submitButton = (Button) findViewById(R.id.submitButton);

		final Intent intent = getIntent();
		final String title = intent.getStringExtra("title");
		titleName.setText(title);
		// With the -1 default, no request is made, no section is ever shown and submit clicks are
		// ignored.
		operationId = intent.getIntExtra("operationId",
				-1);
		isForm = intent.getBooleanExtra("isForm", false);
		if (operationId != -1) {
			// The load is asynchronous; showSection later sets the arrow visibility from the
			// section position.
			getSurveyData(operationId);
		}

		// Initially hide the navigation buttons.
		prevButton.setVisibility(View.GONE);
		nextButton.setVisibility(View.GONE);

		prevButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				prevSection();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				nextSection();
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// Nothing is saved until a survey has been loaded and shown.
				if (surveyContainer == null) {
					return;
				}
				if (isForm) {
					// Forms need a server document id before their survey can be saved.
					setDocIdPriorToSave(formLibraryModel.selectedForm);
				} else {
					save();
				}
			}
		});

	}
	
	
	 /**
	  * Builds a request for any JSON info and listener, gives the listener a progress dialog with
	  * a loading message, shows it and starts the request; only onDocIdNotFound uses it.
	  */
	 private void submitRequest(JsonWebServiceInfo genericSOAPWebServiceInfo,
			 					RIMNetworkListener networkListener,
								Activity act)
	 {
		 final HttpNetworkRequest networkRequest = new HttpNetworkRequest(genericSOAPWebServiceInfo, networkListener);
		 
		 // The dialog is attached to the listener before showSendMessage is called, and the
		 // message is shown before the request starts.
		 networkListener.statusDlg = new ProgressDialog(act);
		 networkListener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
		 networkListener.showSendMessage();
		 networkRequest.submitRequest();
	 }

	/**
	 * Collects the answers of the current section and sends the survey to the server.
	 */
	public void save() {
		// Only the visible section's widgets are read here; other sections were captured when the
		// user navigated away from them.
		updateSectionData();

		final SaveSurveyListener listener = new SaveSurveyListener() {

			@Override
			protected void networkRequestSuccess(final Object result) {
				// Toast and finish touch the UI, so the success work is posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The toast reads the section-independent title view, then finish closes
						// the activity after a successful save.
						String toastStr = titleName.getText().toString();
						toastStr = toastStr + getString(R.string.survey_saved_successfully_);
						Toast.makeText(SurveyActivity.this, toastStr, Toast.LENGTH_LONG).show();
						finish();
					}
				});
			}
		};
		
		SaveSurveyInfo info;

		// The boolean constructor argument marks the save as a form submission.
		if (isForm) {
			info = new SaveSurveyInfo(surveyData, true);
		} else {
			info = new SaveSurveyInfo(surveyData);
		}
		final HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
		listener.showSendMessage(getString(R.string.saving_survey_data));
		request.submitRequest();
	}

	/**
	 * Requests the survey data for the given operation.
	 * 
	 * @param operationId
	 *            the operation id
	 */
	private void getSurveyData(final int operationId) {
		final GetSurveyListener listener = new GetSurveyListener(this) {
			@Override
			protected void networkRequestSuccess(final Object result) {
				// The survey counts as empty when it is null, has zero sections, or has one
				// section whose first section has exactly one question with null or empty display
				// text.
				surveyData = (SurveyData) result;
				boolean notValidSurvey = false;
				
				if (surveyData == null || surveyData.sectionCount() == 0) {
					notValidSurvey = true;
				}
				// Example: one section holding a single question with display text "" gives
				// notValidSurvey = true, so the user sees the toast instead of a blank page.
				if (surveyData != null && surveyData.sectionCount() == 1) {
					final SurveyDefinition def = surveyData.getDefinition();
					final Question[] questions = def.Sections()[0].getQuestions();
					if (questions.length == 1 && (questions[0].getDisplayText() == null
							|| questions[0].getDisplayText().length() == 0)) {
						// if there is only one question
						// and that question has no displayText
						// don't show it, just show the toast
						// "no questions"
						notValidSurvey = true;
					}
				}

				// Invalid surveys close the activity. Valid ones are stamped with the operation
				// id, get their title, and show section 0 because curSection starts at 0.
				if (notValidSurvey) {
					Toast.makeText(SurveyActivity.this, 
								   "There are no questions associated with this task.", Toast.LENGTH_LONG).show();
					finish();
				} else {
					surveyData.setOperationId(operationId);
					
					final TextView title = (TextView) findViewById(R.id.titleName);
					title.setText(surveyData.getSurveyTitle());
					showSection();
				}
			}
		};
		// tell the server the current operation id
		GetSurveyInfo info;
		
		// Both variants send the current user's id from DataFacade along with the operation id.
		if (isForm) {			
			info = new GetSurveyInfo(DataFacade.getInstance().getUserId(), operationId, true);
		} else {
			info = new GetSurveyInfo(DataFacade.getInstance().getUserId(), operationId);
		}
		final HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
		listener.showSendMessage(getString(R.string.getting_survey_data));
		request.submitRequest();
	}

	private void nextSection() {
		// With 3 sections, curSection 2 fails this check and nothing happens.
		if (curSection < surveyData.sectionCount() - 1) {

			// This must run before curSection changes, because showSection clears the container
			// and the typed values would be lost.
			updateSectionData(); // get section data before showing new section

			curSection++;
			showSection();
		}
	}

	private void prevSection() {
		// Mirrors nextSection: at section 0 the click is ignored, and otherwise values are copied
		// before the view switches.
		if (curSection > 0) {
			updateSectionData(); // get section data before showing new
			// section

			curSection--;
			showSection();
		}
	}

	private void showSection() {
		// With 3 sections, index 0 shows only next, 1 shows both and 2 shows only prev; a single
		// section hides both.
		if (curSection < surveyData.sectionCount() - 1) {
			nextButton.setVisibility(View.VISIBLE);
		} else {
			nextButton.setVisibility(View.GONE);
		}

		if (curSection > 0) {
			prevButton.setVisibility(View.VISIBLE);
		} else {
			prevButton.setVisibility(View.GONE);
		}

		final SectionData sectionData = surveyData.section(curSection);
		// Fetched once; from then on the submit button is active.
		if (surveyContainer == null) {
			surveyContainer = (LinearLayout) findViewById(R.id.sections);
		}

		final TextView title = (TextView) findViewById(R.id.sectionTitle);
		title.setText(sectionData.getTitle());
		final int numInstances = sectionData.instanceCount();

		// Clears the previous section's widgets, whose values have already been copied into their
		// Answers.
		surveyContainer.removeAllViews();

		// Questions from every instance of the section are appended one after another into the
		// same container.
		for (int i = 0; i < numInstances; i++) {
			final SectionInstance si = sectionData.getInstance(i);
			addView(si);
		}
	}

	/**
	 * For each question, adds an optional untagged label, then one widget tagged with its Answer
	 * so updateSectionData can find it.
	 */
	private void addView(final SectionInstance si) {
		final int qc = si.questionCount();
		for (int i = 0; i < qc; i++) {
			final Question question = si.getQuestion(i);
			final Answer answer = si.getAnswer(i);
			System.out.println("=====addView(SectionInstance si)===answer.getValue() " + answer.getValue());
			final String displayText = question.getDisplayText();
			if (displayText != null && displayText.length() > 0) {

				final TextView tv = new TextView(this);
				tv.setText(displayText);
				surveyContainer.addView(tv);
			}

			// Question types not matched below add only the label and no input widget.
			final int type = question.getQuestionType();

			switch (type) {
				case Question.TEXT_QUESTION :
				case Question.INTEGER_QUESTION :
				case Question.DECIMAL_QUESTION :
					final EditText tf = new EditText(this);
					tf.setTag(answer);
					tf.setText(answer.getValue());
					if (type == 1) {
						tf.setInputType(InputType.TYPE_CLASS_NUMBER);
					} else if (type == 2) {
						tf.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					}
					surveyContainer.addView(tf);
					break;
				case Question.YES_NO_QUESTION :
				case Question.CHOOSE_ONE_QUESTION :
					populateRadioGroup(question, answer);
					break;
				case Question.DATETIME_QUESTION :
					final DateTimeButton dtb = new DateTimeButton(this);
					dtb.setTag(answer);
					// A parse failure is printed and the button is added without setTime being
					// called.
					try {
						final Date d = parseDateForAnswer(answer.getValue());
						dtb.setTime(d);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					surveyContainer.addView(dtb);
					break;
				case Question.DATE_QUESTION :
					final DateButton db = new DateButton(this);
					db.setTag(answer);
					try {
						final Date d = parseDateForAnswer(answer.getValue());
						db.setTime(d);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					surveyContainer.addView(db);
					break;
				case Question.TIME_QUESTION :
					final TimeButton tb = new TimeButton(this);
					tb.setTag(answer);
					try {
						final Date d = parseDateForAnswer(answer.getValue());
						tb.setTime(d);
					} catch (final Exception e) {
						e.printStackTrace();
					}

					surveyContainer.addView(tb);
					break;
				case Question.CHOOSE_MULTIPLE_QUESTION :
					populateCheckBoxes(question, answer);
					break;
				// The bar has five stars; a null or non-numeric stored value makes parseFloat
				// throw, leaving the rating at 0.
				case Question.STAR_RATING_QUESTION :
					final RatingBar rb = new RatingBar(this);
					rb.setTag(answer);
					rb.setMax(5);
					rb.setNumStars(5);
					float ratingValue = 0f;
					try {
						// Example: "4" shows four stars, and updateSectionData later saves the
						// rating truncated to an int string.
						ratingValue = Float.parseFloat(answer.getValue());
					} catch (final Exception ignored) { }
					rb.setRating(ratingValue);
					final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					rb.setLayoutParams(layoutParams);
					surveyContainer.addView(rb);
					break;
			}

		}

	}

	/**
	 * Tries the .NET date-time format first and then the simple format; returns null when neither
	 * one parses.
	 */
	private Date parseDateForAnswer(final String str) {
		Date d = DateParser.parseDotNetDateTime(str);
		if (d == null) {
			d = DateParser.parseSimpleFormatDateTime(str);
		}
		return d;
	}

	private void populateRadioGroup(final Question question, final Answer answer) {
		final SurveyChoice[] choices = question.getChoices();

		final RadioButton rb[] = new RadioButton[choices.length];

		final RadioGroup rg = new RadioGroup(this); // create the
		// RadioGroup
		rg.setOrientation(RadioGroup.VERTICAL);
		for (int i = 0; i < rb.length; i++) {
			rb[i] = new RadioButton(this);
			// Each button's id equals its choice index, which updateSectionData uses to look up
			// choices[index]; the ids must stay equal to the positions.
			rb[i].setId(i); // assume ids are increasing
			rg.addView(rb[i]); // add RadioButton to RadioGroup
			rb[i].setText(choices[i].toString());
			rb[i].setTextColor(Color.BLACK);
			// Example: choices with values A, B and C and a stored answer "B" give check(1).
			if (answer.getValue() != null
					&& answer.getValue().equals(choices[i].value())) {
				rg.check(i);
			}

		}

		rg.setTag(answer);

		surveyContainer.addView(rg);

	}

	private void populateCheckBoxes(final Question question, final Answer answer) {
		final LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);

		final SurveyChoice[] choices = question.getChoices();

		final CheckBox rb[] = new CheckBox[choices.length];

		String[] answerValues = null;

		if (answer.getValue() != null && answer.getValue().length() > 0) {
			// The stored value is a pipe-separated list of choice values; the pipe is escaped
			// because split takes a regex. Example: "A|C" checks the first and third boxes.
			answerValues = answer.getValue().split("\\|");

		}

		for (int i = 0; i < rb.length; i++) {
			rb[i] = new CheckBox(this);
			// Boxes are added in choice order, so child index j maps to choices[j] when the answer
			// is read back.
			ll.addView(rb[i]);
			rb[i].setText(choices[i].toString());
			rb[i].setTextColor(Color.BLACK);
			if (answerValues != null) {
				final SurveyChoice sc = choices[i];
				for (int j = 0; j < answerValues.length; j++) {
					if (sc.value() != null
							&& sc.value().equals(answerValues[j])) {
						rb[i].setChecked(true);
						break;
					}

				}
			}
		}

		ll.setTag(answer);
		surveyContainer.addView(ll);

	}

	/**
	 * Walks only the direct children of the container; the label TextViews have no Answer tag and
	 * are skipped.
	 */
	private void updateSectionData() {
		final int cc = surveyContainer.getChildCount();
		for (int i = 0; i < cc; i++) {
			final View child = surveyContainer.getChildAt(i);
			final Object tag = child.getTag();
			if (tag instanceof Answer) {
				final Answer answer = (Answer) tag;
				if (child instanceof EditText) {
					answer.setValue(((EditText) child).getText().toString());
				} else if (child instanceof RadioGroup) {
					final RadioGroup rg = (RadioGroup) child;
					final int index = rg.getCheckedRadioButtonId();

					final SurveyChoice[] choices = answer.getQuestion()
							.getChoices();
					// getCheckedRadioButtonId returns -1 when nothing is checked, and the answer
					// then becomes an empty string.
					if (index > -1) {
						answer.setValue(choices[index].value());
					} else {
						answer.setValue("");
					}
				} else if (child instanceof RatingBar) {
					final RatingBar rb = (RatingBar) child;
					// The cast truncates, so a rating of 3.5 is saved as "3".
					answer.setValue("" + (int) rb.getRating());

				} else if (child instanceof TimeButton) {
					final Date date = ((TimeButton) child).getTime();
					// All three date widgets store their time in the same web-service format with
					// seconds, from the Date's milliseconds.
					answer.setValue(DateFormatUtil.WEBSERVICE_DATE_FORMAT_TIME_WITH_SECONDS
							.formatLocal(date.getTime()));

				} else if (child instanceof DateButton) {
					final Date date = ((DateButton) child).getTime();
					answer.setValue(DateFormatUtil.WEBSERVICE_DATE_FORMAT_TIME_WITH_SECONDS
							.formatLocal(date.getTime()));
				} else if (child instanceof DateTimeButton) {
					final Date date = ((DateTimeButton) child).getTime();
					answer.setValue(DateFormatUtil.WEBSERVICE_DATE_FORMAT_TIME_WITH_SECONDS
							.formatLocal(date.getTime()));
				}

				else if (child instanceof LinearLayout) {
					final LinearLayout ll = (LinearLayout) child;
					String result = "";
					final SurveyChoice[] choices = answer.getQuestion()
							.getChoices();
					// Example: with A and C checked, result grows to "A|C|" and the trailing pipe
					// is then trimmed to "A|C"; with none checked it stays "".
					for (int j = 0; j < ll.getChildCount(); j++) {
						final CheckBox checkbox = (CheckBox) ll.getChildAt(j);
						if (checkbox.isChecked()) {
							result = result + choices[j].value() + "|";
						}
					}
					// if the answer ends with a "|" remove the last character
					// from the string
					if (result.endsWith("|")) // then remove it
						result = result.substring(0, result.length() - 1);
					answer.setValue(result);

				}
				System.out.println(" --------  answer value  changed to : " + answer.getValue());
			}
		}
	}

	public void setDocIdPriorToSave(Form selectedForm) {
		Form f = formLibraryModel.selectedForm;
		// A documentId above -1 means the form already has a server document, which is reused;
		// both branches end in save().
		if (f.documentId > -1) {
			// there is an id so call onDocId..
			onDocIdFound(f.documentId);
		} else {
			// there is no doc id, so ask for it..
			onDocIdNotFound(f);
		}
	}

	/**
	 * Asks the server to create a document for the form id and then saves the survey under that
	 * document.
	 */
	public void onDocIdNotFound(final Form f) {
		int formId = f.id;
		CreateFormInfo info = new CreateFormInfo(formId);

		final CreateFormListener listener = new CreateFormListener() {
			@Override
			protected void networkRequestSuccess(final Object result) {
				// The success result is the new document id as an Integer. It is stored on the
				// survey for the save and on the form, so a later submit takes the found path.
				int documentId = ((Integer)result).intValue();
				surveyData.instanceId = Integer.toString(documentId);
				f.documentId = documentId;    // and update the form
				
				save();
			}
		};
		
		submitRequest(info, listener, this);
	}

	public void onDocIdFound(int docId) {
		// The id is sent as a string instance id so the saved survey is tied to that form
		// document.
		surveyData.instanceId = Integer.toString(docId);
		save();
	}

}
