/*
 * Base for schedule screens: resolves whose schedule is shown, builds the options menu, adds
 * request, open-shift and swap rows to layouts, and creates the dialogs those rows open. onCreate
 * picks the employee from intent extras or the data facade and sets the impersonation flag, and
 * the menu items depend on that flag and on feature switches. Rows carry a dialog id, and
 * showDialog leads to onCreateDialog, which reads the request, open shifts or employee stored
 * earlier through the setters, so a setter must run before its dialog is shown. A swap request
 * uses the shift stored by setShift and closes the screen with result 11117 on success.
 */
package com.valdanix.mmc.ui.shift;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.settings.DateFormatUtil;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.java.model.employee.ScheduleShiftSegmentsModel;
import com.valdanix.mmc.java.model.employee.SwapShiftRequestModel;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.webservices.info.employee.MakeShiftSwapRequestInfo;
import com.valdanix.mmc.java.webservices.listener.employee.MakeShiftSwapRequestListener;
import com.valdanix.mmc.ui.DialogCreator;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.mmc.ui.NewRequestActivity;
import com.valdanix.mmc.ui.shift.lineitems.UnscheduledLineItem;

import java.text.DateFormat;
import java.util.ArrayList;

public abstract class GenericScheduleActivity extends GenericActivity implements IGenericSchedule
{
    /**
     * Shared day-of-week, month and day format for classes in this package.
     */
    static DateFormat sdf = DateFormatUtil.DAYOFWEEK_MONTH_DAY;
    private static final String CONTEXT_DATA = "contextData";
    private static final String EMPLOYEE_ID = "employeeId";

    /**
     * Key of the parameter that tells which mode the schedule activity is in.
     */
    public static final String SCHEDULE_TYPE_KEY = "scheduleView";
    /**
     * represents the month mode, or the four weeks mode.
     */
    public static final int SCHEDULE_TYPE_MONTH = 1;
    /**
     * represents the multiple week mode.
     */
    public static final int SCHEDULE_TYPE_PERIOD = 0;

    protected EmployeesModel employeeModel = null;

    protected String contextData;
    protected String employeeId;
    protected String employeeName;

    /**
     * Menu item ids matched in onOptionsItemSelected.
     */
    private final static int MENU_ITEM_NEW_REQUEST = 91115;
    private final static int MENU_ITEM_SHIFT_SIGNUP = 91116;
    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog.
     */
    protected final static int DIALOG_REQUEST_DETAILS = 111115;
    protected final static int DIALOG_SHIFT_SIGNUP = 111116;
    protected final static int DIALOG_OPEN_SHIFTS = 111117;
    protected final static int DIALOG_SHIFT_SIGNUP_CONFIRM = 111118;

    /**
     * Builds the shift signup dialogs for this activity.
     */
    private ShiftSignupDialogFactory shiftSignupDialog = new ShiftSignupDialogFactory(this);

    private GenericScheduleViewFactory viewFactory;
    /**
     * Shift chosen for a swap; stored by setShift and read by doSwapRequest.
     */
    private ScheduleShiftModel dialogShift;

    /**
     * List the open-shifts dialog is built from; onCreateDialog reads its size, so it must be set
     * before that dialog is shown.
     */
    private ArrayList<ScheduleShiftModel> _openShifts;

    private ApprovalModal _request;
    private ScheduleShiftModel _shiftToSignUp;
    private LinearLayout _linearRequestItem;
    private ScheduleShiftModel _schedule;
    private ScheduleShiftSegmentsModel _segment;
    public EmployeesModel getEmployeeModel()
    {
        return employeeModel;
    }

    /**
     * Open shifts gathered for this screen; copied into _openShifts when the signup menu item is
     * picked.
     */
    protected ArrayList<ScheduleShiftModel> allopenShifts = new ArrayList<ScheduleShiftModel>();
    
