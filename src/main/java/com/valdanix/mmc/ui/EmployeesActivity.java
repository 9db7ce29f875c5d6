/*
 * Shows the manager's employee list from DataFacade, fetching it over the network when it is not
 * yet loaded. Tapping a row opens that employee's dashboard, a long press shows contact details,
 * and search intents filter the list by name. When group punch or group transfer is enabled, a
 * title button toggles a batch mode that shows a checkbox on each row. The checkbox state lives in
 * the adapter's selectedEmps array, which is indexed in step with the employees list and replaced
 * with a fresh array whenever that list is refilled. A group punch sends one request after a
 * confirmation prompt. A group transfer first finds the jobs that all checked employees share,
 * fetches the manager's jobs to get their names, shows a pick list, and then goes through the same
 * punch path with the chosen job id.
 */
package com.valdanix.mmc.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeeSummaryModel;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.InfoFilterFactory;
import com.valdanix.mmc.java.model.employee.AccrualsModel;
import com.valdanix.mmc.java.model.manager.ContactInformation;
import com.valdanix.mmc.java.model.manager.GroupPunchResult;
import com.valdanix.mmc.java.model.manager.ShiftOfferJob;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.GetAccuralByEmployeeInfo;
import com.valdanix.mmc.java.webservices.info.manager.GetEmployeesByManagerInfo;
import com.valdanix.mmc.java.webservices.info.manager.GetJobsByManagerIdInfo;
import com.valdanix.mmc.java.webservices.info.manager.PunchMultipleInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetAccuralByEmployeeListener;
import com.valdanix.mmc.java.webservices.listener.manager.GetEmployeesByManagerListener;
import com.valdanix.mmc.java.webservices.listener.manager.GetJobsByManagerIdListener;
import com.valdanix.mmc.java.webservices.listener.manager.PunchMultipleListener;
import com.valdanix.mmc.ui.dashboard.ImpersonationFeatureSelectionActivity;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The activity is also the list's item click listener, so a plain tap on a row goes to
 * onItemClick.
 */
public class EmployeesActivity extends GenericActivity implements AdapterView.OnItemClickListener {
    /**
     * True while batch mode is on; getView reads it to show the checkboxes and toggleTeamActions
     * reads it to show the group buttons.
     */
    private boolean isTeamSetting = false;
    /**
     * The adapter holds this same list instance, so clearing and refilling it and then calling
     * notifyDataSetChanged redraws the rows; index i here matches selectedEmps[i].
     */
    private ArrayList<EmployeesModel> employees;
    private EmployeeAdapter m_adapter;
    /**
     * Jobs offered in the transfer pick list: transferMultiple's response fills it, onCreateDialog
     * reads it, and pick list item i maps to _selectedJobs.get(i).
     */
    private ArrayList<ShiftOfferJob> _selectedJobs;
    /**
     * Id of the managed dialog that shows the transfer job list through showDialog and
     * onCreateDialog.
     */
    protected final static int DISPLAY_JOBS = 1115;

    public EmployeesActivity() {
        employees = new ArrayList<EmployeesModel>();
        _selectedJobs = new ArrayList<ShiftOfferJob>();
    }

