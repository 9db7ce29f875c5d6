/*
 * Lets the user build and send a time-off request for one employee. onCreate wires the views,
 * finds the employee model from intent extras, and either fetches the request-type list over the
 * network or uses the one already loaded; loadPage then fills the type spinner, and each type
 * selection changes which date, duration, paycode, amount and reason controls are shown. Start and
 * end dates live in two static Calendars shared by the date dialog, the time dialog and every
 * submit method, and start_or_end records which date the open dialog edits. Pressing send runs
 * submitNewRequest, which builds the comment, picks a request builder from the type code and posts
 * it through HttpNetworkRequest. On success the activity returns RESULT_OK and finishes.
 */
package com.valdanix.mmc.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import app.settings.DateFormatUtil;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.Comment;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.PaycodeModel;
import com.valdanix.mmc.java.model.SymbolicAmount;
import com.valdanix.mmc.java.model.employee.RequestTypeListModel;
import com.valdanix.mmc.java.model.employee.RequestTypeListModel.RequestTypeModel;
import com.valdanix.mmc.java.model.manager.EmployeeApprovalModel;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.GetAllRequestTypesInfo;
import com.valdanix.mmc.java.webservices.info.employee.MakeEmployeeHalfDayRequestInfo;
import com.valdanix.mmc.java.webservices.info.employee.MakeEmployeeHoursRequestInfo;
import com.valdanix.mmc.java.webservices.info.employee.MakeEmployeeIntervalRequest;
import com.valdanix.mmc.java.webservices.info.employee.MakeEmployeeRequestInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetAllRequestTypesListener;
import com.valdanix.mmc.java.webservices.listener.employee.MakeEmployeeHoursRequestListener;
import com.valdanix.mmc.java.webservices.listener.employee.MakeEmployeeRequestListener;
import com.valdanix.mmc.ui.calendar.DateTimeButton;
import com.valdanix.mmc.ui.widgets.CommentEditComponent;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.TreeMap;

public class NewRequestActivity extends GenericActivity implements View.OnClickListener
{
    protected static final String TAG = "NewRequestActivity";
    
    /**
     * Employee the request is made for, set by setupModelsByEmployeeId and passed to every request
     * info; it stays null when neither lookup there finds the id.
     */
    private EmployeesModel model;

    /**
     * Static, so both calendars are shared across instances of this activity.
     * initializeDefaultDates replaces them on every initializeDates call, which runs in onCreate
     * and on each type selection, so dates picked earlier are reset when the type changes.
     */
    private static Calendar startdate = Calendar.getInstance();
    private static Calendar enddate = Calendar.getInstance();

    private ViewGroup subTypesRow;
    private Spinner subTypesSpinner;

    private Spinner typesSpinner;
    private View payCodeContainer;
    private View symAmtContainer;
    private Spinner paycodeSpinner;
    private SpinnerAdapter payCodeAdapter;
    /**
     * Raw amount code to display label (HOURS to Hours, and so on); symAmtDisplayRawMap below is
     * its exact inverse. Both are filled by initSymAmtMaps at the end of onCreate.
     */
    private HashMap<String, String> symAmtRawDisplayMap = new HashMap<String, String>();
    private HashMap<String, String> symAmtDisplayRawMap = new HashMap<String, String>();
    /**
     * Paycode name to raw amount codes, built by assemblePaycodes. It stays null when DataFacade
     * has no paycode requests, and getSymAmts then falls back to the selected request type's
     * amounts.
     */
    private TreeMap<String, String[]> symAmts;
    private Spinner symAmtSpinner;
    private static final String FULL_DAY_RAW = "FULL_DAY";
    private static final String FULL_DAY_DISPLAY = "Full Day";
    private static final String HALF_DAY_RAW = "HALF_DAY";
    private static final String HALF_DAY_DISPLAY = "Half Day";
    private static final String HOURS_RAW = "HOURS";
    private static final String HOURS_DISPLAY = "Hours";
    private static final String DURATION_TYPE = "1";

    private Button entryDateButton1;
    private Button entryDateButton2;
    private String[] reasons;
    // Dialog ids
    private static final int DIALOG_START_DATE_SELECT = 2;
    private static final int DIALOG_END_DATE_SELECT = 3;

    private static final int DIALOG_NO_DATE_SELECT = 11;
    private static final int DIALOG_NO_DATE_TIME_SELECT = 12;

    private DateTimeButton dateTimeButton;
    
    protected String startTimeOnlyStr;
    private Button startTimeOnlyBtn;
    protected static final int TIME_DIALOG_ID = 9142013;
    /**
     * Static marker holding DIALOG_START_DATE_SELECT or DIALOG_END_DATE_SELECT. onClick sets it
     * before showDialog; onCreateDialog reads it to seed the shared date picker, and
     * mDateSetListener reads it to decide which calendar receives the picked date.
     */
    private static int start_or_end;
    private CommentEditComponent commentEditComponent;

    /**
     * Request type currently chosen in typesSpinner; null until the spinner's first selection
     * callback, which is why initializeDates checks it before reading its code.
     */
    private RequestTypeModel reqTypeModel;

    private RadioGroup requestToggle;

    /**
     * Sub-request value sent with the request: a raw reason code such as HALF_DAY, a reason label,
     * or for code "5" the chosen paycode name. Selecting type code "1", "0" or "4" resets it to
     * null.
     */
    protected String selectedSubRequest = null;

    /**
     * Raw amount code, for example FULL_DAY, from the amount spinner, or the paycode name when a
     * paycode has no amounts; submitGlobalTimeOffRequest picks its submit path from this value.
     */
    private String selectedSymAmt = null;

    private View commentSection;
    private EditText commentEditText;
    private String empId;
    