    public ArrayList<ScheduleShiftModel> getAllopenShifts() {
		return allopenShifts;
	}

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        viewFactory = new GenericScheduleViewFactory(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Get the selected employee's id through the intent (this is the
        // impersonation part).
        // This will be due to the managers selecting an employee from the team
        // screen.
        Intent intent = getIntent();

        employeeId = intent.getStringExtra(EMPLOYEE_ID);
        contextData = intent.getStringExtra(CONTEXT_DATA);
        employeeName = intent.getStringExtra("employeeName");
        // With a name extra, the model is built from the extras alone with no lookup, and the
        // impersonation flag stays false on this path.
        if (employeeName != null)
        {
            employeeModel = new EmployeesModel(employeeId, employeeName);
            employeeModel.setContextData(contextData);
        }
        else
        {
            if (employeeId != null)
            {
                // An id without a name is looked up together with the context data from the
                // intent.
                employeeModel = DataFacade.getInstance().getEmployee(employeeId, contextData);
            }
            else
            {
                employeeModel = DataFacade.getInstance().getUserEmployeeModel();
            }

            // Impersonation is set only when an id was passed and the looked-up model carries that
            // same id; with no id extra, the user's own model is shown without it.
            if (employeeId != null && employeeId.equals(employeeModel.getId()))
            {
                isImpersonation = true;
            }

            // The fields are overwritten from the model, so later code reads the model's values
            // rather than the raw extras.
            employeeId = employeeModel.getId();
            employeeName = employeeModel.getName();
            contextData = employeeModel.getContextData();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        String s;
        s = getString(R.string.schedule);
        ((TextView) findViewById(R.id.titleName)).setText(s);

        // Looked up here, once the subclass has set its layout. Layouts without a name view are
        // allowed.
        if (findViewById(R.id.name) != null)
        {
            TextView name = (TextView) findViewById(R.id.name);
            name.setText(employeeModel.getName());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Without impersonation, new requests depend on the employee requests feature; while
        // impersonating, they depend on the separate impersonation request feature.
        if (canCreateNewRequest())
        {
            menu.add(0, MENU_ITEM_NEW_REQUEST, 0, R.string.new_request)
                    .setIcon(android.R.drawable.ic_menu_revert);
        }

        // Shift signup is never offered while impersonating.
        if (canCreateShiftSignup())
        {
            menu.add(0, MENU_ITEM_SHIFT_SIGNUP, 0, R.string.shift_signup)
                    .setIcon(R.drawable.ic_menu_shift_signup);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Starts false and is set only in onCreate; both menu checks read it.
     */
    private boolean isImpersonation = false;

    private boolean canCreateNewRequest()
    {
        return (!isImpersonation && FeatureConfig.featureEnabled("Harmony.Employee.Requests"))
                || (isImpersonation && FeatureConfig.featureEnabled("Harmony.Impersonation.Request.MakeNewRequest"));
    }

    private boolean canCreateShiftSignup()
    {
        return !isImpersonation && FeatureConfig.featureEnabled("Harmony.Employee.ShiftSignUp");
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == MENU_ITEM_NEW_REQUEST)
        {
            Intent intent = new Intent(this, NewRequestActivity.class);
            intent.putExtra(EMPLOYEE_ID, employeeModel.getId());
            intent.putExtra(CONTEXT_DATA, employeeModel.getContextData());
            startActivity(intent);
        }
        else if (item.getItemId() == MENU_ITEM_SHIFT_SIGNUP)
        {
            // Takes the current open shifts for the dialog about to be built.
            this._openShifts = allopenShifts;
            // Managed dialogs are cached once created; removing it first makes onCreateDialog
            // rebuild it with this list.
            removeDialog(DIALOG_OPEN_SHIFTS);
            showDialog(DIALOG_OPEN_SHIFTS);
        }

        // Every item, including these two, is passed on to the superclass afterwards.
        return super.onOptionsItemSelected(item);
    }

    protected void addRequestToContainer(LinearLayout lo, ApprovalModal request)
    {
        LayoutInflater systemService = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The row opens DIALOG_REQUEST_DETAILS, which onCreateDialog builds from the request
        // stored by setRequest.
        View requestItem = viewFactory.createRequestItem(request, DIALOG_REQUEST_DETAILS);
        lo.addView(requestItem);
    }

    protected void addUnscheduledToContainer(LinearLayout lo, ArrayList<ScheduleShiftModel> openShifts)
    {
        // The row opens DIALOG_OPEN_SHIFTS for the given open shifts.
        UnscheduledLineItem unscheduledLineItem = new UnscheduledLineItem(openShifts, DIALOG_OPEN_SHIFTS, this);

        View requestItem = viewFactory.createUnscheduledView(unscheduledLineItem);
        lo.addView(requestItem);
    }

    protected void addSwapsToContainer(LinearLayout lo, SwapShiftRequestModel swap)
    {
        Intent i = new Intent(this, ShiftSwapDetailsActivity.class);
        // The details screen receives the swap's request id under the "id" key.
        i.putExtra("id", swap.getRequestId());

        View requestItem = viewFactory.createSwapItem(swap, i);
        lo.addView(requestItem);
    }

    private String getSegmentJob(ScheduleShiftSegmentsModel segment)
    {
        // A null job description falls back to "REG".
        String job = segment.jobDescription;
        if (job == null)
        {
            job = "REG";
        }

        return job;
    }

    private void doSwapRequest(String comment)
    {
        // The user's own shift comes from the application messenger; dialogShift is the shift
        // asked for, so setShift must have run first.
        ScheduleShiftModel myShift = AndroidApplicationMessenger.getInstance().myShiftModel;

        MakeShiftSwapRequestInfo info = new MakeShiftSwapRequestInfo(myShift.id, dialogShift.id, comment, "");

        MakeShiftSwapRequestListener listener = new MakeShiftSwapRequestListener(this)
        {
            protected void networkRequestSuccess(Object result)
            {
                // The toast and finish are posted to the UI thread, where views and activity state
                // are changed.
                runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        Toast.makeText(GenericScheduleActivity.this, R.string.shift_swap_request_sent_successfully_, Toast.LENGTH_LONG).show();
                        // Sets result 11117 before the screen closes.
                        setResult(11117);
                        finish();
                    }
                });
            }
        };

        HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
        listener.showSendMessage(getString(R.string.submitting_shift_swap_request_));
        request.submitRequest();
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        LayoutInflater systemService = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        Dialog dialog;

        switch (id)
        {
        case DIALOG_REQUEST_DETAILS:
            LayoutInflater lli = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            LinearLayout requestItem = (LinearLayout) lli.inflate(R.layout.request_summary, null);
            dialog = DialogCreator.CreateRequestSummaryDialog(this, requestItem, _request);
            break;
        case DIALOG_OPEN_SHIFTS:
            // An empty list gives the no-open-shifts dialog, otherwise the list dialog;
            // _openShifts must not be null here.
            dialog = (_openShifts.size() == 0) ? shiftSignupDialog.noOpenShiftDialog(false) : shiftSignupDialog.openShiftListDialog(_openShifts);
            break;
        case DIALOG_SHIFT_SIGNUP_CONFIRM:
            // The confirmation uses the id of the employee shown on this screen.
            dialog = shiftSignupDialog.confirmDialog(employeeModel.getId());
            break;
        default:
            // Any other id, including DIALOG_SHIFT_SIGNUP, goes to the superclass.
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    public void setRequest(ApprovalModal request)
    {
        _request = request;
    }

    public void setOpenShifts(ArrayList<ScheduleShiftModel> openShifts)
    {
        _openShifts = openShifts;
    }

    public void setShift(ScheduleShiftModel shift)
    {
        dialogShift = shift;
    }

    public void refreshPage()
    {
        // Delegates to refresh().
        refresh();
    }

    public void setSegment(ScheduleShiftSegmentsModel segment)
    {
        _segment = segment;
    }
    
    public ScheduleShiftSegmentsModel getSegment()
    {
        return _segment;
    }
    
    public void setSchedule(ScheduleShiftModel schedule)
    {
        _schedule = schedule;
    }

}
