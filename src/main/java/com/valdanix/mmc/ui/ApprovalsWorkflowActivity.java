/*
 * Shows timecard approvals one pay period at a time and lets the user open or bulk-approve them.
 * onCreate attaches a TimecardRequestsAdapter over the inherited requests collection and starts
 * getRequestsData. That method posts a GetApprovalsInfo request, and its success listener reloads
 * DataFacade's approvals and calls refreshRequestList to redraw the list, the team totals and the
 * header. Swipes move curPeriod and fetch again. A running fetch blocks new ones and chains a
 * fetch of curPeriod if the user moved on meanwhile. Tapping a row opens the timecard screen, and
 * an IS_DIRTY result reloads the period.
 */
package com.valdanix.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatia.mmc.ui.GenericImpl;
import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.IInfoFilter;
import com.valdanix.mmc.java.model.InfoFilterFactory;
import com.valdanix.mmc.java.model.employee.TotalDayModel;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.model.manager.EmployeeApprovalModel;
import com.valdanix.mmc.java.webservices.info.manager.GetApprovalsInfo;
import com.valdanix.mmc.java.webservices.listener.manager.GetApprovalsListener;

import java.util.Vector;

public class ApprovalsWorkflowActivity  extends BaseApprovalsActivity
{
	private View approvalHeader;
	private LinearLayout buttongroup;
	private TextView statusMsg;
	private TextView period;
	private ListView timecardApprovalsViewGroup;

    /**
     * Result code the timecard screen returns when it changed data; onActivityResult answers it by
     * reloading curPeriod.
     */
    public static final int IS_DIRTY =-416;
	/**
	 * Request code for the timecard screen, matched in onActivityResult together with IS_DIRTY.
	 */
	private static final int LAUNCH_EMPLOYEE_TIMECARD = 905;

	/**
	 * Rows carry their ApprovalModal as a tag keyed by the timecard_request_line_item layout id,
	 * and clicks on views with any other tag are ignored. The chosen approval is kept in
	 * dialogApproval and handed to AndroidApplicationMessenger before the timecard screen starts
	 * with its id, so the result returns under LAUNCH_EMPLOYEE_TIMECARD.
	 */
	private View.OnClickListener approvalItemListener =  new View.OnClickListener() 
    {
            public void onClick(View v) 
            {
               Object approvalTag = v.getTag(com.valdanix.mmc.core.R.layout.timecard_request_line_item);
               if (approvalTag instanceof ApprovalModal)
               {
                   dialogApproval = (ApprovalModal)approvalTag;
                  AndroidApplicationMessenger.getInstance().setApprovalRelay(dialogApproval);
                  Intent team = new Intent(ApprovalsWorkflowActivity.this, GenericImpl.TIMECARD_ACTIVITY_CLASS);
                  team.putExtra("approvalId", dialogApproval.getId());
                  startActivityForResult(team, LAUNCH_EMPLOYEE_TIMECARD);
               }
            }
    };
    
