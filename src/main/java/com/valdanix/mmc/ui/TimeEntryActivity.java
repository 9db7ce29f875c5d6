/*
 * Lets a user add a new time entry for an employee or edit an existing one, collecting a date, a
 * pay code, a value whose input form depends on the pay code's type, and optional labour, work
 * rule and job values that appear only when their feature flags are on. onCreate reads the
 * launching intent: a selected index of -1 means add mode, and any higher index means edit mode.
 * In edit mode the day model comes from the application messenger's relay object, and its stored
 * values prefill the form. The value dialog writes the hours, minutes and amount fields, and
 * getTotal turns them into one number before addTimeEntry or updateTimeEntry sends an HTTP
 * request. A successful request confirms to the user and finishes the activity with the same
 * result code that cancel and back use.
 */
package com.valdanix.mmc.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.settings.DateFormatUtil;

import com.google.inject.Inject;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.command.HttpRequestCommand;
import com.valdanix.mmc.java.model.PaycodeModel;
import com.valdanix.mmc.java.model.employee.JobModel;
import com.valdanix.mmc.java.model.employee.TimeCardDayModel;
import com.valdanix.mmc.java.model.employee.TimeDayEntryModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.AddTimeEntryInfo;
import com.valdanix.mmc.java.webservices.info.employee.UpdateTimeEntryInfo;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;
import com.valdanix.mmc.java.webservices.listener.employee.AddTimeEntryListener;
import com.valdanix.mmc.models.TimeEntryModel;
import com.valdanix.mmc.ui.r7.OnFakeSpinnerItemSelected;
import com.valdanix.mmc.ui.r7.UtilsR7;
import com.valdanix.mmc.ui.widgets.JobComponent;
import com.valdanix.mmc.ui.widgets.MultiLabourComponent;
import com.valdanix.mmc.ui.widgets.WorkRuleComponent;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Both modes share one layout; only the submit listener, the title and the prefilled values
 * differ, and selectedIndex chooses between them.
 */
public class TimeEntryActivity extends GenericActivity
{
    /**
     * Intent extra keys: callers put REFRESH_SCOPE and DATE as epoch millisecond longs and
     * SELECTED_INDEX as an int, and a missing value is read as -1.
     */
    public static final String REFRESH_SCOPE = "refreshScope";
    public static final String SELECTED_INDEX = "selectedIndex";
    public static final String IS_EDITING = "isEditing";
    public static final String DATE = "date";
    /**
     * Read with getStringExtra in onCreate; the context data extra is read under a literal key
     * instead of a constant.
     */
    private static final String EMPLOYEE_ID = "employeeId";
    private static final String MODE = "mode";
    private View dateSelector;
    private TextView dateSelectorValue;
    private TextView dateSelectorName;
    private View paycodeSelector;
    private TextView paycodeSelectorValue;
    /**
     * Index into timeEntryModel.getPayCodes() that getTotal uses to decide how the value is read,
     * so it must stay in step with selectedPayCode; the spinner callback sets both together.
     */
    protected int selectedPayCodeIndex;
    protected String selectedPayCode;
    /**
     * Day model handed over through the messenger's relay object in edit mode; null when adding.
     */
    private TimeCardDayModel relayObject;
    private View submitBtn;
    private View cancelBtn;
    private TextView paycodeSelectorName;
    private TextView title;
    /**
     * Set only when the REFRESH_SCOPE extra is present; null otherwise.
     */
    private Calendar refreshScope;
    /**
     * -1 in add mode; otherwise the position of the edited entry within the day model's parallel
     * vectors of pay codes, values, work rules, jobs and labours.
     */
    private int selectedIndex;
    /**
     * Date sent with the entry: it starts as now, the DATE extra overrides it when present, and
     * the date picker changes it.
     */
    private Calendar entryDate;
    private View entryValuesSelector;
    private TextView entryValuesSelectorValue;
    private TextView entryValuesSelectorName;
    /**
     * Inflated once and reused both as the value dialog's content and as the source getTotal
     * reads, so its fields keep their text between dialog openings.
     */
    private View numericalValuesView;
    private String numericalValuesViewTitle;
    /**
     * Committed values, set by the dialog's OK button or from the previous amount when editing;
     * getTotalTimeMinutes combines hours and minutes.
     */
    private int hours = 0;
    private int minutes = 0;
    protected static final int DATE_DIALOG_ID = 1;
    /**
     * Type code of the current pay code: 0 time, 1 hours, 3 days, anything else an amount,
     * matching the branches in getTotal and updateNumericalValuesView.
     */
    private int payCodeType;
    protected AlertDialog.Builder dialogBuilder;
    /**
     * Committed value for day and amount pay codes, truncated to an int when it is read from the
     * dialog.
     */
    private int amount = 0;
    @Inject
    TimeEntryModel timeEntryModel;
    private String employeeId;
    private String contextData;
    private MultiLabourComponent labourComponent;
    private WorkRuleComponent workRuleComponent;
    private JobComponent jobComponent;
    private DateFormat sdf;
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addRefreshOption = false;
        hideHyperfind = false;
        setContentView(R.layout.time_entry);
        