    /**
     * Builds the screen; setupModelsByEmployeeId must run before the request-type fetch because
     * that fetch is keyed by model.getId().
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.new_request);

        setTitles();
        
        commentEditComponent = (CommentEditComponent) findViewById(R.id.commentEditComponent);
        commentSection = findViewById(R.id.commentsSection);
        commentEditText = (EditText) findViewById(R.id.commentEditText);

        // Do Title
        String title = getString(R.string.new_request);

        TextView titleView = (TextView) findViewById(R.id.titleName);
        titleView.setText(title);

        // Dates are initialised before the time-only button, so that button shows the time of the
        // start date taken from the intent defaults instead of the static initial value.
        initializeDates();

        initializeStartTimeOnlyBtn();
        Intent intent = getIntent();

        // This local shadows the empId field; setupModelsByEmployeeId copies it into the field,
        // where getPayCodes reads it.
        String empId = intent.getStringExtra("employeeId");
        String managerId = intent.getStringExtra("contextData");

        setupModelsByEmployeeId(empId, managerId);

        Button subBtn = (Button) findViewById(R.id.send);
        subBtn.setOnClickListener(this);

        final RequestTypeListModel typeList = RequestTypeListModel.getNewInstance();

        // Only when the list reports it is not loaded are the types fetched first; otherwise the
        // page is built at once from the existing list.
        if (!typeList.isLoaded())
        {
            GetAllRequestTypesInfo requestTypesInfo = new GetAllRequestTypesInfo(model.getId());
            GetAllRequestTypesListener soapListener = new GetAllRequestTypesListener(
                    this)
            {
                @Override
                protected void networkRequestSuccess(Object object)
                {
                    // The success callback posts loadPage to the UI thread because loadPage
                    // creates adapters and changes view visibility; it reads the same typeList
                    // instance captured above.
                    NewRequestActivity.this.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            loadPage(typeList);
                        }
                    });
                }
            };
            HttpNetworkRequest request = new HttpNetworkRequest(requestTypesInfo,
                    soapListener);

            // The progress dialog is attached to the listener before showSendMessage so the
            // listener has a dialog to display while the fetch runs.
            soapListener.statusDlg = new ProgressDialog(NewRequestActivity.this);
            soapListener.statusDlg
                    .setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
            soapListener.showSendMessage();
            request.submitRequest();

        } else
        {
            loadPage(typeList);
        }

        // The type selection listener shows, hides or drives this toggle for codes "0" and "4", so
        // this field must be set before that listener's first callback.
        requestToggle = (RadioGroup) findViewById(R.id.requestToggle);
        requestToggle.setOnCheckedChangeListener(requestToggleListener);

        // The amount maps are only read after a paycode or amount is selected, so filling them
        // last in onCreate is enough.
        initSymAmtMaps();
    }

    /**
     * Gives each form section its header text with an empty suffix. durationLabel is later
     * retitled Length with ":" when an hours amount is picked.
     */
    private void setTitles()
    {
        setHeaderSectionTitle(R.id.reqHeaderType, R.string.type, "");
        setHeaderSectionTitle(R.id.reqReason, R.string.reason, "");
        setHeaderSectionTitle(R.id.requestStartDateLabel, R.string.start_date, "");
        setHeaderSectionTitle(R.id.requestEndDateLabel, R.string.end_date, "");
        setHeaderSectionTitle(R.id.reqPaycode, R.string.paycode, "");
        setHeaderSectionTitle(R.id.reqSymAmt, R.string.duration, "");
        setHeaderSectionTitle(R.id.reqStartTime, R.string.start_time, "");
        setHeaderSectionTitle(R.id.durationLabel, R.string.duration, "");
        setHeaderSectionTitle(R.id.reqCommentOld, R.string.comment, "");
    }

    /**
     * The time-only button opens the TIME_DIALOG_ID time picker, which edits only the hour and
     * minute of startdate, and shows that time formatted by DEFAULT_TIME.
     */
    private void initializeStartTimeOnlyBtn()
    {
        startTimeOnlyBtn = (Button) findViewById(R.id.startTimeOnlyBtn);
        startTimeOnlyBtn.setOnClickListener(new View.OnClickListener()
        {            
            @Override
            public void onClick(View v)
            {
                showDialog(TIME_DIALOG_ID);                
            }
        });
        updateSimpleDateTimeOnlyBtnText();
    }