	private TimecardRequestsAdapter adapter;
	private LinearLayout teamTotalArea;


	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Set before the first getRequestsData call, which passes entityFilter into
		// GetApprovalsInfo.
		entityFilter = "1";
		this.setContentView(com.valdanix.mmc.core.R.layout.approvals_workflow);
		setScreenTitle(com.valdanix.mmc.core.R.string.approvalworkflow);
		approvalHeader = (LinearLayout)findViewById(com.valdanix.mmc.core.R.id.approval_header);
		statusMsg = (TextView)findViewById(com.valdanix.mmc.core.R.id.status_msg);
		buttongroup = (LinearLayout) approvalHeader.findViewById(com.valdanix.mmc.core.R.id.buttongroup);  
		period = (TextView) approvalHeader.findViewById(com.valdanix.mmc.core.R.id.period); 
		findViewById(com.valdanix.mmc.core.R.id.approveClean).setVisibility(View.GONE);
		timecardApprovalsViewGroup = (ListView) findViewById(com.valdanix.mmc.core.R.id.timecard_approvals);
		// The adapter wraps the inherited requests collection and is attached before the first
		// fetch, because refreshRequestList calls notifyDataSetChanged on it.
		this.adapter = new TimecardRequestsAdapter(this,com.valdanix.mmc.core.R.layout.request,this.requests, approvalItemListener);
		timecardApprovalsViewGroup.setAdapter(this.adapter);
        // Fetches the current period; numPeriods is 0 in every call made in this class.
        getRequestsData(curPeriod, 0, true);
        rootView = (LinearLayout)findViewById(com.valdanix.mmc.core.R.id.rootView);
       initSwiping();
		filter = findViewById(com.valdanix.mmc.core.R.id.filter);
		initializeFilterButtons();
        // Infor and USG builds use their own approve and unapprove buttons, styled green, show the
        // filter bar and hide the title button. Other builds use the default buttons and start on
        // filter 0.
        if (MMCApplication.getInstance().isInfor() || MMCApplication.getInstance().isUSG())
        {

            approveAllBtn = (Button)findViewById(com.valdanix.mmc.core.R.id.approveAllInfor);
            approveAllBtn.setBackgroundDrawable(TimeCardGenericActivity.greenButtonResource);
            approveAllBtn.setHeight(dipsToPx(30));
            approveAllBtn.setText(com.valdanix.mmc.core.R.string.authorize_all);
            this.filter.setVisibility(View.VISIBLE);
            ImageButton titleBtn = (ImageButton)findViewById(com.valdanix.mmc.core.R.id.titleBtn);
            titleBtn.setVisibility(View.GONE);
            this.unapproveAllBtn = (Button)findViewById(com.valdanix.mmc.core.R.id.unApproveAllInfor);
            unapproveAllBtn.setBackgroundDrawable(TimeCardGenericActivity.greenButtonResource);
            unapproveAllBtn.setHeight(dipsToPx(30));
        }
        else
        {
            this.currentFilterValue = 0;
            approveAllBtn = (Button)findViewById(com.valdanix.mmc.core.R.id.approveAll);
            this.unapproveAllBtn = (Button)findViewById(com.valdanix.mmc.core.R.id.unApproveAll);
        }
        // Both buttons start hidden, and enableApprovalHeader and setVisibilityOnButtons later
        // change that. The tag marks approve-all clicks, and onClick puts the same tag on
        // whichever button was clicked.
        approveAllBtn.setTag("APPROVAL_BUTTON_LABEL");
        approveAllBtn.setOnClickListener(this);
        approveAllBtn.setVisibility(View.GONE);
        this.unapproveAllBtn.setOnClickListener(this);
        unapproveAllBtn.setVisibility(View.GONE);
        // The unApproved radio is labelled with the all string and selects filter 0 in
        // onCheckedChanged. The approved radio is labelled Unauthorized and selects filter 1.
        RadioButton rb = (RadioButton)findViewById(com.valdanix.mmc.core.R.id.unApproved);
        rb.setText(com.valdanix.mmc.core.R.string.all);
        RadioButton rb1 = (RadioButton)findViewById(com.valdanix.mmc.core.R.id.approved);
        rb1.setText(com.valdanix.mmc.core.R.string.Unauthorized);

	}	
    
    /**
     * A left-to-right swipe moves to the next period index and the other direction to the previous
     * one, e.g. from 0 to 1 or to -1, each through retrieveApprovalsForPeriod.
     */
    protected void initSwiping()
    {
        rootView.setOnTouchListener(new CustomOnTouchListener() 
        {	
            public void onSwipe(MotionEvent motionEvent, boolean isLeftToRight) 
            {			
                if (isLeftToRight) 
                {
                    curPeriod++;
                    retrieveApprovalsForPeriod(curPeriod);
                } 
                else if (!isLeftToRight) 
                {
                    curPeriod--;
                    retrieveApprovalsForPeriod(curPeriod);
                }
            }
        });
    }

    protected void handleIntent(Intent intent)
    {
    }  

    protected void getRequestsData(final int prevPeriodIndex, final int numPeriods, boolean showProgress)
    {
        // Only one fetch runs at a time. While inProgress is set, another call just re-shows the
        // dialog; the current period is fetched when the running fetch ends. The flag is cleared
        // only in refreshRequestList.
        if(inProgress)
        {
            if(!pdialog.isShowing())
            {
                pdialog.show();
            }

        }
        else{

            inProgress = true;
            IInfoFilter filter = InfoFilterFactory.getInfoFilter(employeeId);
            GetApprovalsInfo requestInfo = new GetApprovalsInfo(prevPeriodIndex, numPeriods,filter,entityFilter);
            GetApprovalsListener listener = new GetApprovalsListener(ApprovalsWorkflowActivity.this)
            {
                // DataFacade's approvals are cleared first so rows of the previous period never
                // mix with the new ones. The title takes the period dates that
                // EmployeeApprovalModel holds in static fields. A negative filter is reset to 0
                // only when data arrived.
                protected void networkRequestSuccess(Object returnVal) 
                {
                  @SuppressWarnings("unchecked")
				Vector<EmployeeApprovalModel> approvals =(Vector<EmployeeApprovalModel>) returnVal;
                    DataFacade.getInstance().clearApprovals();
                     updatePeriodAndTitle(EmployeeApprovalModel.startDate, EmployeeApprovalModel.endDate);
                     
                     //if this data is for list of requests of a manager
                     if(employeeId == null)
                     {
                         DataFacade.getInstance().setApprovalsLoaded(true);
                     }
                     if (approvals != null)
                     {
                        for (int i = 0; i < approvals.size(); i++) 
                        {
                            EmployeeApprovalModel ema = approvals.elementAt(i);
                            DataFacade.getInstance().addApproval(ema);
                        }	
                        if(currentFilterValue < 0)
                        {
                            currentFilterValue = 0;
                        }
                     }
                     // refreshRequestList clears inProgress, so it must run before the chained
                     // fetch below or that fetch would only re-show the dialog. Example: a fetch
                     // of period 0 is running and the user swipes twice. Both calls only re-show
                     // the dialog while curPeriod becomes 2, so when period 0 arrives it is drawn
                     // and then period 2 is requested.
                     refreshRequestList(currentFilterValue);
                     if (prevPeriodIndex != curPeriod)
                     {
                         getRequestsData(curPeriod, 0, true);
                     }
                }
            };
            HttpNetworkRequest request = new HttpNetworkRequest(requestInfo, listener);
            request.submitRequest();
            // The dialog stays up until refreshRequestList dismisses it.
            pdialog.show();
        }
    }
    
    /**
     * Empties the visible list at once so old rows don't show under the new period. It then
     * fetches that period and widens the periodMin to periodMax range seen so far.
     */
    protected void retrieveApprovalsForPeriod(final int prevPeriodIndex) 
	{ 
		adapter.clear();
		adapter.notifyDataSetChanged();
		getRequestsData(prevPeriodIndex,0, true);
		if (prevPeriodIndex < periodMin)
			periodMin = prevPeriodIndex;
		else if (prevPeriodIndex > periodMax)
			periodMax = prevPeriodIndex;
	}
    

    protected void refreshRequestList(int approvalType)
    {
        // After the base call, this override redraws the adapter, the team pay code totals and the
        // header, and ends the running fetch.
        super.refreshRequestList(approvalType);
        adapter.notifyDataSetChanged();
        teamTotalArea = (LinearLayout) findViewById(com.valdanix.mmc.core.R.id.teamTotalArea);	
        // Totals come from a static field of EmployeeApprovalModel; when it is null, the total
        // rows already in the area are left as they are.
        TotalDayModel total = EmployeeApprovalModel.totalModel;
        if (total != null) 
        {
            teamTotalArea.setVisibility(View.VISIBLE);
            teamTotalArea.removeAllViews();
            Vector totalNames = total.payCodeName;
            Vector totalValues = total.payCodeValue;
            if (totalNames.size() > 0) 
            {	
                teamTotalArea.setVisibility(View.VISIBLE);
                TimeCardGenericActivity.addCodeSummaryTitle(teamTotalArea, this);
            } else {
                teamTotalArea.setVisibility(View.GONE);
            }
            // Two pay codes go in each row, because x steps once inside the body and once in the
            // loop header. With three codes the rows are (0,1) and (2 with null as its second
            // pair).
            for(int x = 0;x < totalNames.size();x++) 
            {
                String name1 = totalNames.elementAt(x).toString();
                String value1 = totalValues.elementAt(x).toString();
                String name2 = null;
                String value2 = null;
                x++;
                if(x < totalNames.size()) 
                {
                    name2 = totalNames.elementAt(x).toString();
                    value2 = totalValues.elementAt(x).toString();
                }
                TimeCardActivity.populatePaycodes(teamTotalArea, name1, value1, name2, value2,getLayoutInflater());
            }
      }
        // Ends the fetch started in getRequestsData, so the next getRequestsData call goes to the
        // network again.
        pdialog.dismiss();
        inProgress = false;
        // Final visibility: totals show only when requests is not empty and displayingApprovalAlls
        // still has entries. For filter 1 the status text is left unchanged. A list with nothing
        // left to approve shows the all-approved message and hides the approve-all button.
        boolean isEmpty = this.requests.isEmpty(); 
        enableApprovalHeader(isEmpty);
        teamTotalArea.setVisibility(View.VISIBLE);
        if(isEmpty)
        {
            if(this.currentFilterValue != 1)
            {
                this.statusMsg.setText(com.valdanix.mmc.core.R.string.timecards_do_not_exist_yes_for_this_date_range);
            }
            teamTotalArea.setVisibility(View.GONE);

        }
        if(!isEmpty && (this.displayingApprovalAlls.size() == 0))
        {	
            if(currentFilterValue == 0)
            {
            }	
            approveAllBtn.setVisibility(View.GONE);
            this.statusMsg.setVisibility(View.VISIBLE);
            this.statusMsg.setText(com.valdanix.mmc.core.R.string.all_records_are_approved_for_this_period);
            teamTotalArea.setVisibility(View.GONE);	

        }

    }
    
    /**
     * With requests present, shows the button group and approve-all button and hides the status
     * message; otherwise the reverse.
     */
    private void enableApprovalHeader(boolean isRequestsEmpty) 
    {
        if(!isRequestsEmpty) 
        {
            this.buttongroup.setVisibility(View.VISIBLE);
            this.statusMsg.setVisibility(View.GONE);
            approveAllBtn.setVisibility(View.VISIBLE);
        } 
        else 
        {
            this.buttongroup.setVisibility(View.GONE);
            this.statusMsg.setVisibility(View.VISIBLE);
            approveAllBtn.setVisibility(View.GONE);
        }
    }        
    
    /**
     * Only a dirty result from the timecard screen reloads; any other result leaves the list as it
     * is.
     */
    protected void onActivityResult(int requestCode, int resultCode,Intent data) 
    { 
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LAUNCH_EMPLOYEE_TIMECARD && resultCode == IS_DIRTY) 
        {
             getRequestsData(curPeriod,0, true);
         } 
    }  
    

    /**
     * Reloads the current period through getRequestsData. While a fetch for the same period runs,
     * the call only re-shows the dialog.
     */
    protected void refresh() 
    {
       getRequestsData(curPeriod,0, true);
    }
    
    /**
     * Serves both the approve-all and unapprove-all buttons. The clicked view is stored for the
     * confirm dialog and given the approve-all tag before DIALOG_APPROVE_CONFIRM is shown.
     */
    public void onClick(View v) 
    {
        currentClickedApproveButton = v;
        currentClickedApproveButton.setTag("APPROVAL_BUTTON_LABEL");
        showDialog(DIALOG_APPROVE_CONFIRM);
    }

    /**
     * Changing the filter redraws from the data already loaded, and no request is sent.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
       if(checkedId == com.valdanix.mmc.core.R.id.approved)
       {
           currentFilterValue = 1;
       }
        else if(checkedId == com.valdanix.mmc.core.R.id.unApproved)
       {
           currentFilterValue = 0;
       }
       refreshRequestList(currentFilterValue);
       adapter.notifyDataSetChanged();
    }

    /**
     * Hides all three bulk buttons, then hands the approveClean view to
     * setButtonsForUnapprovedApprovals.
     */
    protected void setVisibilityOnButtons()
    {
        View approveCleanBtn = findViewById(com.valdanix.mmc.core.R.id.approveClean);
        unapproveAllBtn.setVisibility(View.GONE);
        approveCleanBtn.setVisibility(View.GONE);
        approveAllBtn.setVisibility(View.GONE);
        setButtonsForUnapprovedApprovals(approveCleanBtn);

    }

    /**
     * Returns the fixed approve-all question on every call.
     */
    protected String getApproveAllMsg()
    {  
        StringBuilder msg = new StringBuilder();
               msg.append(getString(com.valdanix.mmc.core.R.string.are_you_you_want_to_approve_all));
        return msg.toString();
    }

    /**
     * approvalValue is not used; the title is always the authorize-all confirmation string.
     */
    protected String getApprovalDialogTitle(String approvalValue)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(com.valdanix.mmc.core.R.string.authorize_all_confirmation));
        return sb.toString();
    }

}