        Intent intent = getIntent();
        // A missing extra yields -1, which leaves refreshScope null.
        long millis = intent.getExtras().getLong(REFRESH_SCOPE, -1L);
        if (millis != -1)
        {
            refreshScope = Calendar.getInstance();
            refreshScope.setTimeInMillis(millis);
        }
        selectedIndex = intent.getIntExtra(SELECTED_INDEX, -1);
        
        sdf = DateFormatUtil.MONTH_DAY_FORMAT;
        entryDate = Calendar.getInstance();
        millis = intent.getExtras().getLong(DATE, -1L);
        if (selectedIndex == -1) entryDate = Calendar.getInstance();
        // Without a DATE extra, the entry date stays at the current time in either mode.
        if (millis != -1L)
        {
            entryDate.setTimeInMillis(millis);
        }
        
        employeeId = intent.getStringExtra(EMPLOYEE_ID);
        contextData = intent.getStringExtra("contextData");
        // Binds the model to the employee before any pay code, job or labour data is asked for
        // below.
        timeEntryModel.setEmployeeModel(employeeId, contextData);
        
        submitBtn = findViewById(R.id.submitBtn);
        // Edit mode requires the launching screen to have put a TimeCardDayModel in the
        // messenger's relay object, or the cast throws; the submit button then sends an update
        // rather than an add.
        if (selectedIndex > -1)
        {
            relayObject = (TimeCardDayModel) AndroidApplicationMessenger.getInstance().relayObject;
            timeEntryModel.setTimeCardDayModel(relayObject, selectedIndex);
            submitBtn.setOnClickListener(updateTimeEntryListener);    
        }
        else
        {
            submitBtn.setOnClickListener(submitListener);
        }
        
        cancelBtn = findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(cancelListener);
        
        labourComponent = (MultiLabourComponent) findViewById(R.id.labourComponent);
        // Each optional component stays at its layout visibility unless its feature flag is on;
        // addTimeEntry and updateTimeEntry later test for VISIBLE to decide whether to send its
        // value.
        if (FeatureConfig.featureEnabled("Harmony.Employee.TimeEntry.Show.LaborLevel"))
        {
            labourComponent.setVisibility(View.VISIBLE);
            if (selectedIndex > -1)
            {
                // In edit mode, the labour options stored for this entry preselect the component.
                labourComponent.Initialize(
                        timeEntryModel.getEmployeeModel(), 
                        (MultiLabourOption[]) timeEntryModel
                            .getTimeDayEntryModel().labors
                            .elementAt(selectedIndex),
                        null);    
            }
            else
            {
                labourComponent.Initialize(timeEntryModel.getEmployeeModel());
            }
        }
        
        workRuleComponent = (WorkRuleComponent) findViewById(R.id.workRuleComponent);
        if (FeatureConfig.featureEnabled("Harmony.Employee.TimeEntry.Show.WorkRule"))
        {
        	workRuleComponent.setVisibility(View.VISIBLE);
            if (selectedIndex > -1)
        	{
        	    workRuleComponent.setSelectedItem((String) timeEntryModel.getTimeDayEntryModel().workRules.elementAt(selectedIndex));	
        	}
        }
        
