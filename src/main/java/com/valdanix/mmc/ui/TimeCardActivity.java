/*
 * Shows one employee's time card for a single pay period and lets the user move between periods,
 * open a day, and submit or unsubmit. When no employee model is set, it first loads the manager's
 * employee list into the shared DataFacade cache and resolves the model. It then asks the parent
 * activity for period data, and updateList rebuilds the card view once that data arrives. The card
 * holds a period range, optional totals, one row per day sorted by date, and action buttons.
 * Network success callbacks switch back to the UI thread before they change views.
 */
package com.valdanix.mmc.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.settings.DateFormatUtil;

import com.welvatia.mmc.ui.GenericImpl;
import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.ManagerInfoFilter;
import com.valdanix.mmc.java.model.employee.TimeCardDayModel;
import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;
import com.valdanix.mmc.java.model.employee.TotalDayModel;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.SubmitTimecardInfo;
import com.valdanix.mmc.java.webservices.info.employee.UnSubmitTimecardInfo;
import com.valdanix.mmc.java.webservices.info.manager.GetEmployeesByManagerInfo;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;
import com.valdanix.mmc.java.webservices.listener.employee.EmptyTimeCardPeriodModel;
import com.valdanix.mmc.java.webservices.listener.employee.SubmitTimecardListener;
import com.valdanix.mmc.java.webservices.listener.employee.UnSubmitTimecardListener;
import com.valdanix.mmc.java.webservices.listener.manager.GetEmployeesByManagerListener;
import com.valdanix.mmc.ui.widgets.CustomFlowLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

public class TimeCardActivity extends TimeCardGenericActivity {
	protected static final String TAG = "TimeCardActivity";
	protected long lastKnownTime;
	protected int lastKnownViewPeriod;
	protected View timeCardView;
	/**
	 * The period being drawn, chosen in updateList: fromApprovals when that is set, otherwise the
	 * first entry of the model's time cards.
	 */
	protected TimeCardPeriodModel curTimeCard;
	/**
	 * When non-null, this period replaces the model's own card in updateList, and updateList then
	 * installs no swipe listeners.
	 */
	protected TimeCardPeriodModel fromApprovals;
	protected LinearLayout swipeLinearLayout;
	protected LinearLayout rootView;
	protected LayoutInflater inflater;
	protected int refreshViewPeriod;
	protected View swipeLinearLayoutHeader;
	ScrollViewGallery gallery;
	protected ProgressDialog progressDialog;

	/**
	 * Intent extra read in onResume. When it is true and an approval relay exists, the relay is
	 * cleared and data is reloaded by period index instead of by the stored start and end dates.
	 */
	public static final String FORCE_REINITIALIZE = "forceReinitialize";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.gallery = (ScrollViewGallery) findViewById(R.id.gallery);
		rootView = (LinearLayout) findViewById(R.id.rootView);
		// Reads the period limits here so they are set before any swipe can happen. An absent or
		// unparsable setting keeps the field default of -1, which onSwipe treats as no limit in
		// that direction.
		readSettings();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setScreenTitle(getString(R.string.time));
		inflater = getLayoutInflater();

		// The gallery is only looked up so it can be detached and dropped; after this, rootView
		// holds only the card view that updateList adds.
		rootView.removeView(this.gallery);
		this.gallery = null;

