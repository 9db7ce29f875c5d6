/*
 * Shows one approval item taken from the shared application messenger and lets a manager approve,
 * unapprove or reject it after a confirmation dialog. onCreate reads the model, sets the buttons
 * from its status and calls loadSummary. loadSummary either fetches request details first or goes
 * straight to populateSummary, which fills the status and date fields and then appends property
 * and comment rows to mainlayout. A button click stores the clicked view and opens the dialog.
 * Confirming runs doApprovalAction, which picks the web request from the button's id and label;
 * its success callbacks update the model's status, the status text and the buttons on the UI
 * thread.
 */
package com.valdanix.mmc.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.settings.DateFormatUtil;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.java.model.Comment;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.GetRequestDetailInfo;
import com.valdanix.mmc.java.webservices.info.manager.ApprovalActionInfo;
import com.valdanix.mmc.java.webservices.info.manager.ApproveApprovalsInfo;
import com.valdanix.mmc.java.webservices.info.manager.RejectApprovalsInfo;
import com.valdanix.mmc.java.webservices.info.manager.RemoveApprovalsInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetRequestDetailListener;
import com.valdanix.mmc.java.webservices.listener.manager.ApprovalActionListener;
import com.valdanix.mmc.utils.MobileConnectConstants;
import com.valdanix.mmc.utils.RequestDisplayValues;

import java.text.DateFormat;
import java.util.Locale;
import java.util.Vector;

public class ApprovalSummaryActivity extends GenericActivity implements View.OnClickListener{

    /**
     * Dialog id passed to showDialog and matched in onCreateDialog; the dialog is removed after
     * either answer, so each click builds it again from the current button label.
     */
    private static final int DIALOG_APPROVE_CONFIRM = 5;