    ImageButton searchBtn = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.employees);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        TextView titleTxt = (TextView) findViewById(R.id.titleName);
        titleTxt.setText(R.string.employees);

        // init serach button
        this.initSearchButton();
        // init team button
        Button bt = (Button) findViewById(R.id.textBtn);

        // The batch button is set up only when at least one of the two group features is enabled;
        // otherwise it keeps whatever state the layout gives it.
        if ((FeatureConfig.featureEnabled("Harmony.Employee.GroupPunch") || FeatureConfig
                .featureEnabled("Harmony.Employee.GroupTransfer"))) {
            bt.setVisibility(View.VISIBLE);
            bt.setText(R.string.batch);
            bt.setBackgroundDrawable(null);
            bt.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Button vButton = ((Button) v);
                    // Each click flips the mode, and the label names what the next click will do:
                    // "cancel" while batch mode is on and "batch" while it is off.
                    if (isTeamSetting) {
                        // chang text
                        String batchText = EmployeesActivity.this.getString(R.string.batch);
                        vButton.setText(batchText);
                        isTeamSetting = false;
                    } else {
                        // chang text
                        String cancelText = EmployeesActivity.this.getString(R.string.cancel);
                        vButton.setText(cancelText);
                        isTeamSetting = true;
                    }
                    toggleTeamActions();
                }

            });
        }

        // The adapter is built on the same employees list instance that refreshEmployeesList and
        // doMySearch fill in place.
        m_adapter = new EmployeeAdapter(this, android.R.layout.simple_list_item_1, employees);

        ListView list = (ListView) findViewById(android.R.id.list);
        list.setAdapter(m_adapter);
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes employees directly because the adapter is backed by that
                // same list.
                ContactInformation[] cInfo = employees.get(position).getContactDetails();
                if (cInfo != null) {
                    displayContactInfo(cInfo);
                } else {
                    Toast.makeText(EmployeesActivity.this, R.string.no_contact_information_found_, Toast.LENGTH_SHORT)
                            .show();
                }
                // Returning true consumes the long press, so the short-click handler does not also
                // fire.
                return true;
            }
        });

        // When DataFacade already holds the employees they are shown at once; otherwise a fetch
        // with a progress dialog runs, and its response refills the list on the UI thread.
        if (!DataFacade.getInstance().employeesLoaded()) {
            getEmployees(true);
        } else {
            this.refreshEmployeesList();
            m_adapter.notifyDataSetChanged();
        }

        // set listener to list item click
        list.setOnItemClickListener(this);

        // Get the search query...
        handleIntent(getIntent());

        // init real group punch transfer button
        findViewById(R.id.groupPunch).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // A non-zero length only means the list has rows, not that any row is checked;
                // punchMultiple checks again against the rows that are actually checked.
                if (m_adapter.selectedEmps.length > 0) {
                    punchMultiple(null);
                } else {
                    Toast.makeText(EmployeesActivity.this, R.string.no_employees_selected, Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.groupTransfer).setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                // As with group punch, transferMultiple itself rejects the case where rows exist
                // but none are checked.
                if (m_adapter.selectedEmps.length > 0) {
                    transferMultiple();
                } else {
                    Toast.makeText(EmployeesActivity.this, R.string.no_employees_selected, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * The button opens the system search UI; the query comes back as an ACTION_SEARCH intent
     * through onNewIntent and handleIntent.
     */
    private void initSearchButton() {
        ImageButton searchBtn = (ImageButton) findViewById(R.id.searchButton);

        searchBtn.setVisibility(View.VISIBLE);
        searchBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                EmployeesActivity.this.onSearchRequested();
            }
        });
    }

    /**
     * A null jobId means a plain group punch; a non-null jobId means a transfer to that job, which
     * changes the request and the wording of the confirmation and result messages.
     */
    private void punchMultiple(final Integer jobId) {
        ArrayList<EmployeeSummaryModel> summary = new ArrayList<EmployeeSummaryModel>();
        // selectedEmps[i] refers to employees.get(i); this holds because both are replaced
        // together whenever the list changes.
        for (int i = 0; i < m_adapter.selectedEmps.length; i++) {
            if (m_adapter.selectedEmps[i]) {
                EmployeesModel em = employees.get(i);
                summary.add(new EmployeeSummaryModel(em.getId(), em.getName(), em.getContextData()));
            }
        }

        PunchMultipleInfo pInfo = null;
        if (jobId == null) {
            // Without a job the request gets only the summaries and -1; with a job the id is also
            // passed, as a string.
            pInfo = new PunchMultipleInfo(summary.toArray(new EmployeeSummaryModel[summary.size()]), -1);
        } else {
            pInfo = new PunchMultipleInfo(summary.toArray(new EmployeeSummaryModel[summary.size()]), -1, jobId
                    .toString());
        }

        // The count is zero when no box is checked, for example a list of three rows that are all
        // unchecked.
        if (summary.size() == 0) {
            Toast.makeText(EmployeesActivity.this, R.string.no_employees_selected, Toast.LENGTH_SHORT).show();
        } else {
            PunchMultipleListener listener = new PunchMultipleListener() {

                // The toast is posted through runOnUiThread so that it is shown on the UI thread
                // whichever thread delivers the callback.
                protected void networkRequestSuccess(final Object result) {
                    // A result of any other type shows nothing.
                    if (result instanceof GroupPunchResult) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                GroupPunchResult r = ((GroupPunchResult) result);
                                if (jobId == null) {
                                    Toast
                                            .makeText(EmployeesActivity.this, r.getResultMessageWithActionName(
                                                    EmployeesActivity.this.getString(R.string.punch),
                                                    EmployeesActivity.this.getString(R.string.punches)),
                                                    Toast.LENGTH_LONG).show();
                                } else {
                                    Toast
                                            .makeText(EmployeesActivity.this, r.getResultMessageWithActionName(
                                                    EmployeesActivity.this.getString(R.string.transfer),
                                                    EmployeesActivity.this.getString(R.string.transfers)),
                                                    Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                    }
                }
            };
            // The request is built here but sent only if the user confirms in promptConfirmation.
            final HttpNetworkRequest request = new HttpNetworkRequest(pInfo, listener);

            if (jobId == null) {
                promptConfirmation(request, getString(R.string.confirm),
                        getString(R.string.perform_group_punch_));
            } else {
                promptConfirmation(request, getString(R.string.confirm),
                        getString(R.string.perform_group_transfer_));
            }
        }
    }

    /**
     * The request is submitted only from the positive button; the negative button and cancelling
     * both just dismiss the dialog, so nothing is sent.
     */
    private void promptConfirmation(final HttpNetworkRequest request, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String okText = this.getString(R.string.ok);
        builder.setMessage(message).setCancelable(true).setTitle(title).setPositiveButton(okText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        request.submitRequest();
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Collects the checked employees, keeps the job ids they all share, and then fetches the
     * manager's jobs so the shared ids can be shown by name.
     */
    private void transferMultiple() {
        ArrayList<Integer> jobs = new ArrayList<Integer>();

        ArrayList<EmployeesModel> emps = new ArrayList<EmployeesModel>();
        for (int i = 0; i < m_adapter.selectedEmps.length; i++) {
            if (m_adapter.selectedEmps[i]) {
                emps.add(employees.get(i));
            }
        }

        if (emps.size() == 0) {
            Toast.makeText(EmployeesActivity.this, R.string.no_employees_selected_, Toast.LENGTH_SHORT).show();
            return;
        }

        // keep only the jobs shared by every selected employee
        int[] jobIds = emps.get(0).getJobs();
        // The first employee's jobs are the candidates, and a null array leaves jobs empty. For
        // example, with A holding [1,2,3], B holding [2,3] and C holding [3,4], the counts are 1
        // for job 1, 2 for job 2 and 3 for job 3, so jobs becomes [3].
        for (int i = 0; jobIds != null && i < jobIds.length; i++) {
            int count = 0;
            for (EmployeesModel model : emps) {
                int[] modelJobs = model.getJobs();
                if (modelJobs != null) {
                    for (int j : modelJobs) {
                        if (j == jobIds[i]) {
                            count++;
                            break;
                        }
                    }
                }
                // Because this test sits inside the per-employee loop, count can equal emps.size()
                // only after the last employee has matched, so a job is added at that point.
                if (count == emps.size()) {
                    jobs.add(new Integer(jobIds[i]));
                }
            }
        }

        // jobs is empty when the checked employees share no job or when the first employee has no
        // jobs.
        if (jobs.size() == 0) {
            Toast.makeText(EmployeesActivity.this, R.string.no_jobs_found_for_given_employees_, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // Jobs are requested by the employee id of the signed-in user.
        GetJobsByManagerIdInfo info = new GetJobsByManagerIdInfo(DataFacade.getInstance().getUserEmployeeModel()
                .getId());
        GetJobsByManagerIdListener listener = new GetJobsByManagerIdListener(this) {

            protected void networkRequestSuccess(final Object result) {
                _selectedJobs.clear();
                // Keeps only the returned jobs whose id is in the shared set, in the order the
                // response gives them.
                for (ShiftOfferJob job : (ShiftOfferJob[]) result) {
                    if (jobs.contains(new Integer(job.getId()))) {
                        _selectedJobs.add(job);
                    }
                }
                // removeDialog drops the cached dialog so that onCreateDialog builds it again from
                // the current _selectedJobs; without it, showDialog would reuse the old list.
                removeDialog(DISPLAY_JOBS);
                showDialog(DISPLAY_JOBS);
            }
        };
        new HttpNetworkRequest(info, listener).submitRequest();
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog;
        switch (id) {
        // Names are built in the same order as _selectedJobs, so the index of the tapped item maps
        // straight to a job.
        case DISPLAY_JOBS:
            String[] jobNames = new String[_selectedJobs.size()];
            for (int i = 0; i < _selectedJobs.size(); i++) {
                jobNames[i] = _selectedJobs.get(i).getLongName();
            }

            String jobsTitle = getString(R.string.jobs);
            dialog = new AlertDialog.Builder(EmployeesActivity.this).setTitle(jobsTitle).setItems(jobNames,
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int item) {
                            // Picking a job runs a group punch with that job id, which is a
                            // transfer; punchMultiple reads the checkbox state as it is at this
                            // moment.
                            punchMultiple(_selectedJobs.get(item).getId());
                        }
                    }).create();
            break;

        default:
            dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }

    // handle request for search
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later calls to getIntent return the search intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String query;

        // Only search intents filter the list; any other intent leaves it as it is.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
            this.doMySearch(query);
        }
    }

    /**
     * Matches case-insensitive substrings against the full DataFacade list, not the currently
     * filtered one; for example, "an" matches both "Dana" and "ANNE". A null or empty query
     * changes nothing, and no match shows a toast and finishes the activity.
     */
    private void doMySearch(String query) {
        if (query != null && query.length() > 0) {
            EmployeesModel ems[] = DataFacade.getInstance().getEmployees();
            ArrayList<EmployeesModel> temp = new ArrayList<EmployeesModel>();
            for (EmployeesModel e : ems) {
                String name = e.getName();
                if (name.toLowerCase().contains(query.toLowerCase())) {
                    temp.add(e);
                }
            }

            if (temp.size() == 0) {
                String noMatchText = this.getString(R.string.no_employees_match_this_name);
                Toast.makeText(this, noMatchText + ": " + query, Toast.LENGTH_LONG).show();
                this.finish();
            } else {
                this.employees.clear();
                this.employees.addAll(temp);
                // A fresh selection array keeps the indices aligned with the new rows and clears
                // every check.
                m_adapter.selectedEmps = new boolean[employees.size()];
                m_adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Copies every cached employee into the list and gives the adapter an all-false selection
     * array of the same length.
     */
    private void refreshEmployeesList() {
        employees.clear();

        EmployeesModel ems[] = DataFacade.getInstance().getEmployees();
        for (EmployeesModel e : ems) {
            employees.add(e);
        }

        m_adapter.selectedEmps = new boolean[employees.size()];
        for (int i = 0; i < m_adapter.selectedEmps.length; i++) {
            m_adapter.selectedEmps[i] = false;
        }

    }

    /**
     * showProgress decides whether a progress dialog is attached to the listener and shown before
     * the request is sent.
     */
    public void getEmployees(boolean showProgress) {
        GetEmployeesByManagerInfo info = new GetEmployeesByManagerInfo(InfoFilterFactory.getInfoFilter(null));
        GetEmployeesByManagerListener listener = new GetEmployeesByManagerListener(this) {

            protected void networkRequestSuccess(Object result) {

                if (result instanceof Vector) {
                    // The loaded flag stays false while the cache is cleared and refilled and
                    // turns true only after every employee is added; a result that is not a Vector
                    // leaves the cache untouched.
                    DataFacade.getInstance().setEmployeesLoaded(false);
                    DataFacade.getInstance().clearEmployees();
                    Vector employeeList = (Vector) result;
                    for (int i = 0; i < employeeList.size(); i++) {
                        DataFacade.getInstance().addEmployee((EmployeesModel) employeeList.elementAt(i));
                    }
                    DataFacade.getInstance().setEmployeesLoaded(true);
                    // The list is rebuilt on the UI thread because the rebuild changes the
                    // adapter's data.
                    EmployeesActivity.this.refreshListOnUIThead();
                }
            }
        };
        HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
        if (showProgress) {
            listener.statusDlg = new ProgressDialog(this);
            listener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
            listener.showSendMessage();
        }
        request.submitRequest();
    }

    /**
     * Always reloads from the network with a progress dialog, even when employees are already
     * cached.
     */
    protected void refresh() {
        this.getEmployees(true);
    }

    private void refreshListOnUIThead() {
        runOnUiThread(new Runnable() {
            public void run() {
                EmployeesActivity.this.refreshEmployeesList();
                if (employees.isEmpty()) {
                    Toast.makeText(EmployeesActivity.this, R.string.no_employees, Toast.LENGTH_LONG).show();
                }
                m_adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Entering batch mode shows each group button only if its feature is enabled, and leaving it
     * hides both; notifyDataSetChanged then redraws the rows so the checkboxes appear or
     * disappear.
     */
    private void toggleTeamActions() {
        if (isTeamSetting) {
            if (FeatureConfig.featureEnabled("Harmony.Employee.GroupPunch")) {
                findViewById(R.id.groupPunch).setVisibility(View.VISIBLE);
            }
            if (FeatureConfig.featureEnabled("Harmony.Employee.GroupTransfer")) {
                findViewById(R.id.groupTransfer).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.groupPunch).setVisibility(View.GONE);
            findViewById(R.id.groupTransfer).setVisibility(View.GONE);
        }
        m_adapter.notifyDataSetChanged();
    }

    private class EmployeeAdapter extends ArrayAdapter<EmployeesModel> {

        private ArrayList<EmployeesModel> items;

        /**
         * Holds one checked flag per row; the activity replaces it whenever the list changes, and
         * it starts empty until the first refresh.
         */
        public boolean[] selectedEmps = new boolean[0];

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        public EmployeeAdapter(Context context, int textViewResourceId, ArrayList<EmployeesModel> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // convertView is reused when it is given; both text views are cleared first, so a
            // recycled row shows nothing stale if the model is null or the setup throws.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) MMCApplication.getInstance().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.employee2, null);
            }
            TextView empName = (TextView) v.findViewById(R.id.name);
            empName.setText(null);
            TextView status = (TextView) v.findViewById(R.id.status);
            status.setText(null);

            EmployeesModel o = items.get(position);
            if (o != null) {
                try {
                    empName.setText(o.getName());

                    String s = o.getStatus();

                    this.configStatus(status, s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            CheckBox employeeCheckBox = (CheckBox) v.findViewById(R.id.checkEmployee);
            if (isTeamSetting) {
                employeeCheckBox.setFocusable(true);
                employeeCheckBox.setVisibility(View.VISIBLE);
                // The listener is set before setChecked, so the change made by setChecked reaches
                // this row's own listener rather than a recycled row's old listener that holds
                // another position.
                employeeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        selectedEmps[position] = isChecked;
                    }

                });
                employeeCheckBox.setChecked(selectedEmps[position]);
                // Rows in batch mode have no padding; rows in normal mode get 20 pixels on each
                // side.
                v.setPadding(0, 0, 0, 0);
            } else {
                employeeCheckBox.setVisibility(View.GONE);
                v.setPadding(20, 20, 20, 20);
            }
            return v;
        }

        private void configStatus(TextView statusT, String s) {
            // The status is hidden when it is null, empty, or the text "null" in any case.
            if (s == null || s.equalsIgnoreCase("null") || s.equalsIgnoreCase("")) {
                statusT.setVisibility(View.GONE);
            } else {
                statusT.setVisibility(View.VISIBLE);
                statusT.setText(s);
            }
        }

        class ViewHolder {
            TextView name;
            TextView status;
        }
    }

    /**
     * When the accruals feature is enabled, the employee's accruals must be cached before the
     * dashboard opens: on a cache hit it opens at once, and on a miss the accruals are fetched,
     * stored, and then the dashboard opens.
     */
    public void onItemClick(AdapterView<?> parent, View view, final int position, long arg3) {

        final EmployeesModel curModelSelected = employees.get(position);
        if (FeatureConfig.featureEnabled("Harmony.Impersonation.Accurals")) {
            AccrualsModel accModel = (AccrualsModel) DataFacade.getInstance().getAccuralTable().get(
                    curModelSelected.getId());
            if (accModel != null) {
                goToEmployeeDash(curModelSelected);
            } else {
                GetAccuralByEmployeeInfo info = new GetAccuralByEmployeeInfo(curModelSelected);
                GetAccuralByEmployeeListener listener = new GetAccuralByEmployeeListener(curModelSelected) {
                    protected void networkRequestSuccess(Object result) {
                        DataFacade.getInstance().addEmployeeAccruals(curModelSelected.getId(), (AccrualsModel) result);
                        goToEmployeeDash(curModelSelected);
                    }
                };
                HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
                request.submitRequest();
            }
        } else {
            goToEmployeeDash(curModelSelected);
        }
    }

    /**
     * Passes the employee id and context data to the dashboard, using request code 1.
     */
    private void goToEmployeeDash(EmployeesModel curModelSelected) {
        Intent intent = new Intent(this, ImpersonationFeatureSelectionActivity.class);
        intent.putExtra("employeeId", curModelSelected.getId());
        intent.putExtra("contextData", curModelSelected.getContextData());
        startActivityForResult(intent, 1);
    }
}
