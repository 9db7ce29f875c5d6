/*
 * An abstract approvals screen that sorts one employee's or every employee's approvals into
 * display lists and bulk-action lists, shows or hides the bulk buttons from those lists, confirms
 * a bulk action in a dialog and sends it over the network. refreshRequestList rebuilds requests,
 * displayingApprovalAlls, displayingApprovalCleans and unApprovable from the shared DataFacade
 * data, then sets button visibility and calls the subclass's handleIntent. Button visibility reads
 * those lists, so it must run after they are filled. currentClickedApproveButton must be set
 * before the confirmation dialog is shown, because both the dialog and doApprovalAllAction read
 * it. Swiping moves curPeriod within limits read from feature settings in onCreate and asks the
 * subclass to load that period.
 */
package com.valdanix.mmc.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.settings.DateFormatUtil;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.model.manager.EmployeeApprovalModel;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.webservices.info.manager.ApprovalActionInfo;
import com.valdanix.mmc.java.webservices.info.manager.ApproveApprovalsInfo;
import com.valdanix.mmc.java.webservices.listener.manager.ApprovalActionListener;
import com.valdanix.mmc.utils.MobileConnectConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public abstract class BaseApprovalsActivity extends GenericActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
	protected static final String APPROVAL_BUTTON_LABEL="APPROVAL_BUTTON_LABEL";
	protected static final int DIALOG_APPROVE_CONFIRM=5;
	/**
	 * Filter values passed to refreshRequestList. NO_FILTER displays every approval,
	 * UNAPPROVED_FILTER displays those whose status is not approved, and APPROVED_FILTER displays
	 * the approved ones.
	 */
	protected static final int NO_FILTER=0;
	protected static final int UNAPPROVED_FILTER=1;
	protected static final int APPROVED_FILTER=2;
	
	protected static int periodMin=0;
	protected static int periodMax=0;
	
	
	/**
	 * Starts at -1, which matches none of the three filter constants.
	 */
	protected int currentFilterValue=-1;
	protected ViewGroup rootView;
	protected ApprovalModal dialogApproval=null;
	/**
	 * Approvals that the undo action may reach; its size decides whether the unapprove-all button
	 * can appear.
	 */
	protected Vector <ApprovalModal> unApprovable=new Vector<ApprovalModal>();
	protected String entityFilter="0";
	/**
	 * -1 means no limit in that direction when swiping; readSettings overwrites it only when the
	 * setting parses as an integer.
	 */
	protected int numberPreviousPeriods=-1;
	protected int numberFuturePeriods=-1;
	protected ArrayList<EmployeeApprovalModel> requests = new ArrayList<EmployeeApprovalModel>();
	protected View currentClickedApproveButton=null;
	protected Button approveAllBtn;
	protected Button unapproveAllBtn;
	protected boolean isFromWorkfeed;
	protected String workfeedEmployeeId;
	protected View filter;
	protected String employeeId;
	/**
	 * Every bulk-approve candidate. The clean vector holds the subset without exceptions, so it is
	 * never larger than this one.
	 */
	protected Vector <ApprovalModal> displayingApprovalAlls=new Vector<ApprovalModal>();
	protected Vector<ApprovalModal> displayingApprovalCleans=new Vector<ApprovalModal>();
	protected boolean inProgress;
	protected boolean isAtLeastOneThingToApprove;
	protected boolean periodSwipeEnabled=true;
	/**
	 * Period offset from the current one: 0 is the current period, negative values are past
	 * periods and positive values are future ones.
	 */
	protected int curPeriod=0;
	protected ProgressDialog pdialog;
	
	/**
	 * The three candidate vectors and requests are cleared on every call, so a null or empty result
	 * leaves an empty list.
	 */
	protected void refreshRequestList(int displayFilterType){
		// All four collections are emptied first so that no entries from a previous filter or
		// period survive.
		displayingApprovalAlls.clear();
		displayingApprovalCleans.clear();
		unApprovable.clear();
		requests.clear();
		EmployeeApprovalModel[] emps = DataFacade.getInstance().getEmployeeApprovals();
		if(emps!=null && emps.length>0){
			for(int i=0;i<emps.length;i++){
				Log.d(TAG, "emps = "+i);
				EmployeeApprovalModel em = emps[i];
				// Employees rejected by isValidEmployee add nothing to any list.
				if(!isValidEmployee(em))
					continue;
				//Clone employee model in order to hold only the approvals which are available to display.
				EmployeeApprovalModel temp = new EmployeeApprovalModel(em.getId(), em.getName());
				ApprovalModal[] list = em.getApprovals();
				for(int j=0; j<list.length;j++){
					ApprovalModal o = list[j];
					// Status checks ignore case, so "Approved" and "APPROVED" both count as
					// approved.
					boolean isApprovedFilter=displayFilterType == APPROVED_FILTER;
					boolean isNotApproved = !o.getStatus().equalsIgnoreCase(getApprovedString());
					boolean isNotRejected = !o.getStatus().equalsIgnoreCase(getRejectedString());
					boolean isApproved = o.getStatus().equalsIgnoreCase(getApprovedString());
					// With no filter, every approval is displayed. Any approval whose status is
					// not approved, rejected ones included, becomes a candidate, and any approval
					// that canUnApprove is added to unApprovable whatever its status.
					if(displayFilterType == NO_FILTER){
						temp.addApprovalNoCheck(o);
						if(!o.getStatus().equalsIgnoreCase("approved")){
							addToApprovalCandidates(o);
						}
						if(o.canUnApprove()){		
							unApprovable.add(o);
						}
					}
					else{
						// With a filter, APPROVED_FILTER displays only approved items, while
						// UNAPPROVED_FILTER displays pending and rejected ones. Only items that
						// are neither approved nor rejected become candidates; the rest go to
						// unApprovable if canUnApprove.
						if(isApprovedFilter && isApproved ||
							!isApprovedFilter && isNotApproved){
							temp.addApprovalNoCheck(o);
						}
						if(isNotRejected && isNotApproved){
							addToApprovalCandidates(o);
						}
						else if(o.canUnApprove()){
							unApprovable.add(o);
						}
					}
				}
				Log.d(TAG, temp.getApprovalCount()+" for "+temp.getName());			
				// An employee with nothing left to display is dropped, so every entry in requests
				// has at least one approval.
				if(temp.getApprovalCount()>0){
					requests.add(temp);
				}
			}
		}
		
		// Must follow the loop, since the button rules read the sizes of the lists just built.
		setVisibilityOnButtons();
		handleIntent(getIntent());
	}
	
	private String getRejectedString() {
		return "rejected";
	}

	private String getApprovedString() {
		return "approved";
	}

	/**
	 * Every candidate goes into the all-list, and only those without an exception also go into the
	 * clean list.
	 */
	private void addToApprovalCandidates(ApprovalModal o) {
		displayingApprovalAlls.add(o);
		if(!o.hasException()){
			displayingApprovalCleans.add(o);
		}
	}

	protected void setVisibilityOnButtons() {		
		RadioButton approvedButton = (RadioButton) findViewById(R.id.approved);
		View approveCleanBtn = findViewById(R.id.approveClean);
		// All three buttons are hidden first, and each helper then shows the ones that apply.
		unapproveAllBtn.setVisibility(View.GONE);
		approveCleanBtn.setVisibility(View.GONE);
		approveAllBtn.setVisibility(View.GONE);
		
		if (approvedButton.isChecked()) {
			setButtonsForApprovedApprovals(approveCleanBtn);
		} else {
			setButtonsForUnapprovedApprovals(approveCleanBtn);
		}

		// When isInfor is true, the opposite helper runs second and its settings win. For example,
		// with the approved radio checked, approve-all follows the candidate list. Unapprove-all
		// stays hidden in both cases, because the approved helper never shows it under isInfor.
		if (MMCApplication.getInstance().isInfor()) {
			if (approvedButton.isChecked()) {
				setButtonsForUnapprovedApprovals(approveCleanBtn);
			} else {
				setButtonsForApprovedApprovals(approveCleanBtn);
			}
		}
	}

	protected void setButtonsForUnapprovedApprovals(View approveCleanBtn) {
		unapproveAllBtn.setVisibility(View.GONE);
		approveAllBtn.setVisibility(displayingApprovalAlls.size()>0?View.VISIBLE:View.GONE);
		// Approve-clean appears only when some but not all candidates are clean. For example, 5
		// candidates with 3 clean shows it, while 5 with 5 clean hides it because approve-all
		// would do the same.
		if (displayingApprovalCleans.size()>0 && displayingApprovalCleans.size()!=displayingApprovalAlls.size()) {
			approveCleanBtn.setVisibility(View.VISIBLE);
		}
		else{
			approveCleanBtn.setVisibility(View.GONE);
		}
	}

	protected void setButtonsForApprovedApprovals(View approveCleanBtn) {
		String settingStr = FeatureConfig.getFeatureConfig().getSetting("harmony.undo_approval.is_visible");
		// The unapprove-all button is shown only when the setting equals the TRUE constant, at
		// least one item can be undone and isInfor is false; otherwise its visibility is left as
		// it was.
		if(settingStr != null && settingStr.equals(MobileConnectConstants.TRUE) && unApprovable.size()>0 && !MMCApplication.getInstance().isInfor())
			unapproveAllBtn.setVisibility(View.VISIBLE);
		approveCleanBtn.setVisibility(View.GONE);
		approveAllBtn.setVisibility(View.GONE);
	}
	
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The progress dialog is built here for later use, and the screen is locked to portrait.
		pdialog = new ProgressDialog(this);
		pdialog.setMessage(getString(R.string.loading));
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Loads the swipe limits before any swipe can read them.
		readSettings();
	}
	
	
	protected void doApprovalAllAction(){
		ApprovalActionInfo info = null;
		ApprovalActionListener listener = null;
		// Requires currentClickedApproveButton to be non-null.
		int clickedButtonId=currentClickedApproveButton.getId();
		//Approve clean or approve all
		if(clickedButtonId == R.id.approveClean || currentClickedApproveButton.getTag()=="APPROVAL_BUTTON_LABEL"){
			Vector <ApprovalModal> tmp=null;
			// A tagged button or approve-all sends every candidate, and approve-clean sends only
			// the candidates without exceptions.
			if(currentClickedApproveButton.getTag()=="APPROVAL_BUTTON_LABEL" || clickedButtonId == R.id.approveAll)
				tmp=displayingApprovalAlls;
			else
				tmp=displayingApprovalCleans;
			Vector <ApprovalModal> actionApprovals=tmp;
			
			//each approvalModel will have its id
			Vector approvalIds=getDisplayedApprovalIds(actionApprovals);
			info=new ApproveApprovalsInfo(approvalIds);
			listener=new ApprovalActionListener(this){
				// On success the list is refreshed through runOnUiThread, so the view work happens
				// on the UI thread.
				protected void networkRequestSuccess(Object result){
					runOnUiThread(new Runnable(){
						public void run(){
							refresh();
						}
					});	
				}
			};
		}
		if(info!=null && listener!=null){
    		HttpNetworkRequest request=new HttpNetworkRequest(info,listener);
    		// The sending message is shown before the request is submitted.
    		listener.showSendMessage(getString(R.string.submitting_));
    		request.submitRequest();	
    	}
    	else
    		Toast.makeText(this,"Failed to approve all",Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Returns the ids in the same order as the given vector.
	 */
	protected Vector  getDisplayedApprovalIds(Vector <ApprovalModal> displayingApprovals) {
		Vector result=new Vector();

		for(ApprovalModal singleApp:displayingApprovals){
			result.add(singleApp.getId());
		}
		
		return result;
	}



	@Override
    protected Dialog onCreateDialog(final int id)
    {
		Dialog dialog;
        switch(id)
        {
        	case DIALOG_APPROVE_CONFIRM:
        	{
        		// With no stored button, no dialog is created.
        		if (currentClickedApproveButton == null) {
        			return null;
        		}
        		String title=((Button)currentClickedApproveButton).getText().toString();
        		String questionText= getString(R.string.are_you_sure_you_want_to);
        		String itemText=getString(R.string.this_item_);
        		// The default text uses the button label in lower case, e.g. "Approve" gives the
        		// question, " approve ", then the item text. A tagged button or approve-clean
        		// replaces it with a message that states the item count.
        		String message= questionText+" "+title.toLowerCase()+" "+itemText;
        		if(currentClickedApproveButton.getTag()=="APPROVAL_BUTTON_LABEL")
        			message=getApproveAllMsg();
        		else if(currentClickedApproveButton.getId() == R.id.approveClean){
        			message=getString(R.string.are_you_sure_you_want_to_approve_all_the)+" "+displayingApprovalCleans.size()+" "+getString(R.string.items_without_exceptions_);
        		}
        		
                dialog = new AlertDialog.Builder(this)
                    .setTitle(getApprovalDialogTitle(title))
                    .setMessage(message)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {	
                           // The dialog is removed after the action so that the next showDialog
                           // builds a new one with the current label and counts.
                           doApprovalAllAction();
                           removeDialog(id);
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                        	removeDialog(id);
                        }
                    }).create();
                break;	
        	}
        	default:
        		// Any other dialog id is handled by the superclass.
        		dialog=super.onCreateDialog(id);
        }

        return dialog;
    }

	protected String getApprovalDialogTitle(String title) {
		String confirmText=getString(R.string.confirm);
		return title+" "+confirmText;
	}



	protected String getApproveAllMsg() {
		return  getString(R.string.are_you_sure_you_want_to_approve_all_the)+" "+displayingApprovalAlls.size()+" "+getString(R.string.items_);
	}
	
	/**
	 * When period swiping is disabled, the period text is hidden instead of filled.
	 */
	protected void updatePeriodAndTitle(Date fromDate, Date toDate) {
        TextView period = (TextView) findViewById(R.id.period);
        if(periodSwipeEnabled){
 	        String p = DateFormatUtil.SHORT_MONTH_DAY.format(fromDate) + " - " + DateFormatUtil.SHORT_MONTH_DAY.format(toDate);
 	        period.setText(p);
        }
        else
        	period.setVisibility(View.GONE);
	}
	
	protected void initSwiping(){
		rootView.setOnTouchListener(new CustomOnTouchListener() {

								
				@Override
				public void onSwipe(MotionEvent event, boolean toRight) {
					if(toRight){
						// A right swipe moves forward. For example, with numberFuturePeriods 2 and
						// curPeriod 2, the next value 3 exceeds 2 and nothing happens; with -1
						// there is no limit.
						if(numberFuturePeriods==-1 || curPeriod+1<=numberFuturePeriods){
							curPeriod+=1;
							retrieveApprovalsForPeriod(curPeriod);
						}
					}
					else if(!toRight) {
						// A left swipe moves back. For example, with numberPreviousPeriods 3 and
						// curPeriod -3, the next value -4 is below -3 and is refused.
						if(numberPreviousPeriods==-1 || curPeriod-1 >= -numberPreviousPeriods){
							curPeriod-=1;
							retrieveApprovalsForPeriod(curPeriod);
						}
					}
						
					
				}
		});
		 
	}
	
	protected boolean isValidEmployee(EmployeeApprovalModel em) {
		// From the workfeed, only the workfeed employee is accepted. Otherwise a null employeeId
		// accepts every employee, and a set one accepts only that id.
		return isFromWorkfeed?em.getId().equals(workfeedEmployeeId):employeeId==null || em.getId().equals(employeeId);
	}
	
	protected void initializeFilterButtons() {
		ImageButton filterButton = (ImageButton)findViewById(R.id.titleBtn);
		filterButton.setVisibility(View.VISIBLE);
		filterButton.setImageResource(android.R.drawable.ic_menu_sort_by_size);
		filterButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the filter panel, so filter must be assigned before the title button is
				// clicked.
				if(filter.getVisibility() == View.GONE){
					filter.setVisibility(View.VISIBLE);
				}
				else{
					filter.setVisibility(View.GONE);
				}
			}
		});
		
		// Radio selection changes are delivered to this activity's onCheckedChanged.
		initRadioGroupListener();
	}
	
	protected void initRadioGroupListener() {
		RadioGroup rg = (RadioGroup)findViewById(R.id.radioBtnGroup);
		rg.setOnCheckedChangeListener(this);
	}
	
	private void readSettings() {
		// A missing or unparsable value leaves the limit at -1, and a parse failure only prints
		// its stack trace.
		String value = FeatureConfig.getFeatureConfig().getSetting("harmony.number_past_approvals");
		if(value != null){
			try{
				this.numberPreviousPeriods = Integer.parseInt(value);
			}catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		value = FeatureConfig.getFeatureConfig().getSetting("harmony.number_future_approvals");
		if(value  != null){
			try{
				this.numberFuturePeriods = Integer.parseInt(value);
			}catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Called by a swipe with the new period offset once the limit check has passed.
	 */
	protected abstract void retrieveApprovalsForPeriod(int curPeriod);

	protected abstract void getRequestsData(int id, int limit,boolean isfilter);
	
	/**
	 * Called at the end of every refreshRequestList, after the lists and buttons are updated.
	 */
	protected abstract void handleIntent(Intent intent);
	
}