	/**
	 * Shared approval model read in onCreate; updateButtonStatus and populateSummary dereference
	 * it without a null check.
	 */
	ApprovalModal approvalModel = null;
	Button approvalButton;
	Button rejectButton;
	private TextView status;
	/**
	 * Last clicked button, set in onClick before the dialog opens; onCreateDialog reads its label,
	 * and doApprovalAction reads its id and label.
	 */
	private View currentClickedApproveButton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.valdanix.mmc.core.R.layout.approval_summary);
		// Must run before updateButtonStatus and loadSummary, which both read the model.
		approvalModel = AndroidApplicationMessenger.getInstance().getApprovalRelay();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((TextView)findViewById(com.valdanix.mmc.core.R.id.titleName)).setText(com.valdanix.mmc.core.R.string.approval_summary);

		// The name extra is optional; when it is absent, the name view keeps the text from the
		// layout.
		String name = getIntent().getStringExtra("employee_name");
		if (name != null) {
			TextView employeeName = (TextView) findViewById(com.valdanix.mmc.core.R.id.name);
	        employeeName.setText(name);
		}


		approvalButton = (Button) findViewById(com.valdanix.mmc.core.R.id.approveButton);
		approvalButton.setOnClickListener(this);
		rejectButton = (Button) findViewById(com.valdanix.mmc.core.R.id.rejectButton);
		rejectButton.setOnClickListener(this);
		// Needs both buttons assigned first; it does not touch status, so it can run before status
		// is looked up.
		updateButtonStatus();

		// Must be assigned before loadSummary, because populateSummary writes the status text.
		status = (TextView) findViewById(com.valdanix.mmc.core.R.id.status);

		loadSummary();
	}
	@Override
	public void onClick(View v) {

		// Both buttons share this handler, so the clicked view is kept for the dialog and the
		// action to tell them apart.
		currentClickedApproveButton = v;
		showDialog(DIALOG_APPROVE_CONFIRM);
    }

	private void loadSummary(){

	    // Details are fetched at most once, and only on WFS builds when the type lowercases to
	    // exactly "timeoffrequest" (so "GlobalTimeOffRequest" does not match). In every other case
	    // the screen is filled at once from the model as it stands.
	    if (!approvalModel.isPropertiesLoaded && approvalModel.getType().toLowerCase(Locale.US).equals("timeoffrequest") && FeatureConfig.getFeatureConfig().isWFSBuild()) {
	        GetRequestDetailInfo info = new GetRequestDetailInfo(approvalModel.getId());
	        GetRequestDetailListener listener = new GetRequestDetailListener(approvalModel, this){
                @Override
                protected void networkRequestSuccess(Object result) {
                    // Views are updated on the main thread. Setting the flag first means a later
                    // loadSummary skips the fetch.
                    runOnUiThread(new Runnable(){
                        public void run() {
                            approvalModel.isPropertiesLoaded=true;
                            populateSummary();
                        }
                    });
                }
	        };

            HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
            // The progress message is shown before submitting, and the same listener later
            // receives the result.
            listener.showSendMessage(getString(com.valdanix.mmc.core.R.string.fetching_approval_details_));
            request.submitRequest();

	    }else{
	        populateSummary();
	    }
	}

	private void populateSummary(){

        String displayStatus = approvalModel.getDisplayStatus();
        // Only a "rejected" status in any case is swapped for the localized alternative; any other
        // status is shown as given.
        if (displayStatus.equalsIgnoreCase("rejected")){
            displayStatus = getString(com.valdanix.mmc.core.R.string.rejectedAlternative);
        }
        status.setText(displayStatus);

        // Default format for the start date, and also for the end date when the request contains
        // hours; Infor builds use date and time instead of month and day.
        DateFormat sdf = DateFormatUtil.MONTH_DAY_FORMAT;
        if (FeatureConfig.getFeatureConfig().isInforBuild()){
            sdf = DateFormatUtil.DATE_AND_TIME_FORMAT;
        }

        TextView Startdate = (TextView) findViewById(com.valdanix.mmc.core.R.id.startdate);
        Startdate.setText(sdf.format(approvalModel.getStartDate()));
        TextView Enddate = (TextView) findViewById(com.valdanix.mmc.core.R.id.enddate);

        // An hour request shows only its start date and time; the end date fields are hidden
        if (approvalModel.getType().equals(MobileConnectConstants.TIME_OFF_HOUR_REQUEST)) {
            // Overwrites the text set above with date and time, whatever the build.
            Startdate.setText(DateFormatUtil.DATE_AND_TIME_FORMAT.format(approvalModel.getStartDate()));
            Enddate.setVisibility(View.GONE);
            findViewById(com.valdanix.mmc.core.R.id.endDateLabel).setVisibility(View.GONE);
            findViewById(com.valdanix.mmc.core.R.id.endDateDivider).setVisibility(View.GONE);
        }else{
            DateFormat dateWithTime = DateFormatUtil.DATE_AND_TIME_FORMAT;
            String startDateTxt;
            String endDateTxt;
            // Three layouts follow. With hours, the start shows date and time and the end uses
            // sdf. When both times are exactly "00:00:00", both dates use month and day as a plain
            // range. Any other pair, e.g. start "09:00:00" with end "00:00:00", shows date and
            // time for both.
            if (approvalModel.containsHours()){
                ((TextView) findViewById(com.valdanix.mmc.core.R.id.startDateLabel)).setText(com.valdanix.mmc.core.R.string.start_date_and_time);
                startDateTxt = dateWithTime.format(approvalModel.getStartDate());
                endDateTxt = sdf.format(approvalModel.getEndDate());
            }else {
                if (approvalModel.getStartTime().equals("00:00:00") && approvalModel.getEndTime().equals("00:00:00")) {
                    //Date range
                    ((TextView) findViewById(com.valdanix.mmc.core.R.id.startDateLabel)).setText(com.valdanix.mmc.core.R.string.start_date);
                    DateFormat dateFormat = DateFormatUtil.MONTH_DAY_FORMAT;
                    startDateTxt = dateFormat.format(approvalModel.getStartDate());
                    endDateTxt = dateFormat.format(approvalModel.getEndDate());
                } else {
                    //Request with start and end times
                    ((TextView) findViewById(com.valdanix.mmc.core.R.id.startDateLabel)).setText(com.valdanix.mmc.core.R.string.start_date_and_time);
                    ((TextView) findViewById(com.valdanix.mmc.core.R.id.endDateLabel)).setText(com.valdanix.mmc.core.R.string.end_date_and_time);
                    startDateTxt = dateWithTime.format(approvalModel.getStartDate());
                    endDateTxt = dateWithTime.format(approvalModel.getEndDate());
                }
            }
            Startdate.setText(startDateTxt);
            Enddate.setText(endDateTxt);
        }
        // Both calls append rows and nothing clears earlier ones; in the shown flow
        // populateSummary runs once per screen.
        populateExtras();
        populateComment();
	}

    @Override
    protected Dialog onCreateDialog(int id) {

        // Returns no dialog when there is no model or no clicked button yet, for example if the
        // system asks for the dialog before any click.
        if (approvalModel == null || currentClickedApproveButton == null) {
            return null;
        }
        
        // Final copy so the anonymous button listeners can remove this dialog.
        final int dialog_id = id;
        Dialog d;
        switch (id) {
        case DIALOG_APPROVE_CONFIRM:
            String title = ((Button) currentClickedApproveButton).getText().toString();
            // Built from the button label, e.g. the label "Approve" gives the first string, "
            // approve ", then the second string.
            String message = getString(com.valdanix.mmc.core.R.string.are_you_sure_you_want_to) + " " +title.toLowerCase()+ " " + getString(com.valdanix.mmc.core.R.string.this_item_);
            String confirmText = getString(com.valdanix.mmc.core.R.string.confirm); 
            d = new AlertDialog.Builder(this).setTitle(title + " "+confirmText).setMessage(message).setPositiveButton(com.valdanix.mmc.core.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    doApprovalAction();
                    // Removing the dialog drops the cached instance, so the next showDialog
                    // rebuilds it with the label shown then (after an unapprove, the label changes
                    // back to approve).
                    removeDialog(dialog_id);
                }
            }).setNegativeButton(com.valdanix.mmc.core.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) { 
                    removeDialog(dialog_id);
                }
            }).create();
            break;
        default:
            // Other ids go to the base class.
            d = super.onCreateDialog(id);
            break;
        }
        return d;
    }

    /**
     * Rejected or retracted: both buttons are hidden. Approved: reject is hidden, and the approve
     * button becomes Unapprove only if canUnApprove, otherwise it is hidden. Any other status
     * shows approve, plus reject when canReject.
     */
    private void updateButtonStatus() {

        final int gone = View.GONE;
        // Compared case-insensitively; "approved" here must match the value that the approve
        // success callback writes.
        String strStatus = approvalModel.getStatus();

        if (strStatus.equalsIgnoreCase("rejected") || strStatus.equalsIgnoreCase("retracted")) {
            rejectButton.setVisibility(gone);
            approvalButton.setVisibility(gone);
            return;
        }

        if (strStatus.equalsIgnoreCase(getApprovedString())) {
            rejectButton.setVisibility(gone);
            if (approvalModel.canUnApprove()) {
                approvalButton.setVisibility(View.VISIBLE);
                approvalButton.setText(com.valdanix.mmc.core.R.string.unapprove);
            } else {
                approvalButton.setVisibility(gone);                
            }
        } else {
            rejectButton.setVisibility(approvalModel.canReject() ? View.VISIBLE : gone);
            approvalButton.setVisibility(View.VISIBLE);
            // Case-sensitive type check; timecards get the approve text from StringConstants, and
            // all other types get the generic label.
            if (approvalModel.getType().equals("Timecard")) {
                approvalButton.setText(StringConstants.getApproveText(true));
            } else {
                approvalButton.setText(com.valdanix.mmc.core.R.string.approval_summary_approve);
            }
        }
    }

    /**
     * Single source for the approved status string, used both to write the status on success and
     * to test it in updateButtonStatus.
     */
    private String getApprovedString() {
        return "approved";
    }

    /**
     * Expects the clicked view to be one of the two buttons; only those ids assign the request
     * info and listener used at the end.
     */
    private void doApprovalAction() {

        ApprovalActionInfo info = null;
        ApprovalActionListener listener = null;

        if (currentClickedApproveButton.getId() == com.valdanix.mmc.core.R.id.approveButton) {
            Button button = ((Button)currentClickedApproveButton);
            String buttonText = button.getText().toString();
            // The button's label decides the action. Any label other than "APPROVE", the approve
            // label or the timecard approve text is taken as unapprove. Labels set in
            // updateButtonStatus must stay in step with this check.
            if ( buttonText.equalsIgnoreCase("APPROVE") || buttonText.equalsIgnoreCase(getString(com.valdanix.mmc.core.R.string.approval_summary_approve)) || (buttonText.equalsIgnoreCase(StringConstants.getApproveText(true)))) {
                info = new ApproveApprovalsInfo(approvalModel.getId());
                // On success the status becomes "approved", a toast is shown, the buttons are
                // refreshed and the screen is closed.
                listener = new ApprovalActionListener(this){
                    protected void networkRequestSuccess(Object result){
                        runOnUiThread(new Runnable(){
                            public void run() {
                                approvalModel.setStatus(getApprovedString());
                                status.setText(approvalModel.getDisplayStatus());
                                Toast.makeText(ApprovalSummaryActivity.this, com.valdanix.mmc.core.R.string.approve_successful_, Toast.LENGTH_SHORT).show();
                                updateButtonStatus();
                                finish(); 
                            }
                        });
                    }
                };
            } else { //UNAPPROVE
                info = new RemoveApprovalsInfo(approvalModel.getId());
                listener = new ApprovalActionListener(this){
                    protected void networkRequestSuccess(Object result){
                        runOnUiThread(new Runnable(){
                            public void run() {
                                // The localized unapproved status matches none of the checks in
                                // updateButtonStatus, so it takes the last branch: approve shows
                                // again, and reject too if canReject. The screen stays open.
                                approvalModel.setStatus(getString(com.valdanix.mmc.core.R.string.unapproved));
                                status.setText(approvalModel.getDisplayStatus());
                                updateButtonStatus();
                            }
                        });
                        
                    }
                };
            }
        } 
        else if (currentClickedApproveButton.getId() == com.valdanix.mmc.core.R.id.rejectButton) {
            info = new RejectApprovalsInfo(approvalModel.getId());
            listener = new ApprovalActionListener(this){
                protected void networkRequestSuccess(Object result){
                    runOnUiThread(new Runnable(){
                        public void run() {
                            // The status is set to the localized rejected string and the screen
                            // closes after the toast. Both buttons are hidden only if that string
                            // equals "rejected" ignoring case.
                            approvalModel.setStatus(getString(com.valdanix.mmc.core.R.string.rejectedAlternative));
                            status.setText(approvalModel.getDisplayStatus());
                            String notApproved = getString(com.valdanix.mmc.core.R.string.successfully_not_approved);
                            Toast.makeText(ApprovalSummaryActivity.this, notApproved, Toast.LENGTH_SHORT).show();
                            updateButtonStatus();
                            finish();
                        }
                    });

                }
           };
        }

        HttpNetworkRequest httprequest = new HttpNetworkRequest(info, listener);
        // One path serves all three actions: the progress message is shown, then the request is
        // submitted with the chosen listener.
        listener.showSendMessage(getString(com.valdanix.mmc.core.R.string.submitting_));
        httprequest.submitRequest();
    }

    /**
     * Adds each property name/value of the approval as a row.
     */
    private void populateExtras() {

        // Keys and values are parallel vectors matched by index, so the values vector needs at
        // least as many entries as the keys. For GlobalTimeOffRequest items, both are mapped to
        // display text first.
        for (int i = 0 ; i < approvalModel.getPropertyKey().size() ; i++){
            String name = approvalModel.getPropertyKey().elementAt(i).toString();
            String value = approvalModel.getPropertyValue().elementAt(i).toString();
            if (approvalModel.getType().equals("GlobalTimeOffRequest")) {
                name = RequestDisplayValues.getDisplayName(name);
                value = RequestDisplayValues.getDisplayValue(value);
            }
            addRow(name, value);
        }
    }

    /**
     * Each comment adds two rows: its type under the Comment label, then its note under the Note
     * label. A null model or null list adds nothing.
     */
    private void populateComment() {

        if (approvalModel != null) {
            Vector comments = approvalModel.getComments();
            if (comments != null) {

                for (int i = 0; i < comments.size(); i++) {
                    Comment c = (Comment) comments.get(i);
                    addRow(getString(com.valdanix.mmc.core.R.string.comment), c.commentType);
                    addRow(getString(com.valdanix.mmc.core.R.string.note), c.commentNote);
                }
            }
        }
    }

	/**
	 * Each call appends a divider, then the value in the large style, then the name in the small
	 * style below it. The value therefore sits above its label, in call order.
	 */
	private void addRow(String name, String value){
	    ViewGroup main = (ViewGroup) findViewById(com.valdanix.mmc.core.R.id.mainlayout);
	    View divider = getLayoutInflater().inflate(com.valdanix.mmc.core.R.layout.style_r7_list_divider, null);
	    main.addView(divider);
	    //value
	    TextView valueView = new TextView(this);
        valueView.setTextAppearance(this, com.valdanix.mmc.core.R.style.DataGroupLineItemLarge);
	    valueView.setText(value);
        main.addView(valueView);
	    //name
        TextView nameView = new TextView(this);
        nameView.setTextAppearance(this, com.valdanix.mmc.core.R.style.DataGroupLineItemSmall);
        nameView.setText(name);
        main.addView(nameView);
	}

    /**
     * Passes -1 for the width.
     */
    private TableRow getTableRow ( String label, String value) {
        return getTableRow(label,value,-1);
    }

    private TableRow getTableRow ( String label, String value, int width) {

        TableRow row = new TableRow(this);
        row.setWeightSum(3);

        TextView codeName = new TextView(this);
          
        codeName.setGravity(Gravity.RIGHT);
          
        int padding_in_dp = 5;
        final float scale = getResources().getDisplayMetrics().density;
        // Converts dp to px, rounding to the nearest pixel: 5 dp at density 2.0 gives 10.5, which
        // truncates to 10 px. The label's left margin is double that, 20 px.
        int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
          
        codeName.setPadding(padding_in_px, padding_in_px, padding_in_px, padding_in_px);
          
        codeName.setTextColor(Color.BLACK);
          
        codeName.setGravity(Gravity.RIGHT);

        codeName.setText(label);
          
        // A width of 0 with a weight splits the row by weight: the label gets 1 of the row's
        // weight sum of 3, and the value below gets 2.
        TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        params.setMargins(padding_in_px * 2, 0, 0, 0);
        codeName.setLayoutParams(params);
  
        row.addView(codeName);
        TextView codeValue = new TextView(this);
          
        codeValue.setPadding(padding_in_px, padding_in_px, padding_in_px,padding_in_px);

        Resources.Theme theme = getTheme();
        TypedValue styleID = new TypedValue();
        // Applies the theme's large text appearance only when the theme resolves the attribute.
        // The black color is set afterwards, so it overrides the appearance's color.
        if (theme.resolveAttribute(android.R.attr.textAppearanceLarge, styleID, true)){
            codeValue.setTextAppearance ( this, styleID.data ); 
        }
        codeValue.setTextColor(Color.BLACK);
          
        codeValue.setText(value);
        codeValue.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT,2));
        row.addView(codeValue);
  
        return row;
    }
}