        jobComponent = (JobComponent) findViewById(R.id.jobComponent);
        if (FeatureConfig.featureEnabled("Harmony.Employee.TimeEntry.Show.JobTransfer"))
        {
            jobComponent.setVisibility(View.VISIBLE);
            jobComponent.initialize(employeeId);
            if (selectedIndex > -1)
            {
                jobComponent.setSelectedItem((JobModel) timeEntryModel.getTimeDayEntryModel().jobIds.elementAt(selectedIndex));
            }
        }
        
        // The init steps need at least one pay code, because updateNumericalValuesView falls back
        // to the first one; with none, the activity shows a message and finishes instead.
        if (timeEntryModel.getPayCodes().length > 0)
        {
            initTitle();
            initDateSelector();
            initPayCodeSelector();
            initEntryValuesSelector();    
        }
        else
        {
            Toast.makeText(this, R.string.there_are_no_paycodes_available, Toast.LENGTH_LONG).show();
            finish();
        }
    }
    
    private View.OnClickListener updateTimeEntryListener = new View.OnClickListener()
    {
        // Refreshes the view first so the summary and type match the current pay code, then
        // rejects a zero total with a message instead of sending it.
        public void onClick(View v)
        {       
            updateNumericalValuesView();
            double total = getTotal();
            if (total == 0) Toast.makeText(TimeEntryActivity.this, R.string.you_haven_t_entered_any_time_, Toast.LENGTH_LONG).show();
            else updateTimeEntry(total);
        }
    };
    
    private View.OnClickListener submitListener = new View.OnClickListener()
    {
        // A total of zero, including an amount that failed to parse, only shows a message and
        // sends nothing.
        public void onClick(View v)
        {       
            double total = getTotal();
            if (total == 0) Toast.makeText(TimeEntryActivity.this, R.string.you_haven_t_entered_any_time_, Toast.LENGTH_LONG).show();
            else addTimeEntry(total);
        }
    };
    
    /**
     * Returns minutes for time and hours pay codes (hours 2 and minutes 30 give 150), the integer
     * in the amount field for days, and the amount field as a double otherwise; day and amount
     * totals read the field text directly, not the amount committed by the dialog's OK button.
     */
    private double getTotal()
    {
        double total;
        PaycodeModel payCodeModel = getUserSelectedPayCode();
        // type 0: time, 1: hours, 3: days, anything else: amount
        if (payCodeModel.getType() == 0 || payCodeModel.getType() == 1)
        {
            total = getTotalTimeMinutes();
        }
        else if (payCodeModel.getType() == 3)
        {
            total = 0;
            // A blank or non-integer day count such as 1.5 leaves the total at 0.
            try { total = Integer.parseInt(((EditText) numericalValuesView.findViewById(R.id.amount)).getText().toString()); } catch (NumberFormatException e) {}
        }
        else
        {
            total = 0;
            // Any parse failure, including a blank field, leaves the total at 0.
            try { total = Double.parseDouble(((EditText) numericalValuesView.findViewById(R.id.amount)).getText().toString()); } catch (Exception e) {}
        }
        return total;
    }
    
    private PaycodeModel getUserSelectedPayCode()
    {
        // Reads the pay code at the index kept by initPayCodeSelector and the spinner callback.
        return timeEntryModel.getPayCodes()[selectedPayCodeIndex];   
    }
    
    private View.OnClickListener cancelListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            dismiss();
        }
    };
    
    /**
     * Finishes with result code 111112, the same code onBackPressed sets, so the caller cannot
     * tell cancel from back; the success paths also end here through confirmAndDismiss.
     */
    protected void dismiss()
    {
        setResult(111112);
        finish();
    }
    
    public void onBackPressed()
    {
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(111112);
        super.onBackPressed();
        finish();
    }
    
    private void initEntryValuesSelector()
    {
        entryValuesSelector = findViewById(R.id.hoursSelector);
        entryValuesSelectorValue = (TextView) entryValuesSelector.findViewById(R.id.listItemValue);
        entryValuesSelectorName = (TextView) entryValuesSelector.findViewById(R.id.listItemName);

        // Called before the prefill because it inflates numericalValuesView, whose fields the edit
        // branch reads.
        updateNumericalValuesView();

        /** Prefill the current values when editing */
        if (selectedIndex > -1)
        {
            TextView hrs = (TextView) numericalValuesView.findViewById(R.id.hours);
            TextView mins = (TextView) numericalValuesView.findViewById(R.id.minutes);
            PaycodeModel paycode = timeEntryModel.getSelectedPaycodeModel();
            payCodeType = paycode.getType();
            // The previous amount is split by type: for time, 135 becomes 2 hours and 15 minutes;
            // for hours, only whole hours are kept, so 90 becomes 1; other types keep the number
            // as the amount. The local named amount shadows the field, hence this.amount below.
            int amount = timeEntryModel.getPreviousAmount(selectedIndex);

            if (payCodeType == 0)
            {
                hours = amount / 60;
                minutes = amount % 60;
                hrs.setText(hours + "");
                mins.setText(minutes + "");
            }
            else if (payCodeType == 1)
            {
                hours = amount / 60;
                hrs.setText(hours + "");
            }
            else
            {
                this.amount = amount;
                TextView amnt = (TextView) numericalValuesView.findViewById(R.id.amount);
                amnt.setText(amount + "");
            }
        }

        // Runs again so the summary text shows the prefilled values.
        updateNumericalValuesView();
        
        entryValuesSelector.setOnClickListener(new View.OnClickListener()
        {
            // Built on the first click and reused afterwards; later clicks only reset the title,
            // which changes with the pay code type.
            private AlertDialog dialog;

            public void onClick(View v)
            {
                if (dialog != null)
                {
                    dialog.setTitle(numericalValuesViewTitle);
                    dialog.show();
                }
                else
                {
                    dialogBuilder = new AlertDialog.Builder(TimeEntryActivity.this);
                    dialogBuilder.setTitle(numericalValuesViewTitle);

                    final EditText editHours = (EditText) numericalValuesView.findViewById(R.id.hours);
                    // Only positive values are written into the fields, so a zero leaves whatever
                    // text the field already holds.
                    if (hours > 0) { editHours.setText("" + hours); }
                    final EditText editMinutes = (EditText) numericalValuesView.findViewById(R.id.minutes);
                    if (minutes > 0) { editMinutes.setText("" + minutes); }
                    final EditText editAmount = (EditText) numericalValuesView.findViewById(R.id.amount);
                    if (amount > 0) { editAmount.setText("" + amount); }

                    dialogBuilder.setView(numericalValuesView);
                    dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            String hoursStr = editHours.getText().toString();
                            // The length check makes an empty field count as zero.
                            if (hoursStr != "" && hoursStr.length() != 0)
                            {
                                hours = Integer.parseInt(hoursStr);
                            }
                            else
                            {
                                hours = 0;
                            }
                            String minutesStr = editMinutes.getText().toString();
                            if (minutesStr != "" && minutesStr.length() != 0)
                            {
                                minutes = Integer.parseInt(minutesStr);
                            }
                            else
                            {
                                minutes = 0;
                            }
                            String amountStr = editAmount.getText().toString();
                            if (amountStr != "" && amountStr.length() != 0)
                            {
                                // Parsed as a double, then truncated, so 12.7 becomes 12.
                                amount = (int) Double.parseDouble(amountStr);
                            }
                            else
                            {
                                amount = 0;
                            }
                            // Refreshes the summary line so it shows the values just committed.
                            updateNumericalValuesView();
                        }
                    });
                    dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                    {

                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Cancel leaves the committed fields unchanged, though the typed text
                            // stays in the reused inputs.
                            dialog.dismiss();
                        }
                    });
                    dialog = dialogBuilder.show();

                }
            }

        });
    }
    /**
     * Shows only the inputs the current pay code type needs, then sets the dialog title, the
     * summary label and the summary text from the committed fields; for example, type 0 with 2
     * hours and 15 minutes shows "2hrs 15mins". Falls back to the first pay code when the model
     * has none selected.
     */
    private void updateNumericalValuesView()
    {
        // Inflated without a parent because the dialog builder attaches it later.
        if (numericalValuesView == null) numericalValuesView = getLayoutInflater().inflate(R.layout.enter_hours, null);
        PaycodeModel paycode = timeEntryModel.getSelectedPaycodeModel();
        if (paycode == null && timeEntryModel.getPayCodes().length > 0)
        {
            paycode = timeEntryModel.getPayCodes()[0];
        }

        String displayString;

        // Throws when there are no pay codes at all, a case onCreate handles by finishing before
        // any init method runs.
        payCodeType = paycode.getType();

        if (payCodeType == 0)
        {
            numericalValuesViewTitle = "Enter Time:";
            numericalValuesView.findViewById(R.id.hoursLabel).setVisibility(View.VISIBLE);
            numericalValuesView.findViewById(R.id.hours).setVisibility(View.VISIBLE);
            numericalValuesView.findViewById(R.id.minutes).setVisibility(View.VISIBLE);
            numericalValuesView.findViewById(R.id.minutesLabel).setVisibility(View.VISIBLE);

            numericalValuesView.findViewById(R.id.amount).setVisibility(View.GONE);
            numericalValuesView.findViewById(R.id.amountLabel).setVisibility(View.GONE);

            entryValuesSelectorName.setText(R.string.time_sheet_timesheet);

            displayString = hours + "hrs " + minutes + "mins";
        }
        else if (payCodeType == 1)
        {
            numericalValuesViewTitle = "Enter Hours:";
            numericalValuesView.findViewById(R.id.hoursLabel).setVisibility(View.VISIBLE);
            numericalValuesView.findViewById(R.id.hours).setVisibility(View.VISIBLE);
            numericalValuesView.findViewById(R.id.minutes).setVisibility(View.GONE);

            numericalValuesView.findViewById(R.id.minutesLabel).setVisibility(View.GONE);
            numericalValuesView.findViewById(R.id.amount).setVisibility(View.GONE);
            numericalValuesView.findViewById(R.id.amountLabel).setVisibility(View.GONE);

            entryValuesSelectorName.setText(R.string.hours);

            displayString = hours + "hrs ";
        }
        else if (payCodeType == 3)
        {
            numericalValuesViewTitle = "Enter Days:";
            numericalValuesView.findViewById(R.id.hoursLabel).setVisibility(View.GONE);
            numericalValuesView.findViewById(R.id.hours).setVisibility(View.GONE);

            numericalValuesView.findViewById(R.id.minutes).setVisibility(View.GONE);
            numericalValuesView.findViewById(R.id.minutesLabel).setVisibility(View.GONE);

            numericalValuesView.findViewById(R.id.amount).setVisibility(View.VISIBLE);
            numericalValuesView.findViewById(R.id.amountLabel).setVisibility(View.VISIBLE);

            entryValuesSelectorName.setText(R.string.time_sheet_amount);

            displayString = String.valueOf(amount);
        }
        else
        {
            numericalValuesViewTitle = "Enter Amount:";
            numericalValuesView.findViewById(R.id.hoursLabel).setVisibility(View.GONE);
            numericalValuesView.findViewById(R.id.hours).setVisibility(View.GONE);

            numericalValuesView.findViewById(R.id.minutes).setVisibility(View.GONE);
            numericalValuesView.findViewById(R.id.minutesLabel).setVisibility(View.GONE);

            numericalValuesView.findViewById(R.id.amount).setVisibility(View.VISIBLE);
            numericalValuesView.findViewById(R.id.amountLabel).setVisibility(View.VISIBLE);

            entryValuesSelectorName.setText(R.string.time_sheet_amount);

            displayString = String.valueOf(amount);
        }
        
        entryValuesSelectorValue.setText(displayString);
    }

    private void initTitle()
    {
        title = (TextView) findViewById(R.id.titleName);
        String titleText;
        // The edit or add title follows the same selectedIndex test as onCreate.
        if (selectedIndex > -1) titleText = getString(R.string.edit_time_entry);
        else titleText = getString(R.string.add_time_entry);
        title.setText(titleText);
    }

    private void initPayCodeSelector()
    {
        paycodeSelector = findViewById(R.id.paycodeSelector);
        paycodeSelectorValue = (TextView) paycodeSelector.findViewById(R.id.listItemValue);
        // When editing, the index is recovered from the entry's existing pay code so getTotal and
        // the spinner start on it; when adding, the first pay code is used.
        if (selectedIndex > -1)
        {
            PaycodeModel pc = timeEntryModel.getSelectedPaycodeModel();
            selectedPayCodeIndex = timeEntryModel.getPreviouslySelectedPaycodeIndex(pc);
        }
        else
            selectedPayCodeIndex = 0;
          

        if (timeEntryModel.getPayCodes().length > 0)
        {
            selectedPayCode = timeEntryModel.getSelectedPaycode();
            // With no pay code chosen in the model, the first pay code's name is shown, which
            // matches index 0.
            if (selectedPayCode == null)
            {
                selectedPayCode = timeEntryModel.getPayCodes()[0].getName();
            }
        }
        paycodeSelectorValue.setText(selectedPayCode);
        paycodeSelectorName = (TextView) paycodeSelector.findViewById(R.id.listItemName);
        paycodeSelectorName.setText(R.string.time_entry_paycode);

        UtilsR7.setOnClickFakeSpinnerListener(paycodeSelector, timeEntryModel.getCodesAsStringArray(), getString(R.string.paycode), new OnFakeSpinnerItemSelected()
        {

            public void onFakeSpinnerItemSelected(int spinnerIndex, String key)
            {
                // Updates the name, the index and the model's selection together, then rebuilds
                // the value view for the new type; the committed hours, minutes and amount carry
                // over unchanged.
                selectedPayCode = timeEntryModel.getCodesAsStringArray()[spinnerIndex];
                selectedPayCodeIndex = spinnerIndex;
                paycodeSelectorValue.setText(selectedPayCode);
                timeEntryModel.setSelectedPaycode(selectedPayCode);
                updateNumericalValuesView();
            }

            // Tells the spinner which row to mark as current.
            public int getSelectedIndex(String key)
            {
                return selectedPayCodeIndex;
            }
        });
    }

    private void initDateSelector()
    {
        dateSelector = findViewById(R.id.dateSelector);
        dateSelectorValue = (TextView) dateSelector.findViewById(R.id.listItemValue);
        dateSelectorName = (TextView) dateSelector.findViewById(R.id.listItemName);
        // Shows the entry date in the shared month-day format, refreshed again by the date picker
        // callback.
        dateSelectorValue.setText(sdf.format(entryDate.getTime()));
        dateSelectorName.setText(R.string.time_entry_date_label);

        dateSelector.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Managed dialog: the Activity creates it once through onCreateDialog and reuses
                // it on later calls.
                showDialog(DATE_DIALOG_ID);
            }
        });
    }
    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case DATE_DIALOG_ID:
                // Seeded from entryDate, which includes the DATE extra when one was passed.
                return new DatePickerDialog(this,
                        datePickerListener,
                        entryDate.get(Calendar.YEAR),
                        entryDate.get(Calendar.MONTH),
                        entryDate.get(Calendar.DAY_OF_MONTH));
        }
        return super.onCreateDialog(id);
    }
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener()
    {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            // Only the calendar day changes and the time of day in entryDate is kept; monthOfYear
            // is zero-based, as Calendar.MONTH expects.
            entryDate.set(Calendar.YEAR, year);
            entryDate.set(Calendar.MONTH, monthOfYear);
            entryDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            dateSelectorValue.setText(sdf.format(entryDate.getTime()));
        }
    };

    /**
     * Sends a new entry with the total as its decimal string, such as 150.0 for 2 hours 30
     * minutes. Optional fields are set only for components made visible by their feature flags,
     * and the job only when one is selected. The overridden success callback confirms and closes
     * the activity.
     */
    private void addTimeEntry(double totalMinutes)
    {
        AddTimeEntryInfo info = new AddTimeEntryInfo(employeeId, contextData, selectedPayCode, entryDate.getTime(), totalMinutes + "");
        if (labourComponent.getVisibility() == View.VISIBLE) info.setMultiLabours(labourComponent.getSelectedOptions());
        if (workRuleComponent.getVisibility() == View.VISIBLE) info.setWorkRule(workRuleComponent.getSelectedItem());
        if (jobComponent.getVisibility() == View.VISIBLE) 
        {
            JobModel job = jobComponent.getSelectedItem();
            if (job != null) info.setJobId(job.getId());
        }
        
        ManagerConnectListener listener = new AddTimeEntryListener ( this )
        {

            @Override
            protected void networkRequestSuccess(Object result)
            {
                confirmAndDismiss (
                        getString(R.string.time_entry)
                        + " "
                        + getString(R.string.added_lower_case)
                        + " "
                        + getString(R.string.successfully_lower_case)
                        + ". " );
            }
        };

        HttpRequestCommand command = new HttpRequestCommand(info, listener, StringConstants.TIME_ENTRY_ADDTIME_MSG);
        command.execute();
    }

    /**
     * When the build-type check in FeatureConfig is true, a dialog shows the totalizer disclaimer
     * string and closes the activity on OK; otherwise a toast shows the message and the activity
     * closes at once.
     */
    private void confirmAndDismiss (String msg)
    {
        if (FeatureConfig.getFeatureConfig().isKronosBuild())
        {
            String disclaimer = getString(R.string.kronos_totalizer_disclaimer);
            new AlertDialog.Builder(this)
                .setTitle(msg)
                .setMessage(disclaimer)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener () {
                    public void onClick(DialogInterface dialog,
                            int whichButton)
                    {
                        TimeEntryActivity.this.dismiss();
                    }
                }).create().show();
        }
        else
        {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            TimeEntryActivity.this.dismiss();
        }
    }
    
    /**
     * Sends an edit as an old day and a new day with one entry each: the old day repeats the
     * stored pay code, value, work rule, job and labour options at selectedIndex, and the new day
     * carries the current selections. It uses the same message constant and listener type as
     * addTimeEntry, with its own success text.
     */
    private void updateTimeEntry(double totalMinutes)
    {
        TimeDayEntryModel model = timeEntryModel.getTimeDayEntryModel();
        // The old day keeps the model's original date so the stored entry can be identified even
        // after the user picks another date.
        TimeDayEntryModel oldTimeDay = new TimeDayEntryModel(model.getEntryDate());
        String name = (String) model.payCodeEditablePayCode.elementAt(selectedIndex);
        String value = (String) model.payCodeEditableValue.elementAt(selectedIndex);
        String workRule = (String) model.workRules.elementAt(selectedIndex);
        JobModel job = (JobModel) model.jobIds.elementAt(selectedIndex);
        MultiLabourOption [] options = (MultiLabourOption[]) model.labors.elementAt(selectedIndex);
        oldTimeDay.addTimeEntryEdit(name, value, workRule, job, options);
        
        TimeDayEntryModel newTimeDay = new TimeDayEntryModel(entryDate.getTime());
        name = selectedPayCode;
        // The new value is the total's decimal string, such as 150.0.
        value = String.valueOf(totalMinutes);
        // Values of hidden components are sent as null in the new day.
        if (workRuleComponent.getVisibility() == View.VISIBLE) workRule = workRuleComponent.getSelectedItem();
        else workRule = null;
        if (jobComponent.getVisibility() == View.VISIBLE) job = jobComponent.getSelectedItem();
        else job = null;
        if (labourComponent.getVisibility() == View.VISIBLE) options = labourComponent.getSelectedOptions();
        else options = null;
        newTimeDay.addTimeEntryEdit(name, value, workRule, job, options);
        UpdateTimeEntryInfo info = new UpdateTimeEntryInfo(employeeId, contextData, oldTimeDay, newTimeDay);

        ManagerConnectListener listener = new AddTimeEntryListener(TimeEntryActivity.this)
        {
            protected void networkRequestSuccess(Object result)
            {
                confirmAndDismiss(
                        getString(R.string.time_entry)
                                + " "
                                + getString(R.string.updated_lower_case)
                                + " "
                                + getString(R.string.successfully_lower_case)
                                + ". ");
            }
        };

        new HttpRequestCommand(info, listener, StringConstants.TIME_ENTRY_ADDTIME_MSG).execute();
    }
    
    /**
     * Uses the committed hours and minutes fields rather than the text in the views, so text typed
     * into the dialog and then cancelled is not counted; for example, 1 hour 45 minutes gives 105.
     */
    private double getTotalTimeMinutes()
    {
        TextView hoursView = (TextView) numericalValuesView.findViewById(R.id.hours);
        TextView minutesView = (TextView) numericalValuesView.findViewById(R.id.minutes);
        int total = (hours * 60) + (minutes);
        return total;
    }
}