    /**
     * Resets both dates to now, then overrides each with its intent extra parsed as a UTC
     * timestamp. A missing extra or a string that fails to parse leaves that date at the current
     * time, with only a printed stack trace.
     */
    private void initializeDefaultDates()
    {
        startdate = Calendar.getInstance();
        enddate = Calendar.getInstance();

        DateFormat std = DateFormatUtil.TIMESTAMP;
        // setTimeZone changes the DateFormat object held by DateFormatUtil.TIMESTAMP itself, since
        // no copy is made here, so later use of that object also parses and formats in UTC.
        std.setTimeZone(TimeZone.getTimeZone("UTC"));

        String startDateString = getIntent().getStringExtra("defaultStartDate");

        if(startDateString != null){
            try
            {
                startdate.setTime(std.parse(startDateString));
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        String endDateString = getIntent().getStringExtra("defaultEndDate");

        if(endDateString != null){
            try
            {
                enddate.setTime(std.parse(endDateString));
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pushes the freshly reset dates into both date-time buttons and both date-only buttons.
     */
    private void initializeDates()
    {
        initializeDefaultDates();
        dateTimeButton = (DateTimeButton) findViewById(R.id.startDateTime);
        dateTimeButton.setTime(startdate.getTime());

       DateTimeButton endDateTime = (DateTimeButton) findViewById(R.id.endDateTime);
        endDateTime.setTime(enddate.getTime());

        entryDateButton1 = (Button) findViewById(R.id.entryDate1);
        entryDateButton1.setOnClickListener(this);

        entryDateButton2 = (Button) findViewById(R.id.entryDate2);
        entryDateButton2.setOnClickListener(this);

        // Date-only buttons get text unless no type is selected yet or the type code is "5". Empty
        // button text is what submitFullDayRequest and submitHalfDayRequest read as "no date
        // chosen", so for code "5" the user must pick both dates before sending.
        if (reqTypeModel != null && !reqTypeModel.getRequestType().equalsIgnoreCase("5"))
        {
            setDateButtonText(entryDateButton1, startdate.getTime());
            setDateButtonText(entryDateButton2, enddate.getTime());
        } else
        {
            entryDateButton1.setText("");
            entryDateButton2.setText("");
        }
    }

    /**
     * Moves both dates to midnight of their own day, for example 14:35:20 on the 10th becomes
     * 00:00:00 on the 10th. It runs only for a code "4" full-day submit, just before the dates are
     * read.
     */
    private void setDatesToWholeDay()
    {
        startdate.set(Calendar.HOUR_OF_DAY, 0);
        startdate.set(Calendar.MINUTE, 0);
        startdate.set(Calendar.SECOND, 0);

        enddate.set(Calendar.HOUR_OF_DAY, 0);
        enddate.set(Calendar.MINUTE, 0);
        enddate.set(Calendar.SECOND, 0);
    }

    /**
     * Switches between date-only buttons (full day) and date-time buttons (partial day),
     * relabelling the headers to match. Any other checked id changes nothing. The code "0" branch
     * also calls it directly to force the full-day layout without touching the checked state.
     */
    private OnCheckedChangeListener requestToggleListener = new OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
                if (checkedId == R.id.fullDayRadioBtn)
                {
                    findViewById(R.id.startDateTime).setVisibility(View.GONE);
                    findViewById(R.id.endDateTime).setVisibility(View.GONE);
                    findViewById(R.id.entryDate1).setVisibility(View.VISIBLE);
                    findViewById(R.id.entryDate2).setVisibility(View.VISIBLE);
                    setHeaderSectionTitle(R.id.requestStartDateLabel, R.string.start_date, "");  
                    setHeaderSectionTitle(R.id.requestEndDateLabel, R.string.end_date, "");

                } else if (checkedId == R.id.partialDayRadioBtn)
                {
                    findViewById(R.id.startDateTime).setVisibility(View.VISIBLE);
                    findViewById(R.id.endDateTime).setVisibility(View.VISIBLE);
                    findViewById(R.id.entryDate1).setVisibility(View.GONE);
                    findViewById(R.id.entryDate2).setVisibility(View.GONE);     
                    setHeaderSectionTitle(R.id.requestStartDateLabel, R.string.start_date_and_time, "");  
                    setHeaderSectionTitle(R.id.requestEndDateLabel, R.string.end_date_and_time, "");
                }

        }
    };
    /**
     * Uses GONE rather than INVISIBLE, so a hidden view also gives up its layout space; enableView
     * below behaves the same way.
     */
    private void setVisiblity(int resId, boolean isVisible){
        View v = findViewById(resId);
        if(isVisible){
            v.setVisibility(View.VISIBLE);
        }else{
            v.setVisibility(View.GONE);
        }
    }

    private void initSymAmtMaps()
    {
        symAmtRawDisplayMap.put(HOURS_RAW, HOURS_DISPLAY);
        symAmtRawDisplayMap.put(FULL_DAY_RAW, FULL_DAY_DISPLAY);
        symAmtRawDisplayMap.put(HALF_DAY_RAW, HALF_DAY_DISPLAY);

        symAmtDisplayRawMap.put(HOURS_DISPLAY, HOURS_RAW);
        symAmtDisplayRawMap.put(FULL_DAY_DISPLAY, FULL_DAY_RAW);
        symAmtDisplayRawMap.put(HALF_DAY_DISPLAY, HALF_DAY_RAW);
    }
    
    /**
     * Fills the type spinner and registers the listener that reshapes the form for each
     * request-type code. The listener is set before the adapter, so the spinner's initial
     * selection of the first type also goes through it.
     */
    private void loadPage(final RequestTypeListModel typeList)
    {
        final RequestTypeModel[] types = typeList.getRequestTypeListAsArray();
        
        payCodeContainer = findViewById(R.id.payCodeContainer);
        symAmtContainer = findViewById(R.id.symAmtContainer);
        
        // Assign Spinner
        typesSpinner = (Spinner) findViewById(R.id.typesSpinner);
        typesSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                // The adapter holds the RequestTypeModel objects themselves, shown through their
                // toString, so the selected item casts straight back to the model.
                reqTypeModel = (RequestTypeListModel.RequestTypeModel) parentView.getItemAtPosition(position);

                String requestType = reqTypeModel.getRequestType();
                // Defaults restored on every selection: the comment component is hidden and both
                // dividers are shown; only the code "5" branch with paycodes can show the
                // component again.
                commentEditComponent.setVisibility(View.GONE);
                setVisiblity(R.id.dividerDuration, true);  
                setVisiblity(R.id.dividerEndDateContainer, true);
                // Code "1" is an hours request: a single start date-time plus a duration field,
                // with no end date label or date-only buttons.
                if (requestType.equals("1"))
                {                   
                    findViewById(R.id.entryDate2).setVisibility(View.GONE);
                    findViewById(R.id.entryDate1).setVisibility(View.GONE);
                    findViewById(R.id.startDateTime).setVisibility(View.VISIBLE);
                    findViewById(R.id.requestEndDateLabel).setVisibility(View.GONE);
                    findViewById(R.id.requestDuration).setVisibility(View.VISIBLE);
                    setVisiblity(R.id.dividerEndDateContainer, false);  
                    setVisiblity(R.id.dividerDuration, false);
                    selectedSubRequest = null;
                } else if (requestType.equals("0"))
                {
                    // Code "0" uses whole dates only, so the toggle is hidden and the full-day
                    // layout is applied by calling the toggle listener directly.
                    requestToggle.setVisibility(View.GONE);
                    findViewById(R.id.requestEndDateLabel).setVisibility(View.VISIBLE);

                    findViewById(R.id.entryDate2).setVisibility(View.VISIBLE);
                    findViewById(R.id.entryDate1).setVisibility(View.VISIBLE);
                    findViewById(R.id.startDateTime).setVisibility(View.GONE);
                    findViewById(R.id.requestDuration).setVisibility(View.GONE);
                    selectedSubRequest = null; //full day half day ignored
                    requestToggleListener.onCheckedChanged(requestToggle, R.id.fullDayRadioBtn);
                    setVisiblity(R.id.dividerEndDateContainer, false);                                      
                } else if (requestType.equals("4"))
                {
                    // Code "4" only shows the toggle; the date controls change when the user
                    // switches its checked button.
                    requestToggle.setVisibility(View.VISIBLE);
                    selectedSubRequest = null; //full day half day ignored
                } else if(requestType.equals("5"))
                {
                    // Code "5" shows the paycode picker only when the type carries paycodes;
                    // getPayCodes may merge them with the paycodes held by DataFacade. An empty
                    // merged list shows a toast and leaves the spinner's previous adapter in
                    // place.
                    if(types[position].getPayCode().length > 0)
                    {
                        payCodeContainer.setVisibility(View.VISIBLE);
                        paycodeSpinner = (Spinner) findViewById(R.id.paycodeSelector);
                        String[] payCodes = getPayCodes(types[position].getPayCode(), types[position]);
                        if(payCodes != null && payCodes.length > 0)
                        {
                            payCodeAdapter = getAdapter(payCodes);
                            paycodeSpinner.setAdapter(payCodeAdapter);
                        }
                        else
                        {
                            Toast.makeText(NewRequestActivity.this, R.string.there_are_no_paycodes_available, Toast.LENGTH_LONG).show();
                        }
                        paycodeSpinner.setOnItemSelectedListener(onPayCodeSelected);
                        
                        // A non-null comment type shows the typed comment component, and
                        // submitNewRequest then reads type and note from it instead of the plain
                        // text field.
                        String commentTypeStr = reqTypeModel.getCommentType();
                        if(commentTypeStr != null)
                        {
                            commentEditComponent.setItem(commentTypeStr);
                            commentEditComponent.setVisibility(View.VISIBLE);
                        }
                        
                        setVisiblity(R.id.dividerSymAmt, false);                            
                    }

                    
                }

                // Hiding both containers for every other code clears the paycode and amount
                // pickers left behind when the user moves away from a code "5" type.
                if(!requestType.equals("5"))
                {
                    payCodeContainer.setVisibility(View.GONE);
                    symAmtContainer.setVisibility(View.GONE);
                }

                // The reasons field is replaced on each selection; the subtype listener registered
                // later in loadPage indexes into this same field, so its positions match the list
                // currently shown.
                reasons = types[position].getReasons();
                if (reasons != null && reasons.length != 0)
                {
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            NewRequestActivity.this,
                            android.R.layout.simple_spinner_item, reasons);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    subTypesSpinner.setAdapter(adapter);
                    enableView(subTypesRow, true);
                } else
                {
                    enableView(subTypesRow, false);
                }

                // Runs after reqTypeModel is set, so the date button text follows the new type's
                // code, and both dates are reset.
                initializeDates();

                if(reqTypeModel.isCommentSupported()){
                    commentSection.setVisibility(View.VISIBLE);
                }else{
                    commentSection.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView)
            {
                // do nothing
            }
        });
        // ArrayAdapter shows each RequestTypeModel through its toString.
        ArrayAdapter<RequestTypeModel> spinnerArrayAdapter = new ArrayAdapter<RequestTypeModel>(
                this, android.R.layout.simple_spinner_item, types);
        spinnerArrayAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typesSpinner.setAdapter(spinnerArrayAdapter);

        // Sub-Type Spinner
        subTypesRow = (ViewGroup) findViewById(R.id.subTypesRow);
        // These fields are used by the type listener above, so they must be assigned before its
        // first callback.
        subTypesSpinner = (Spinner) findViewById(R.id.subTypesSpinner);
        // With no types, types[0] throws and the catch hides the subtype row. The subtype listener
        // is registered only when the first type has reasons.
        try
        {
            reasons = types[0].getReasons();
            if (reasons != null && reasons.length != 0)
            {
                ArrayAdapter<String> subTypeArrayAdapter = new ArrayAdapter<String>(
                        NewRequestActivity.this,
                        android.R.layout.simple_spinner_item, reasons);
                subTypeArrayAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                subTypesSpinner.setAdapter(subTypeArrayAdapter);
                subTypesSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id)
                    {
                        // The labels Hours, Full Day and Half Day, compared ignoring case, become
                        // the raw codes HOURS, FULL_DAY and HALF_DAY; any other reason is sent as
                        // its own text, for example "half day" becomes HALF_DAY.
                        if (reasons[position].equalsIgnoreCase("Hours"))
                        {
                            selectedSubRequest = "HOURS";
                        } else if (reasons[position]
                                .equalsIgnoreCase("Full Day"))
                        {
                            selectedSubRequest = "FULL_DAY";
                        } else if (reasons[position]
                                .equalsIgnoreCase("Half Day"))
                        {
                            selectedSubRequest = "HALF_DAY";
                        } else
                        {
                            selectedSubRequest = reasons[position];
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent)
                    {
                        // do nothing
                    }
                });
                enableView(subTypesRow, true);
            } else
            {
                enableView(subTypesRow, false);
            }
        } catch (Exception e)
        {
            Log.d(TAG, "This is expected to not work because there are no reasons. In this event, hide the subtypes spinner");
            e.printStackTrace();
            enableView(subTypesRow, false);            
        }
    }
    
    private void enableView(View v, boolean b){
        if(b){
            v.setVisibility(View.VISIBLE);
        }else{
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the type's own paycodes unless DataFacade holds paycode requests, in which case the
     * merged list from assemblePaycodes is returned and symAmts is rebuilt as a side effect.
     */
    protected String[] getPayCodes(String[] globalTimeOffPaycodes,
                                   RequestTypeModel type)
    {
        String[] result = globalTimeOffPaycodes;

        empId.equals(DataFacade.getInstance().getUserId());

        PaycodeModel[] payCodeArray = DataFacade.getInstance().payCodeRequestsArray();
        if(payCodeArray != null && payCodeArray.length != 0){
            result = assemblePaycodes(globalTimeOffPaycodes, type, payCodeArray);
        }
        return result;
    }

    private String[] assemblePaycodes(String[] globalTimeOffPaycodes,
            RequestTypeModel type, PaycodeModel[] payCodeArray)
    {
        // check names against each other, extend paycodes with new entries, using a uniqueness check.
        ArrayList<String> pCodes = new ArrayList<String>();
        // Paycode names from DataFacade go first, in array order and without a uniqueness check;
        // the type's paycodes are appended only when no name matches ignoring case.
        for (int i = 0; i < payCodeArray.length; i++)
        {
            pCodes.add(payCodeArray[i].getName());
        }

        for (int j = 0; j < globalTimeOffPaycodes.length; j++)
        {
            if (isUnique(pCodes, globalTimeOffPaycodes[j]))
            {
                pCodes.add(globalTimeOffPaycodes[j]);
            }
        }

        // A fresh map each call. Because DataFacade names are not de-duplicated, a repeated name
        // keeps a single entry holding the later model's amounts.
        symAmts = new TreeMap<String, String[]>();

        for (int j = 0; j < pCodes.size(); j++)
        {
            String name = pCodes.get(j);
            SymbolicAmount[] symbolicAmountsObjs = null;
            // Index j lines up with payCodeArray only for the first payCodeArray.length names,
            // since those were added first in the same order. For example payCodeArray [A, B] and
            // type paycodes [b, C] give [A, B, C]: b is dropped as a match for B, and C at j = 2
            // takes the request type's amounts.
            if (j < payCodeArray.length)
            {
                symbolicAmountsObjs = payCodeArray[j].getSymbolicAmounts();
            }

            if (symbolicAmountsObjs != null)
            {
                String[] symbolicAmounts = new String[symbolicAmountsObjs.length];
                for (int l = 0; l < symbolicAmountsObjs.length; l++)
                {
                    symbolicAmounts[l] = symbolicAmountsObjs[l].stringAmount;
                }
                // A paycode whose amount list is empty falls back to the request type's amounts.
                if(symbolicAmounts == null || symbolicAmounts.length == 0)
                {
                    symbolicAmounts = getSymAmtsFromRequestType(type);
                }
                symAmts.put(name, symbolicAmounts);
            }
            else
            {
                String[] symbolicAmounts = getSymAmtsFromRequestType(type);
                symAmts.put(name, symbolicAmounts);
            }
        }
        
        // toArray fills the presized array and returns it, keeping the merged order.
        String[] pCodesArray = new String[pCodes.size()];
        return pCodes.toArray(pCodesArray);
    }

    /**
     * Linear scan comparing ignoring case, skipping null entries; true only when no entry matches
     * str.
     */
    private boolean isUnique(ArrayList<String> pCodes, String str)
    {
        for (int i = 0; i < pCodes.size(); i++)
        {
            String pCode = pCodes.get(i);

            if (pCode != null && pCode.equalsIgnoreCase(str))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Turns each amount's display label into its raw code. A label outside Hours, Full Day and
     * Half Day stays as it is.
     */
    private String[] getSymAmtsFromRequestType(RequestTypeModel type)
    {
        // Reads each amount through toString, whereas assemblePaycodes reads the stringAmount
        // field. It depends on symAmtDisplayRawMap having been filled by initSymAmtMaps.
        SymbolicAmount[] symbolicAmounts = type.getSymbolicAmounts();
        String[] symAmtsStr = new String[symbolicAmounts.length];
        for(int j = 0; j < symbolicAmounts.length; j++){
            String tmp = symbolicAmounts[j].toString();
            symAmtsStr[j] = symAmtDisplayRawMap.containsKey(tmp) ? symAmtDisplayRawMap.get(tmp) : tmp;
        }
        return symAmtsStr;
    }

    /**
     * Returns display labels for paycode s, read from symAmts, or from the current request type
     * when symAmts was never built. A name with no map entry gives null. For example [FULL_DAY, X]
     * becomes [Full Day, X].
     */
    protected String[] getSymAmts(String s) {
        String[] strings = symAmts != null ? symAmts.get(s) : getSymAmtsFromRequestType(reqTypeModel);

        String[] result = null;
        if(strings != null){
            int length = strings.length;
            result = new String[length];
            for (int i = 0; i < length; i++) {
                result[i] = symAmtRawDisplayMap.containsKey(strings[i]) ? symAmtRawDisplayMap.get(strings[i]) : strings[i];
            }
        }

        return result;
    }

    /**
     * Builds a string adapter with the platform's simple spinner item and dropdown layouts.
     */
    protected SpinnerAdapter getAdapter(String[] strArr)
    {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(NewRequestActivity.this,
                android.R.layout.simple_spinner_item, strArr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Looks the employee up by id and manager id first. Failing that, it scans the approval list
     * and builds an EmployeesModel from the first entry whose id matches; with no match, model
     * stays null.
     */
    private void setupModelsByEmployeeId(String empId, String managerId)
    {
        this.empId = empId;

        model = DataFacade.getInstance().getEmployee(empId, managerId);
        if(model == null)
        {
            EmployeeApprovalModel[] employees = DataFacade.getInstance().getEmployeeApprovals();

            if(employees != null && employees.length > 0) {
                for (int i = 0; i < employees.length; i++) {
                    // This local shadows the model field, which is why the assignment below goes
                    // through this.model.
                    EmployeeApprovalModel model = employees[i];
                    if (model.getId().equals(empId)) {
                        this.model = new EmployeesModel(model.getId(), model.getName());
                        break;
                    }
                }
            }
        }
    }

    private void submitNewRequest()
    {
        // Set up comment
        if(commentEditComponent.getVisibility() == View.VISIBLE)
        {
            // commentType is a field and is not cleared when the plain text field is used, so it
            // keeps any value set by an earlier call.
            commentType = commentEditComponent.getSelectedItem();
            commentNote = commentEditComponent.getCommentNoteText();
        }
        else
        {
            commentNote = commentEditText.getText().toString();
        }
        
        // A missing comment type defaults to "Comment" with the FeatureConfig build flag set, or when
        // a note was typed (a comment without a type is not sent).
        if(commentType == null && (FeatureConfig.getFeatureConfig().isInforBuild() || commentNote.length() > 0))
        {
            commentType = "Comment";
        }
        // The comment objects are stored in a field before dispatch because every submit method
        // reads commentObjs from there.
        commentObjs = Comment.createSingleCommentObj(commentType, commentNote);
        
                
        // The spinner position is used as an index into this array, so it matches only while this
        // list holds the types in the order the spinner was filled with.
        RequestTypeListModel typeList = RequestTypeListModel.getInstance();
        RequestTypeModel[] types = typeList.getRequestTypeListAsArray();

        if (typesSpinner.getAdapter().getCount() != 0)
        {
            RequestTypeModel type = types[typesSpinner
                    .getSelectedItemPosition()];

            // Dispatch by type code: "5" picks its path from the chosen amount, "1" sends hours,
            // "4" sends an interval, and "0" or any other code sends a full-day request.
            if (type.getRequestType().equals("5"))
            {
                submitGlobalTimeOffRequest(type);
            }else if (type.getRequestType().equals("1"))
            {
                submitHoursRequest(type);
            }
            
            else if (type.getRequestType().equals("4"))
            {
                // Both stay null when neither radio button is checked, and the interval request is
                // then built with null dates.
                Date startParam = null;
                Date endParam = null;

                // Full day sends startdate and enddate moved to midnight; partial day reads the
                // date-time pickers instead of the shared calendars.
                if (requestToggle.getCheckedRadioButtonId() == R.id.fullDayRadioBtn)
                {                    
                    setDatesToWholeDay();
                    startParam = startdate.getTime();
                    endParam = enddate.getTime();
                } else if (requestToggle.getCheckedRadioButtonId() == R.id.partialDayRadioBtn)
                {
                    DateTimeButton startDateButton = (DateTimeButton) findViewById(R.id.startDateTime);
                    startParam = startDateButton.getTime();
                    DateTimeButton endDateButton = (DateTimeButton) findViewById(R.id.endDateTime);
                    endParam = endDateButton.getTime();
                }
                MakeEmployeeIntervalRequest requestInfo = new MakeEmployeeIntervalRequest(
                        model, type, startParam, endParam, selectedSubRequest,
                        commentObjs);
                MakeEmployeeRequestListener listener = new MakeEmployeeRequestListener(
                        this)
                {
                    protected void networkRequestSuccess(Object object)
                    {
                        statusDlg.dismiss();
                        onRequestsSuccessful();
                    }
                };
                HttpNetworkRequest request = new HttpNetworkRequest(requestInfo,
                        listener);
                // The request is submitted before the progress dialog is attached and shown;
                // submitFullDayRequest and submitHalfDayRequest use the same order.
                request.submitRequest();
                listener.statusDlg = new ProgressDialog(this);
                listener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
                listener.showSendMessage();
            }else 
            {
                submitFullDayRequest(type);
            }
           
        }
        else
        {
            Toast.makeText(this,
                    R.string.request_cannot_be_sent_because_type_is_undefined,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Empty text on either date-only button means no date was chosen, so the missing-date alert is
     * shown and nothing is sent. With no sub-request, the constructor without that argument is
     * used.
     */
    private void submitFullDayRequest(RequestTypeModel type)
    {
        if (entryDateButton1.getText().length() < 1
                || entryDateButton2.getText().length() < 1)
        {
            showDialog(DIALOG_NO_DATE_SELECT);
        } else
        {
            MakeEmployeeRequestInfo requestInfo = null;
            if (selectedSubRequest == null)
            {
                requestInfo = new MakeEmployeeRequestInfo(
                        model, type, startdate.getTimeInMillis(),
                        enddate.getTimeInMillis(),commentObjs);

            } else
            {
                requestInfo = new MakeEmployeeRequestInfo(
                        model, type, startdate.getTimeInMillis(),
                        enddate.getTimeInMillis(), selectedSubRequest,commentObjs);
            }

            MakeEmployeeRequestListener listener = new MakeEmployeeRequestListener(
                    this)
            {
                protected void networkRequestSuccess(Object object)
                {
                    statusDlg.dismiss();
                    onRequestsSuccessful();
                }
            };
            HttpNetworkRequest request = new HttpNetworkRequest(requestInfo, listener);
            request.submitRequest();
            
            listener.statusDlg = new ProgressDialog(this);
            listener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
            listener.showSendMessage();
        }
    }
    
    /**
     * Same date check as the full-day path; selectedSubRequest is always passed, which for code
     * "5" is the chosen paycode name.
     */
    private void submitHalfDayRequest(RequestTypeModel type)
    {       
        if (entryDateButton1.getText().length() < 1
                || entryDateButton2.getText().length() < 1)
        {
            showDialog(DIALOG_NO_DATE_SELECT);
        } else
        {
            MakeEmployeeHalfDayRequestInfo requestInfo = new MakeEmployeeHalfDayRequestInfo(
                    model, type, startdate.getTimeInMillis(),
                    enddate.getTimeInMillis(), selectedSubRequest,commentObjs);

            MakeEmployeeRequestListener listener = new MakeEmployeeRequestListener(
                    this)
            {
                protected void networkRequestSuccess(Object object)
                {
                    statusDlg.dismiss();
                    onRequestsSuccessful();
                }
            };
            HttpNetworkRequest request = new HttpNetworkRequest(requestInfo, listener);
            request.submitRequest();
            
            listener.statusDlg = new ProgressDialog(this);
            listener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
            listener.showSendMessage();
        }
    }
    
    private void submitGlobalTimeOffRequest(RequestTypeModel type)
    {
        // Matches substrings of the lower-cased raw code, so FULL_DAY reaches the full-day path,
        // HALF_DAY the half-day path and HOURS the hours path. A null or unmatched value sends
        // nothing and shows no message.
        String symAmt = selectedSymAmt == null ? "" : selectedSymAmt.toLowerCase();
        if(symAmt.contains("full")){
            submitFullDayRequest(type);
        }else if (symAmt.contains("half")){
            submitHalfDayRequest(type);
        }else if (symAmt.contains("hours")){
            submitHoursRequest(type);
        }
    }
    
    private void submitHoursRequest(RequestTypeModel type)
    {
            MakeEmployeeHoursRequestInfo requestInfo = null;

            // An empty or non-numeric duration fails parseDouble and shows the empty-duration
            // toast.
            String durationString = ((EditText) findViewById(R.id.duration)).getText().toString();
            double duration = -1;
            boolean isValid = true;
            try
            {
                duration = Double.parseDouble(durationString);
            } catch (NumberFormatException e)
            {
                isValid = false;
            }

            if (!isValid)
            {
                Toast.makeText(this, R.string.duration_must_not_be_empty, Toast.LENGTH_LONG).show();
            } else if (duration > 24)
            {
                // Only the upper bound is tested, and 24 itself passes.
                Toast.makeText(this,
                                R.string.you_cannot_make_an_hour_request_with_more_than_24_hours_of_duration_,
                                Toast.LENGTH_LONG).show();
            } else
            {
                // Duration valid. Submit request.

                if (type.getRequestType().equals("5"))
                {
                    // Code "5" sends the start and end dates from the date-only buttons, with the
                    // time of day set through the time-only button; other codes send the date-time
                    // picker's start and -1L as the end.
                    requestInfo = new MakeEmployeeHoursRequestInfo(model, type,
                            startdate.getTimeInMillis(), enddate.getTimeInMillis(),
                            duration, selectedSubRequest,commentObjs);
                } else
                {
                    requestInfo = new MakeEmployeeHoursRequestInfo(model, type,
                            dateTimeButton.getCalendar().getTimeInMillis(), -1L, duration,
                            selectedSubRequest,commentObjs);
                }

                MakeEmployeeHoursRequestListener listener = new MakeEmployeeHoursRequestListener(
                        this)
                {
                    protected void networkRequestSuccess(Object object)
                    {
                        statusDlg.dismiss();
                        onRequestsSuccessful();
                    }
                };
                // On this path the progress dialog is shown before the request is submitted.
                listener.statusDlg = new ProgressDialog(this);
                listener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
                listener.showSendMessage();

                new HttpNetworkRequest(requestInfo, listener).submitRequest();
            }
    }

    /**
     * Shows startdate's hour and minute in DEFAULT_TIME format; used at start-up, after a time is
     * picked, and when an hours amount is selected.
     */
    private void updateSimpleDateTimeOnlyBtnText(){
        DateFormat sdf = DateFormatUtil.DEFAULT_TIME;
        startTimeOnlyStr = sdf.format(startdate.getTime());
        startTimeOnlyBtn.setText(startTimeOnlyStr);
    }
    
    /**
     * Each date button stores which date it edits in start_or_end before showDialog, because both
     * ids are served by the same dialog code in onCreateDialog.
     */
    @Override
    public void onClick(View viewClicked)
    {

        if (viewClicked.getId() == R.id.send)
        {
           submitNewRequest();
        }else if(viewClicked.getId() == R.id.entryDate1)
        {
            start_or_end = DIALOG_START_DATE_SELECT;
            showDialog(DIALOG_START_DATE_SELECT);
        }else if(viewClicked.getId() == R.id.entryDate2)
        {
            start_or_end = DIALOG_END_DATE_SELECT;
            showDialog(DIALOG_END_DATE_SELECT);
        }
    }
    
    protected Dialog onCreateDialog(int id) 
    {
        Dialog result;
        //error msgs
        String text;
        // The Activity caches each dialog by id after creation, so the date dialogs are removed
        // after a pick and rebuilt with the new date the next time they are shown.
        String error;
        AlertDialog.Builder builder;
        switch (id) 
        {
            case DIALOG_START_DATE_SELECT:
            case DIALOG_END_DATE_SELECT:
                // Whichever id was requested, start_or_end picks the calendar that seeds the
                // picker; it is cloned so the picker never edits the shared calendar directly.
                Calendar temp_calender = Calendar.getInstance();
                
                if (start_or_end == DIALOG_START_DATE_SELECT) 
                {
                    temp_calender = (Calendar) startdate.clone();
                } 
                else if (start_or_end == DIALOG_END_DATE_SELECT) 
                {
                    temp_calender = (Calendar)enddate.clone();
                }
                // No date-set listener is given here; the positive button set below reads the
                // picker itself and forwards the date to mDateSetListener.
                DatePickerDialog datePicker = new DatePickerDialog(this, null,
                        temp_calender.get(Calendar.YEAR),
                        temp_calender.get(Calendar.MONTH),
                        temp_calender.get(Calendar.DAY_OF_MONTH));
                result = datePicker;
                datePicker.setCancelable(true);
                String okText = getString(R.string.ok);
                datePicker.setButton(DialogInterface.BUTTON_POSITIVE, okText,
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // read the picked date from the dialog's private picker field
                                try
                                {
                                    // If the dialog class has no field by this name,
                                    // getDeclaredField throws, the stack trace is printed and
                                    // neither date changes.
                                    Field mDatePickerField = dialog.getClass()
                                            .getDeclaredField("mDatePicker");

                                    mDatePickerField.setAccessible(true);

                                    DatePicker picker = (DatePicker) mDatePickerField
                                            .get(dialog);

                                    mDateSetListener.onDateSet(picker, picker.getYear(),
                                            picker.getMonth(), picker.getDayOfMonth());
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                            }
                        });

                String cancelText = getString(R.string.cancel);
                datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText,
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // The negative button just cancels the dialog, leaving both dates
                                // unchanged.
                                if (which == DialogInterface.BUTTON_NEGATIVE)
                                    dialog.cancel();
                            }
                        });

                break;
            case DIALOG_NO_DATE_SELECT:
                builder = new AlertDialog.Builder(this);
                text = this.getBaseContext().getString(R.string.ok);
                error = this.getBaseContext().getString(R.string.error);
                // show() both builds and displays the alert; the returned dialog is cached under
                // this id like the others.
                result = builder
                .setTitle(error)
                .setMessage(
                        getString(R.string.you_must_select_both_a_start_date_and_an_end_date))
                        .setPositiveButton(text, null).show();
                break;
            case DIALOG_NO_DATE_TIME_SELECT:
                builder = new AlertDialog.Builder(this);
                text = this.getBaseContext().getString(R.string.ok);
                error = this.getBaseContext().getString(R.string.error);
                result = builder
                .setTitle(error)
                .setMessage(
                        getString(R.string.you_must_select_a_start_date_and_time))
                .setPositiveButton(text, null).show();
                break;
            case TIME_DIALOG_ID:
                // Seeded with startdate's hour and minute; the 12- or 24-hour clock follows the
                // device setting.
                result = new TimePickerDialog(
                        this,
                        mTimeSetListener, startdate.get(Calendar.HOUR_OF_DAY),
                        startdate.get(Calendar.MINUTE),
                        android.text.format.DateFormat.is24HourFormat(getApplicationContext()));
                break;
            default:
                // Any other id goes to the superclass.
                result = super.onCreateDialog(id);
            
        }
        return(result);
    }
    
    /**
     * Keeps the start no later than the end: moving one past the other drags the other to the same
     * day. For example, with start on the 10th and end on the 12th, picking the 15th as start also
     * sets the end to the 15th.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) 
            {
                if(MMCApplication.getInstance().isDebugMode)System.out.println("start_or_end===="+start_or_end);
                // set changes only year, month and day, so after and before compare full instants
                // including the time of day already held by each calendar.
                if (start_or_end == DIALOG_START_DATE_SELECT) 
                {
                    startdate.set(year, monthOfYear, dayOfMonth);
                    if (startdate.after(enddate))
                    {
                        enddate.set(year, monthOfYear, dayOfMonth);
                        setDateButtonText(entryDateButton2, enddate.getTime());
                        // Removing the cached dialog makes the next showDialog rebuild it from the
                        // updated calendar.
                        removeDialog(DIALOG_END_DATE_SELECT);
                    }
                    setDateButtonText(entryDateButton1, startdate.getTime());
                    removeDialog(DIALOG_START_DATE_SELECT);
                } 
                else if (start_or_end == DIALOG_END_DATE_SELECT) 
                {
                    enddate.set(year, monthOfYear, dayOfMonth);
                    if (enddate.before(startdate)) {
                        startdate.set(year, monthOfYear, dayOfMonth);
                        setDateButtonText(entryDateButton1, startdate.getTime());
                        removeDialog(DIALOG_START_DATE_SELECT);
                    }
                    setDateButtonText(entryDateButton2, enddate.getTime());
                    removeDialog(DIALOG_END_DATE_SELECT);
                }
                
            }
        };
   
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
        new TimePickerDialog.OnTimeSetListener()
        {
            // Changes only the hour and minute of startdate; the date and enddate are untouched.
            public void onTimeSet(TimePicker view, int hourOfDay,
                                  int minute)
            {
        
                startdate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                startdate.set(Calendar.MINUTE, minute);
        
                updateSimpleDateTimeOnlyBtnText();
            }
        };
        
    private OnItemSelectedListener onPayCodeSelected = new OnItemSelectedListener()
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            // The paycode name itself becomes the sub-request sent with the request.
            selectedSubRequest = (String) parent.getItemAtPosition(position);
            symAmtContainer.setVisibility(View.VISIBLE);
            String[] symAmts = getSymAmts((String) paycodeSpinner.getSelectedItem());
            // A paycode with an empty amount list hides the amount picker and uses the paycode
            // name as the amount, so submitGlobalTimeOffRequest then matches on the paycode's own
            // text.
            if(symAmts != null && symAmts.length == 0)
            {
                symAmtContainer.setVisibility(View.GONE);
                selectedSymAmt = selectedSubRequest;
            }
            else
            {
                symAmtSpinner = (Spinner) findViewById(R.id.symAmtSelector);
                symAmtSpinner.setAdapter(getAdapter(symAmts));
                symAmtSpinner.setOnItemSelectedListener(onSymAmtSelected);
            }
        } 
        
        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {            
        }

        private SpinnerAdapter getAdapterFromRequestTypes()
        {            
            SymbolicAmount[] sAmts = reqTypeModel.getSymbolicAmounts();
            String[] sArr = new String[sAmts.length];
            
            for(int i = 0; i < sAmts.length; i++)
            {
                sArr[i] = sAmts[i].toString();
            }
            
            return getAdapter(sArr);
        }};
        
    private OnItemSelectedListener onSymAmtSelected = new OnItemSelectedListener()
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            selectedSymAmt = (String) parent.getItemAtPosition(position);
            // The spinner holds display labels, but the submit paths test the raw code, for
            // example FULL_DAY. Another amount is its own label.
            selectedSymAmt = symAmtDisplayRawMap.containsKey(selectedSymAmt) ? symAmtDisplayRawMap.get(selectedSymAmt) : selectedSymAmt;
            // Lower-cased for the same full, half and hours substring tests that
            // submitGlobalTimeOffRequest applies.
            String tmp = selectedSymAmt.toLowerCase();
            
            setVisiblity(R.id.dividerDuration, true);
            
            // Full and half day use date-only buttons with no time or duration. Hours adds the
            // time-only start button and the duration field, labelled Length. Any other value only
            // restores the duration divider.
            if(tmp.contains("full") || tmp.contains("half"))
            {
                findViewById(R.id.entryDate1).setVisibility(View.VISIBLE);
                findViewById(R.id.entryDate2).setVisibility(View.VISIBLE);
                findViewById(R.id.startDateTime).setVisibility(View.GONE);
                findViewById(R.id.endDateTime).setVisibility(View.GONE);             
                findViewById(R.id.startTimeOnly).setVisibility(View.GONE);
                findViewById(R.id.requestDuration).setVisibility(View.GONE);
            }else if(tmp.contains("hours")) // show time only for duration
            {
                findViewById(R.id.entryDate1).setVisibility(View.VISIBLE);
                findViewById(R.id.entryDate2).setVisibility(View.VISIBLE);
                findViewById(R.id.startDateTime).setVisibility(View.GONE);
                findViewById(R.id.endDateTime).setVisibility(View.GONE);             
                findViewById(R.id.startTimeOnly).setVisibility(View.VISIBLE);
                updateSimpleDateTimeOnlyBtnText();
                findViewById(R.id.requestDuration).setVisibility(View.VISIBLE);
                setVisiblity(R.id.dividerDuration, false);
                setHeaderSectionTitle(R.id.durationLabel, R.string.Length, ":");
            }
            
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
            
        } };
        
		/**
		 * Filled by submitNewRequest and read by the submit methods; commentType is never reset
		 * between sends.
		 */
		private String commentType;
		private Comment[] commentObjs;
		private String commentNote;
    
    //response handler
    private void onRequestsSuccessful()
    {
        // The network callback may not run on the UI thread, so setting RESULT_OK and finishing
        // are posted to it; the caller receives RESULT_OK when the activity closes.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
    
    
    /**
     * Formats with DAYOFWEEK_MONTH_DAY. Non-empty button text is what the full-day and half-day
     * submit paths treat as a chosen date.
     */
    private void setDateButtonText(Button button, Date date){
        DateFormat sdf = DateFormatUtil.DAYOFWEEK_MONTH_DAY;
        button.setText( sdf.format(date));
    }
}