		// Read from the launching intent; it is later used to turn off swipe navigation in both
		// updateList and populateEmptyTimeCard.
		isFromSignOffs = this.getIntent().getBooleanExtra("isFromSignOffs",
				false);
	}

	@Override
	protected void onResume() {
		super.onResume();

		ApprovalModal approvalModel = AndroidApplicationMessenger
				.getInstance().getApprovalRelay();
		// With no model yet, getEmployees resolves it and loads the period itself. Otherwise, with
		// an approval relay present and no impersonation, the FORCE_REINITIALIZE extra decides
		// between reloading by period index and reloading by dates. Every other case reloads the
		// stored date range.
		if (model == null) {
			getEmployees(true);
		} else if ((approvalModel != null) && (!isImpersonation)) {
			boolean forceReinitialize = this.getIntent().getBooleanExtra(
					FORCE_REINITIALIZE, false);
			if (approvalModel != null && forceReinitialize) {

				// Clearing the relay means a later resume with the same intent finds no relay and
				// takes the date-based reload at the last branch.
				AndroidApplicationMessenger.getInstance().setApprovalRelay(null);
				getInitTimeCardData(curViewPeriod);
			} else {
				getInitTimeCardData(startDate, endDate);
			}
		} else {
			getInitTimeCardData(startDate, endDate);
		}
	}

	/**
	 * Fetches the manager's employees, replaces the DataFacade cache with them, then on the UI
	 * thread picks the model and loads curViewPeriod. Results that are not a Vector are ignored,
	 * so the model stays unset and no period is loaded.
	 */
	public void getEmployees(boolean showProgress) {
		GetEmployeesByManagerInfo info = new GetEmployeesByManagerInfo(
				new ManagerInfoFilter());
		GetEmployeesByManagerListener listener = new GetEmployeesByManagerListener(
				this) {
			protected void networkRequestSuccess(Object result) {
				if (result instanceof Vector<?>) {
					// The loaded flag is false while the cache is cleared and refilled, and turns
					// true only after every returned employee has been added.
					DataFacade.getInstance().setEmployeesLoaded(false);
					DataFacade.getInstance().clearEmployees();

					Vector<EmployeesModel> v = (Vector) result;
					for (int i = 0; i < v.size(); i++) {
						EmployeesModel em = (EmployeesModel) v.elementAt(i);
						DataFacade.getInstance().addEmployee(em);
					}
					DataFacade.getInstance().setEmployeesLoaded(true);
					runOnUiThread(new Runnable() {
						public void run() {
							// With no employeeId the signed-in user's own card is shown. An id
							// missing from the list gets a minimal model built from the id and
							// name, so the period load below always has a model.
							if (employeeId == null)
								model = DataFacade.getInstance()
										.getUserEmployeeModel();
							else {
								model = DataFacade.getInstance().getEmployee(
										employeeId);
								// not in the loaded list: register it by id and name
								if (model == null) {
									EmployeesModel emp = new EmployeesModel(
											employeeId, employeeName);
									DataFacade.getInstance()
											.addEmployee(emp);
									model = emp;
								}
							}
							getInitTimeCardData(curViewPeriod);
						}
					});
				}
			}
		};
		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
		// The dialog is attached to the listener before showSendMessage, and only when a progress
		// indicator is requested.
		if (showProgress) {
			listener.statusDlg = new ProgressDialog(this);
			listener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
			listener.showSendMessage();
		}
		request.submitRequest();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 111110 from a child screen triggers refresh(false), and IS_DIRTY is
		// passed on to this activity's own caller. Both cases still reach the superclass handler.
		if (resultCode == 111110) {
			if (MMCApplication.getInstance().isDebugMode) {
				System.out.println("onActivityResult list should have been updated  "
						+ "-resultCode--"
						+ resultCode
						+ " requestCode"
						+ requestCode);
			}
			refresh(false);
		} else if (resultCode == ApprovalsWorkflowActivity.IS_DIRTY) {
			setResult(ApprovalsWorkflowActivity.IS_DIRTY);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void updateList() {
		// Dismisses any progress dialog first, so it closes whether or not a card can be drawn.
		if (progressDialog != null)
			progressDialog.cancel();
		if (this.fromApprovals != null)
			this.curTimeCard = fromApprovals;
		else
			curTimeCard = model.getTimeCards()[0];

		if (this.curTimeCard != null) {
			// The previous card view is removed before a new one is inflated, so rootView never
			// holds two cards.
			if (timeCardView != null) {
				rootView.removeView(timeCardView);
				timeCardView = null;
			}

			timeCardView = inflater.inflate(R.layout.timecard, null);
			swipeLinearLayout = (LinearLayout) timeCardView
					.findViewById(R.id.swipeLinearLayout);

			swipeLinearLayoutHeader = timeCardView
					.findViewById(R.id.swipeLinearLayoutHeader);
			// The swipe handler goes on both the day list and its header so that a swipe on either
			// changes period.
			if (this.fromApprovals == null) {
				// This should be the touch listener when initing from time card
				NavigateTimeCardOnSwipe navigateTimeCardOnSwipe = new NavigateTimeCardOnSwipe(
						this);
				swipeLinearLayout.setOnTouchListener(navigateTimeCardOnSwipe);
				swipeLinearLayoutHeader
						.setOnTouchListener(navigateTimeCardOnSwipe);
			}
			// Approval and sign-off contexts fix the period, so the listeners are cleared even if
			// the block above set them.
			if (this.approvalId != null || this.isFromSignOffs) {
				swipeLinearLayout.setOnTouchListener(null);
				swipeLinearLayoutHeader.setOnTouchListener(null);
			}

			// An EmptyTimeCardPeriodModel period has no data; it gets a message with the employee
			// name in place of day rows.
			boolean isEmpty = curTimeCard instanceof EmptyTimeCardPeriodModel;
			if (!isEmpty)
				populateTimeCard();
			else
				populateEmptyTimeCard();

			rootView.addView(timeCardView);

		} else {
			Toast.makeText(this,
					R.string.the_current_period_has_no_time_cards_to_display, Toast.LENGTH_LONG).show();
		}
	}

	private void populateEmptyTimeCard() {
		TextView status = (TextView) timeCardView.findViewById(R.id.status);
		String msg = model.getName() + " "
				+ getString(R.string.doesntHaveAnytimeRecordedYet);
		status.setText(msg);

		displayPeriodStartEnd(curTimeCard);

		// The empty layout also puts the swipe handler on rootView, so the whole screen reacts to
		// swipes, except in approval or sign-off context.
		if (this.approvalId == null && !this.isFromSignOffs) {
			NavigateTimeCardOnSwipe navigateTimeCardOnSwipe = new NavigateTimeCardOnSwipe(
					this);
			rootView.setOnTouchListener(navigateTimeCardOnSwipe);
			rootView.setOnTouchListener(navigateTimeCardOnSwipe);
		}
	}

	protected void populateTimeCard() {
		TimeCardPeriodModel tcpm = curTimeCard;

		String displayStatus = tcpm.getDisplayStatus();
		// A null or empty display status hides the status view entirely rather than showing a
		// blank line.
		if (displayStatus != null && displayStatus.length() > 0) {
			TextView status = (TextView) timeCardView.findViewById(R.id.status);
			status.setText(displayStatus);
		} else {
			timeCardView.findViewById(R.id.status).setVisibility(View.GONE);
		}

		displayPeriodStartEnd(tcpm);
		LinearLayout punchTotalContainer = (LinearLayout) timeCardView
				.findViewById(R.id.punchTotalArea);
		TotalDayModel total = tcpm.getTotalModel();
		// Totals need both a totals model and the totals feature flag. The title row appears only
		// when full pay code names exist, but populateTotal still runs and may fall back to the
		// inline lists.
		if (total != null
				&& FeatureConfig
						.featureEnabled("Harmony.Show.TimeCard.Totals.Collection")) {
			if (total.payCodeName.size() > 0) {
				punchTotalContainer.setVisibility(View.VISIBLE);
				addCodeSummaryTitle(punchTotalContainer, this);
			} else
				punchTotalContainer.setVisibility(View.GONE);
			populateTotal(punchTotalContainer, total, getLayoutInflater(),
					total.displayInlineTotals());
		}

		LinearLayout dailyStatsContainer = (LinearLayout) timeCardView
				.findViewById(R.id.dailyStatsContainer);
		tcpm.getNumExceptions();
		tcpm.getOvertimeHours();
		tcpm.getTotalHour();
		Vector<TimeCardDayModel> timeDayList = tcpm.getTimeCardDayList();
		// Sorts the day list in place with earlier dates first, so the rows below are drawn in
		// date order.
		Collections.sort(timeDayList, new Comparator<TimeCardDayModel>() {
			public int compare(TimeCardDayModel lhs, TimeCardDayModel rhs) {
				return lhs.date.before(rhs.date) ? -1 : +1;
			}
		});
		// The row index is passed on so that populateDailyStats can shade every other row.
		for (int h = 0; h < timeDayList.size(); h++) {
			TimeCardDayModel dayModel = (TimeCardDayModel) timeDayList.get(h);
			populateDailyStats(dayModel, dailyStatsContainer, h);
		}

		CustomFlowLayout timecardButtonContainer = (CustomFlowLayout) timeCardView
				.findViewById(R.id.timecardButtonContainer);
		// The buttons receive timeCardPeriodModel, the field refreshed in notifyDataChanged, while
		// the status tests inside read curTimeCard.
		populateButtonsContainer(timecardButtonContainer,
				this.timeCardPeriodModel);
	}

	protected void displayPeriodStartEnd(TimeCardPeriodModel tcpm) {
		TextView period = (TextView) timeCardView.findViewById(R.id.period);
		Date startDate = tcpm.getStartDate();
		Date endDate = tcpm.getEndDate();
		// Both ends use the same short month-day format, joined by a spaced dash.
		String p = DateFormatUtil.SHORT_MONTH_DAY.format(startDate) + " - "
				+ DateFormatUtil.SHORT_MONTH_DAY.format(endDate);
		period.setText(p);
	}

	/**
	 * Chooses names and values from either the inline lists or the full pay code lists. If the
	 * chosen list is empty, names and values each fall back to the other source on their own.
	 * Entries are then drawn two per row. For example, 5 names give rows (0,1), (2,3) and (4
	 * alone). The method is static and uses no activity state.
	 */
	public static void populateTotal(LinearLayout punchTotalContainer,
			TotalDayModel total, LayoutInflater layoutInflater, boolean useInline) {
		Vector<String> totalNames;
		if (useInline) {
			totalNames = total.inlineTotalPaycodes();
		} else {
			totalNames = total.payCodeName;
		}
		Vector<String> totalValues;
		if (useInline) {
			totalValues = total.intlineTotalValues();
		} else {
			totalValues = total.payCodeValue;
		}

		if (totalNames.size() == 0) {
			if (!useInline) {
				totalNames = total.inlineTotalPaycodes();
			} else {
				totalNames = total.payCodeName;
			}
		}

		if (totalValues.size() == 0) {
			if (!useInline) {
				totalValues = total.intlineTotalValues();
			} else {
				totalValues = total.payCodeValue;
			}
		}

		if (totalNames != null && totalValues != null)
			for (int x = 0; x < totalNames.size(); x++) {
				String n1 = totalNames.elementAt(x).toString(); // should
																// guarantee at
																// least this
				String v1 = totalValues.elementAt(x).toString(); // should
																	// guarantee
																	// at least
																	// this
				String n2 = null;
				String v2 = null;
				// This inner increment plus the loop's own increment moves x two places per row.
				// When the second slot runs past the end, n2 and v2 stay null and that half of the
				// row is hidden.
				x++;
				if (x < totalNames.size()) {
					n2 = totalNames.elementAt(x).toString();
					v2 = totalValues.elementAt(x).toString();
				}
				populatePaycodes(punchTotalContainer, n1, v1, n2, v2,
						layoutInflater);
			}

	}

	/**
	 * Inflates one day row, fills it with optional totals, the date, exception marks, icons,
	 * shading, status and a click handler, and appends it. The index h only affects shading.
	 */
	private void populateDailyStats(TimeCardDayModel dayModel,
			LinearLayout dailyStatsContainer, int h) {
		RelativeLayout dailyItem = (RelativeLayout) inflater.inflate(
				R.layout.time_daily_stats_item, null);
		TotalDayModel dayTotals = dayModel.totalModel;
		LinearLayout dayTotalsLayout = (LinearLayout) dailyItem.findViewById(R.id.time_daily_totals_ref);

		if (dayTotals != null) {
			// Day totals show only when the day has pay code names and asks for inline display; in
			// every other case the totals area is hidden.
			if (dayTotals.payCodeName.size() > 0 && dayTotals.displayInlineTotals() ) {
				dayTotalsLayout.setVisibility(View.VISIBLE);
				LinearLayout vg = dayTotalsLayout;
				if (vg != null) {
					addCodeSummaryTitle(vg, this);
				}

				populateTotal(dayTotalsLayout, dayTotals, getLayoutInflater(),
						dayTotals.displayInlineTotals());
			} else
				dayTotalsLayout.setVisibility(View.GONE);
		} else
			dayTotalsLayout.setVisibility(View.GONE);

		TextView dateName = (TextView) dailyItem.findViewById(R.id.dateName);
		String dateStr = DateFormatUtil.DAYOFWEEK_MONTH_DAY.format(
				dayModel.date).toString();
		dateStr.charAt(0);
		LinearLayout.LayoutParams layoutParam;

		layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		dailyItem.setLayoutParams(layoutParam);

		dateName.setText(dateStr);
		dateName.setClickable(false);
		boolean isExceptionIconVisible = false;
		View detailsAvailableIcon = dailyItem
				.findViewById(R.id.timecardDetailsAvailableIcon);
		View exceptionIcon = dailyItem.findViewById(R.id.exceptionIcon);

		int numExceptions = dayModel.getNumberExceptionsInDay();
		// A day's exception count shows only when it is nonzero and the exceptions flag is on.
		// When isInfor() is true the count text stays hidden but the icon is kept; otherwise the
		// icon is removed.
		if (numExceptions != 0
				&& FeatureConfig
						.featureEnabled("Harmony.Show.TimeCard.Exceptions")) {
			// infor not display number of exceptions
			if (!MMCApplication.getInstance().isInfor()) {
				TextView exception = (TextView) dailyItem
						.findViewById(R.id.exceptionAmount);
				exception.setText(numExceptions + "");
				exception.setClickable(false);
				exception.setVisibility(View.VISIBLE);
			}
			isExceptionIconVisible = true;
		} else
			exceptionIcon.setVisibility(View.GONE);

		// Odd rows (1, 3, 5 and so on) get the light gray background, which stripes the list.
		if (h % 2 == 1)
			dailyItem
					.setBackgroundResource(R.drawable.custom_button_rounded_background_gradient_lightgray);
		// The day model is stored on the view, and the click handler reads it back from the view
		// that was clicked.
		dailyItem.setTag(dayModel);
		dailyItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TimeCardDayModel dayModel = (TimeCardDayModel) v.getTag();
				// The day itself travels to the details screen through the messenger's
				// relayObject, not through the intent. For the id extra, signoffPeriodId wins over
				// the day's own id, which wins over approvalId. Request code 1 sends the result
				// back through onActivityResult.
				AndroidApplicationMessenger.getInstance().relayObject = dayModel;
				Intent i = new Intent(TimeCardActivity.this, GenericImpl.TIME_DETAILS_ACTIVITY_CLASS);
				i.putExtra("isImpersonation", isImpersonation);
				if (signoffPeriodId != null)
					i.putExtra("peroidId", signoffPeriodId);
				else if (dayModel.id != null)
					i.putExtra("approvalId", dayModel.id);
				else if (approvalId != null)
					i.putExtra("approvalId", approvalId);
				Log.d(TAG, "TimeCardActivity.employeeId = " + employeeId);
				i.putExtra("employeeId", employeeId);
				i.putExtra("contextData", model.getContextData());
				startActivityForResult(i, 1);
			}
		});
		dailyStatsContainer.addView(dailyItem);

		// The details icon shows when the day has entries. Under isInfor(), a day with an
		// exception and no entries has the icon removed.
		if (isDayModelNotEmpty(dayModel)) {
			detailsAvailableIcon.setVisibility(View.VISIBLE);
		} else {
			if (isExceptionIconVisible && MMCApplication.getInstance().isInfor()) {
				detailsAvailableIcon.setVisibility(View.GONE);
			}
		}

		// Under isInfor() with no exception shown, the exception icon is made INVISIBLE, which
		// keeps its layout space. It becomes GONE, freeing that space, when the day has details.
		if (!isExceptionIconVisible
				&& MMCApplication.getInstance().isInfor()) {
			exceptionIcon.setVisibility(View.INVISIBLE);
			if (isDayModelNotEmpty(dayModel))
				exceptionIcon.setVisibility(View.GONE);
		}

		if (MMCApplication.getInstance().isInfor()) {
			TextView statusField = (TextView) dailyItem.findViewById(R.id.status);
			String statusValue = "";
			// The day's own status is preferred, then the card's status. An empty result shows the
			// unknown text, known words map case-insensitively to localized text, Declined shares
			// the rejected text, and any other value is shown as is.
			if (dayModel.status != null) {
				statusValue = dayModel.status;
			} else {
				if (curTimeCard.getStatus() != null) {
					statusValue = curTimeCard.getStatus();
				}
			}
			if (statusValue.equalsIgnoreCase("")) {
				statusField.setText(R.string.unknown);
			} else if (statusValue.equalsIgnoreCase("Approved")) {
				statusField.setText(R.string.approved);
			} else if (statusValue.equalsIgnoreCase("Rejected")) {
				statusField.setText(R.string.rejected);
			} else if (statusValue.equalsIgnoreCase("Declined")) {
				statusField.setText(R.string.rejected);
			} else if (statusValue.equalsIgnoreCase("Pending")) {
				statusField.setText(R.string.pending);
			} else {
				statusField.setText(statusValue);
			}

			statusField.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns false whenever the exceptions flag is on and the day has exceptions, even if it also
	 * has entries. Otherwise it is true for any pay code value, punch pair or total. For example,
	 * with the flag on, 1 exception and 2 punch pairs give false.
	 */
	private boolean isDayModelNotEmpty(TimeCardDayModel dayModel) {
		boolean notEmpty = false;
		if (dayModel.getNumberExceptionsInDay() > 0
				&& FeatureConfig
						.featureEnabled("Harmony.Show.TimeCard.Exceptions"))
			notEmpty = false;
		else if (dayModel.timeEntryModel != null
				&& (dayModel.timeEntryModel.payCodeEditableValue.size() > 0 || dayModel.timeEntryModel.payCodeNonEditableValue
						.size() > 0))
			notEmpty = true;
		else if (dayModel.punchInOutPairs.size() > 0)
			notEmpty = true;
		else if (dayModel.totalModel != null && dayModel.totalModel.getNumTotals() > 0)
			notEmpty = true;
		return notEmpty;
	}

	/**
	 * Builds one row with up to two name and value pairs and hides a pair whose name or value is
	 * null. Names longer than 12 characters keep their first 9 plus "...", so a 13-character name
	 * turns into 9 characters, "..." and ": ". A 12-character name stays whole.
	 */
	public static void populatePaycodes(LinearLayout container, String name1,
			String value1, String name2, String value2,
			LayoutInflater inflater) {
		RelativeLayout payCodeItem = (RelativeLayout) inflater.inflate(
				R.layout.time_pay_code_item, null);
		TextView codeName1 = (TextView) payCodeItem.findViewById(R.id.codeName1);
		TextView codeValue1 = (TextView) payCodeItem
				.findViewById(R.id.codeValue1);
		TextView codeName2 = (TextView) payCodeItem.findViewById(R.id.codeName2);
		TextView codeValue2 = (TextView) payCodeItem
				.findViewById(R.id.codeValue2);
		if (name1 == null || value1 == null) {
			codeName1.setVisibility(View.GONE);
			codeValue1.setVisibility(View.GONE);
		} else {
			codeName1.setText((name1.length() > 12 ? name1.substring(0, 9)
					+ "..." : name1)
					+ ": ");
			codeValue1.setText(value1);
		}

		if (name2 == null || value2 == null) {
			codeName2.setVisibility(View.GONE);
			codeValue2.setVisibility(View.GONE);
		} else {
			codeName2.setText((name2.length() > 12 ? name2.substring(0, 9)
					+ "..." : name2)
					+ ": ");
			codeValue2.setText(value2);
		}

		container.addView(payCodeItem);
	}

	@Override
	protected void submitUnsubmitTimecard(boolean isSubmit) {
		// The period id must parse as an int; a non-numeric id throws here, before any request is
		// made.
		int periodId = Integer.parseInt(curTimeCard.getId());
		JsonWebServiceInfo info;
		ManagerConnectListener listener;
		if (isSubmit) {
			info = new SubmitTimecardInfo(periodId);
			listener = new SubmitTimecardListener(this) {
				protected void networkRequestSuccess(Object result) {
					// The local status is set on the callback before the UI-thread hop. The toast
					// and refresh(true) then run on the UI thread.
					curTimeCard.setStatus(getString(R.string.submitted));
					runOnUiThread(new Runnable() {
						public void run() {
							String toastText = getString(R.string.timeSubmitSuccessful);
							Toast.makeText(TimeCardActivity.this, toastText, Toast.LENGTH_LONG)
									.show();
							refresh(true);
						}
					});
				}
			};
		} else {
			info = new UnSubmitTimecardInfo(periodId);
			listener = new UnSubmitTimecardListener(this) {
				protected void networkRequestSuccess(Object result) {
					curTimeCard.setStatus(getString(R.string.unsubmitted));
					runOnUiThread(new Runnable() {
						public void run() {
							String toastText = getString(R.string.timeUnsubmitSuccessful);
							Toast.makeText(TimeCardActivity.this, toastText, Toast.LENGTH_LONG)
									.show();
							refresh(true);
						}
					});
				}
			};
		}

		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
		// The send message is shown before submitting, the same for submit and unsubmit.
		listener.showSendMessage();
		request.submitRequest();
		// This refresh runs as soon as submitRequest returns and does not depend on the outcome; a
		// successful response refreshes again.
		refresh();
	}

	protected void populateButtonsContainer(
			CustomFlowLayout timecardButtonContainer,
			TimeCardPeriodModel periodModel) {

		// Existing buttons are cleared first, because the container is refilled on every rebuild.
		timecardButtonContainer.removeAllViews();

		// Submit and unsubmit buttons appear only when the feature is on and the card belongs to
		// the signed-in user. A Submitted status offers unsubmit, UnSubmitted offers submit, and
		// any other status offers neither. Superclass buttons follow, and the approval button
		// comes last when approvalId is set.
		if (FeatureConfig.featureEnabled("Harmony.Employee.Submit")
				&& model.getId().equals(DataFacade.getInstance().getUserId())) {
			String status = curTimeCard.getStatus();
			if ("Submitted".equalsIgnoreCase(status)) {
				timecardButtonContainer.addView(getButton(
						getString(R.string.unsubmit),
						TIME_BUTTON_UNSUBMIT));
			} else if ("UnSubmitted".equalsIgnoreCase(status)) {
				timecardButtonContainer.addView(getButton(
						getString(R.string.submit),
						TIME_BUTTON_SUBMIT));
			}
		}
		super.populateButtonsContainer(timecardButtonContainer);
		if (this.approvalId != null) {
			super.addInforApprovalButton(timecardButtonContainer);
		}
	}

	@Override
	public void notifyDataChanged(int newPeriod) {
		TimeCardPeriodModel tcpm;
		try {
			EmployeesModel cachedModel = DataFacade.getInstance().getEmployee(
					model.getId(), model.getContextData());
			tcpm = cachedModel.getTimeCards()[0];
			timeCardPeriodModel = tcpm;
		} catch (Exception e) {
			timeCardPeriodModel = null;
		}
		super.notifyDataChanged(newPeriod);
	}

	// Swipe right: next period, swipe left: previous period
	protected class NavigateTimeCardOnSwipe
			extends CustomOnTouchListener {
		private TimeCardActivity act;

		public NavigateTimeCardOnSwipe(TimeCardActivity act) {
			this.act = act;
		}

		/**
		 * A limit of -1 means that direction is unbounded. Otherwise, with numberFuturePeriods 2
		 * and curViewPeriod 2 a right swipe is ignored, and with numberPreviousPeriods 3 and
		 * curViewPeriod -3 a left swipe is ignored.
		 */
		@Override
		public void onSwipe(MotionEvent event, boolean toRight) {
			int viewPeriod;
			if (toRight
					&& (numberFuturePeriods == -1 || act.curViewPeriod + 1
							<= numberFuturePeriods)) {
				viewPeriod = act.curViewPeriod + 1;
				act.getInitTimeCardData(viewPeriod);
			} else if (!toRight
					&& (numberPreviousPeriods == -1 || act.curViewPeriod - 1
							>= -numberPreviousPeriods)) {
				viewPeriod = act.curViewPeriod - 1;
				act.getInitTimeCardData(viewPeriod);
			}
		}
	}

	private boolean isFromSignOffs;

	/**
	 * Each limit is parsed on its own, so a bad value for one still lets the other be applied.
	 */
	private void readSettings() {
		String value = FeatureConfig.getFeatureConfig().getSetting(
				"harmony.number_past_timecards");
		if (value != null) {
			try {
				this.numberPreviousPeriods = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		value = FeatureConfig.getFeatureConfig().getSetting(
				"harmony.number_future_timecards");
		if (value != null) {
			try {
				this.numberFuturePeriods = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	private int numberPreviousPeriods = -1;
	private int numberFuturePeriods = -1;
}
