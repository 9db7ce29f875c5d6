/*
 * Shows a manager's approvals, grouped by employee, for one period and lets the manager open,
 * search, approve and unapprove them. Each fetch goes through getRequestsData, which sends a
 * GetApprovalsInfo request, stores the returned employees in DataFacade and then rebuilds the
 * shared requests list from the approved/unapproved radio filter. The inProgress flag and the
 * progress dialog are shared by the fetch, refresh and list-rebuild methods, so at most one fetch
 * is outstanding and a period changed meanwhile is fetched afterwards. Tapping an approval opens a
 * single-day time detail after loading the timecard, the multi-day timecard screen, or a summary
 * screen. Search results arrive as a new intent and narrow the list by employee name.
 */
package com.valdanix.mmc.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.welvatia.mmc.ui.GenericImpl;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.IInfoFilter;
import com.valdanix.mmc.java.model.InfoFilterFactory;
import com.valdanix.mmc.java.model.employee.TimeCardDayModel;
import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.model.manager.EmployeeApprovalModel;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.GetTimecardInfo;
import com.valdanix.mmc.java.webservices.info.manager.ApprovalActionInfo;
import com.valdanix.mmc.java.webservices.info.manager.GetApprovalsInfo;
import com.valdanix.mmc.java.webservices.info.manager.RemoveApprovalsInfo;
import com.valdanix.mmc.java.webservices.listener.employee.EmptyTimeCardPeriodModel;
import com.valdanix.mmc.java.webservices.listener.employee.GetTimecardInfoListener;
import com.valdanix.mmc.java.webservices.listener.manager.ApprovalActionListener;
import com.valdanix.mmc.java.webservices.listener.manager.GetApprovalsListener;
import com.valdanix.mmc.ui.timecard.ITimeCardImpl;
import com.valdanix.mmc.ui.timecard.ParseTimeCardRunnable;
import com.valdanix.mmc.utils.MobileConnectConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class ApprovalsActivity extends BaseApprovalsActivity implements OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	protected static final String TAG = "ApprovalsActivity";

	private EmployeeApprovalAdapter adapter;
	private ListView list;

	private ImageButton searchBtn;
	private ImageButton filterButton;
	
	/**
	 * Dialog id for the unapprove-all confirmation built in onCreateDialog; any other id, such as
	 * DIALOG_APPROVE_CONFIRM, falls to the superclass.
	 */
	private static final int DIALOG_UNAPPROVE_CONFIRM = 6;
	
	private static final String EMPLOYEE_ID = "employeeId";
	/**
	 * Key under which onSearchRequested stores the approved radio state in the search app data;
	 * onCreate reads it back to restore the filter on the search results screen.
	 */
	private static final String APPROVED_ITEMS = "approvedItems";
	public static final String IS_FROM_WORKFEED = "isFromWorkfeed";

	/**
	 * Each approval row carries its ApprovalModal under the R.layout.approval tag and its employee
	 * under R.id.approvalContainer. The clicked approval is kept in dialogApproval and relayed
	 * through the messenger for the screen it opens.
	 */
	private OnClickListener approvalItemListener = new OnClickListener() {
		public void onClick(View v) {
			Object clicked = v.getTag(R.layout.approval);
			if (clicked instanceof ApprovalModal) {
				dialogApproval = (ApprovalModal) clicked;
				AndroidApplicationMessenger.getInstance().setApprovalRelay(dialogApproval);

				// The type check ignores case. Timecard approvals that start and end on the same
				// day go to that day's time details; longer ones open the timecard screen for a
				// result with request code 1, and every other type opens the summary for the
				// employee's name.
				if (dialogApproval.getType().equalsIgnoreCase("timecard")) {
					if (isApprovalOneDayOnly(dialogApproval)) 
						launchTimeDetails(dialogApproval, (EmployeeApprovalModel)v.getTag(R.id.approvalContainer));
					else {						
						Intent intent = new Intent(ApprovalsActivity.this, GenericImpl.TIMECARD_ACTIVITY_CLASS);
						intent.putExtra("approvalId", dialogApproval.getId());
						startActivityForResult(intent,1);
					}
				} else {
					//get reference to employee
					EmployeeApprovalModel em =  (EmployeeApprovalModel)v.getTag(R.id.approvalContainer);
					Intent intent = new Intent(ApprovalsActivity.this, ApprovalSummaryActivity.class);					
					intent.putExtra("employee_name", em.getName());
					startActivity(intent);
				}
			}
		}

		// Shows the progress dialog, then fetches the employee's timecards for the approval's
		// start and end dates. Both listener callbacks dismiss that same dialog before acting.
		private void launchTimeDetails(final ApprovalModal approvalModel, final EmployeeApprovalModel employeeApprovalModel) {
			final EmployeesModel empModel = new EmployeesModel(employeeApprovalModel.getId(), employeeApprovalModel.getName());
			GetTimecardInfo info = new GetTimecardInfo(employeeApprovalModel.getId(), 
					employeeApprovalModel.getContextId(), approvalModel.getStartDate(), approvalModel.getEndDate());
			GetTimecardInfoListener getTimeCardInfoListener = new GetTimecardInfoListener(empModel) {
				
				@Override
				protected void networkRequestFail(Exception fault) {
					// On failure the fault's message is shown in a dialog with a single OK button,
					// and no screen is opened.
					pdialog.dismiss();			
					AlertDialog.Builder builder = new AlertDialog.Builder(ApprovalsActivity.this);
					builder.setTitle(R.string.network_error);					
					builder.setMessage(fault.getMessage());
					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {						
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}					
					});
					builder.show();
				}
				
				@Override
				protected void networkRequestSuccess(Object result) {			
					// The parse is started with run(), so it executes on the thread that delivered
					// the response, and its callbacks decide which details screen to start.
					pdialog.dismiss();
					new ParseTimeCardRunnable((Vector) result, new ITimeCardImpl() {
						
						public void sort(TimeCardPeriodModel[] timeCards) {
							
						}
						
						// Used when no day can be shown: an empty day for the approval's start
						// date is relayed, and the details screen is opened with the approval,
						// employee and context ids.
						public void showTimeCardEmpty(Object timeCardEmptyObj) {
							AndroidApplicationMessenger.getInstance().relayObject = new TimeCardDayModel(approvalModel.getStartDate()); 
							Intent intent = new Intent(ApprovalsActivity.this, GenericImpl.TIME_DETAILS_ACTIVITY_CLASS);
		                    intent.putExtra("approvalId", approvalModel.getId());
		                    intent.putExtra("employeeId",empModel.getId());
		                    intent.putExtra("contextData",empModel.getContextData());		                    
		                    startActivity(intent);
						}
						
						// The parsed timecards are read back from DataFacade for this employee and
						// context. The period covering the approval's start date is then scanned
						// for the day with the same month and day, and if none matches the
						// empty-day path is taken.
						public void notifyDataChanged(int updateCount) {
							EmployeesModel e = DataFacade.getInstance().getEmployee(empModel.getId(), empModel.getContextData());
							//find time card period containing date
							TimeCardPeriodModel timeCardForDate = e.getTimeCardForDate(approvalModel.getStartDate());
							TimeCardDayModel dayModel = null;
							//now find day
							for(Object objDayModel : timeCardForDate.getTimeCardDayList()) {
								TimeCardDayModel candidate = (TimeCardDayModel) objDayModel;
								if (isSameDay(candidate.date, approvalModel.getStartDate())) {
									dayModel = candidate;
									break; //found matching day
								}
							}
							if (dayModel == null) 
								showTimeCardEmpty(new EmptyTimeCardPeriodModel(approvalModel.getStartDate(),approvalModel.getEndDate()));							
							else {							
								AndroidApplicationMessenger.getInstance().relayObject = dayModel;
								Intent intent = new Intent(ApprovalsActivity.this, GenericImpl.TIME_DETAILS_ACTIVITY_CLASS);
			                    intent.putExtra("approvalId", approvalModel.getId());
			                    intent.putExtra("employeeId",employeeApprovalModel.getId());
			                    intent.putExtra("contextData",employeeApprovalModel.getContextId());
			                    startActivity(intent);
							}
						}
						
						public void fillMissingDates(TimeCardPeriodModel[] timeCards) {
							
						}
					}, empModel,approvalModel.getId(),0).run();
				}
			};
			HttpNetworkRequest request = new HttpNetworkRequest(info, getTimeCardInfoListener);
			pdialog = new ProgressDialog(ApprovalsActivity.this);
			pdialog.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
			pdialog.show();
			request.submitRequest();
		}
		
		private boolean isApprovalOneDayOnly(ApprovalModal approvalModel) {
			return isSameDay(approvalModel.getStartDate(), approvalModel.getEndDate());
		}

		// Two dates match when their getMonth and getDate values agree, for example month 2 and
		// day 14 on both.
		private boolean isSameDay(Date d1, Date d2) {
			int m1 = d1.getMonth();
			int day1 = d1.getDate();
			int m2 = d2.getMonth();
			int day2 = d2.getDate();
			return m1 == m2 && day1 == day2;
		}
	};

	/**
	 * Views are looked up before loadData runs, because fetching clears and refreshes the adapter.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.approvals);

		approveAllBtn    = (Button) findViewById(R.id.approveAll);
		unapproveAllBtn  = (Button) findViewById(R.id.unApproveAll); 
		unapproveAllBtn.setOnClickListener(this);
		
		filter = (View) findViewById(R.id.filter);
		setScreenTitle(R.string.approvals);

		Intent intent = getIntent();
		searchBtn = (ImageButton) findViewById(R.id.searchButton);		
		filterButton = (ImageButton) findViewById(R.id.titleBtn);		
	
        // A search launched from this screen restarts it with an app data bundle. That instance
        // only restores the approved radio button and does not set up the filter or search
        // buttons.
        Bundle appData = intent.getBundleExtra("app_data");
        if (appData != null) 
            ((RadioButton) findViewById(R.id.approved)).setChecked(appData.getBoolean(APPROVED_ITEMS));        
        else {
        	initializeFilterButtons();
        	initSearchButton();
        }

		// Swiping between periods is turned off when the feature config's build check returns
		// true.
		periodSwipeEnabled = !FeatureConfig.getFeatureConfig().isInforBuild();
		View approvalAllBtn = findViewById(R.id.approveAll);
		approvalAllBtn.setOnClickListener(this);

		approvalAllBtn.setTag("APPROVAL_BUTTON_LABEL");
		findViewById(R.id.approveClean).setOnClickListener(this);

	    // When opened from the workfeed the employee id goes to workfeedEmployeeId, leaving
	    // employeeId null, so loadData then fetches all approvals.
	    isFromWorkfeed = intent.getBooleanExtra(ApprovalsActivity.IS_FROM_WORKFEED, false);
        if( isFromWorkfeed ) 
        	workfeedEmployeeId = intent.getStringExtra(EMPLOYEE_ID);        
        else 
        	employeeId = intent.getStringExtra(EMPLOYEE_ID);


            // view all approval implementation
            adapter = new EmployeeApprovalAdapter(this, R.layout.request, requests, approvalItemListener);
            // The adapter is built over the shared requests list, so changes to that list appear
            // after notifyDataSetChanged.
            list = (ListView) findViewById(android.R.id.list);
            list.setAdapter(adapter);
            
        
        // With an employeeId the list is first built from data already held and is fetched only
        // when it comes out empty.
        loadData();
        rootView = (ViewGroup) findViewById(R.id.rootView);

		if (periodSwipeEnabled) 
			initSwiping();
	}
	


	@Override
	protected void initializeFilterButtons() {
		String settingStr = FeatureConfig.getFeatureConfig().getSetting("harmony.undo_approval.is_visible");
		if(settingStr != null && settingStr.equals(MobileConnectConstants.TRUE)){
			filterButton.setVisibility(View.VISIBLE);
			filterButton.setImageResource(android.R.drawable.ic_menu_sort_by_size);
		
			filterButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (filter.getVisibility() == View.GONE) {
						filter.setVisibility(View.VISIBLE);
					} else {
						filter.setVisibility(View.GONE);
					}
				}
			});
		}
		initRadioGroupListener();		
	}

	private void initSearchButton() {
		searchBtn.setVisibility(View.VISIBLE);

		searchBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onSearchRequested();
			}
		});
	}

    /**
     * The approved radio state travels with the search so the results screen applies the same
     * filter.
     */
    @Override
    public boolean onSearchRequested()  {
        Bundle appData;
        appData = new Bundle();
        appData.putBoolean(APPROVED_ITEMS, ((RadioButton) findViewById(R.id.approved)).isChecked());
        startSearch(null, false, appData, false);
        return true;
    }	
    /**
     * setIntent makes later getIntent calls return the search intent instead of the one that
     * started the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        //instead of a new intent being created we can just handle this intent.    	   
        setIntent(intent);
        handleIntent(intent);
    }	

    @Override
	protected void handleIntent(Intent intent) {
        // Get the intent, verify the action and get the query
        String action = intent.getAction();
        // Only search intents are acted on; any other action is ignored.
        if (Intent.ACTION_SEARCH.equals(action)) {
          String query = intent.getStringExtra(SearchManager.QUERY);
          doMySearch(query);
        }
    }
    
    /**
     * Keeps the employees whose name contains the query, ignoring case; for example "ann" keeps
     * "Joanna" and "ANNE". An empty or null query leaves the list unchanged.
     */
    private void doMySearch(String query) {
    	if (query == null || query.length() <= 0) return;
        	// filter the list of employees by name
    		// after filtering, if any match, update the list, otherwise show an error and finish
    		ArrayList<EmployeeApprovalModel> temp = new ArrayList<EmployeeApprovalModel>();
    		Iterator<EmployeeApprovalModel> it = requests.iterator();
    		while(it.hasNext()) {
    			EmployeeApprovalModel e = it.next();
    			String name = e.getName();
				if(name.toLowerCase().contains(query.toLowerCase())) {
					// the name can be found
					temp.add(e);
				}        	
    		}
    		// With no match, a toast names the query and the activity finishes; otherwise the
    		// shared list is replaced by the matches.
    		if (temp.size() == 0) {
    			String noMatchText = getString(R.string.no_employees_match_this_name);
                Toast.makeText(this, noMatchText + ": " + query, Toast.LENGTH_LONG).show();
                finish();
    		} else {
    			requests.clear();
    			requests.addAll(temp);
    			adapter.notifyDataSetChanged();
            }
    }
    	    
    /**
     * Sends a remove request for the displayed ids taken from unApprovable, showing a submitting
     * message first. On success the list is refetched on the UI thread.
     */
    private void unapproveAll() {
    	Vector approvalIds = getDisplayedApprovalIds(unApprovable);    	    	
    	ApprovalActionInfo info = new RemoveApprovalsInfo(approvalIds);    	
		ApprovalActionListener listener = new ApprovalActionListener(this) {			
			@Override
			protected void networkRequestSuccess(Object result) {
				ApprovalsActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						refresh();
					}
				});					
			}
		};
		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);	
		listener.showSendMessage(getString(R.string.submitting_));
		request.submitRequest();
		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog alertDialog;

		switch (id) {
		case DIALOG_UNAPPROVE_CONFIRM:
			String unapproveAllConfirmations = getString(R.string.unapprove_all_confirmation);
	        String unapproveMessage = getString(R.string.are_you_sure_you_want_to_unapprove_all);
	        String itemsLabel = getString(R.string.items_);
			
			// The message includes the current count; for example 3 unapprovable items gives the
			// prompt text, then 3, then the items label.
			alertDialog = new AlertDialog.Builder(this)
					.setTitle(unapproveAllConfirmations)
					.setMessage(unapproveMessage + " " + unApprovable.size() + " " + itemsLabel)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									unapproveAll();
									// Removing the dialog after either answer makes the next
									// showDialog rebuild it, so the count shown is current.
									removeDialog(id);
								}
							})
					.setNegativeButton(R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									removeDialog(id);
									/* User clicked Cancel */
								}
							}).create();
			
			break;
		default:
			alertDialog = super.onCreateDialog(id);
		}

		return alertDialog;
	}

	
	/**
	 * Rebuilds the list from the current filter, warns when nothing is left, and clears the
	 * in-progress state so the next fetch can start.
	 */
	private void refreshListOnUIThead() {
		refreshCheckListForApprovals();
		if (requests.isEmpty()) 
			Toast.makeText(ApprovalsActivity.this, R.string.no_new_approvals_at_this_period, Toast.LENGTH_LONG).show();		
		adapter.notifyDataSetChanged();
		inProgress = false;
		pdialog.dismiss();
	}


	/**
	 * The approved radio button selects the approved filter; otherwise the unapproved one is used.
	 */
	private void refreshCheckListForApprovals() {
		boolean isChecked = ((RadioButton) findViewById(R.id.approved)).isChecked();
		if (isChecked) {
			refreshRequestList(APPROVED_FILTER);
		} else {
			refreshRequestList(UNAPPROVED_FILTER);
		}
	}

	/**
	 * Clearing inProgress here lets a new fetch for curPeriod start even if an earlier one has not
	 * answered yet.
	 */
	@Override
	protected void refresh() {
		adapter.clear();
		adapter.notifyDataSetChanged();
		if(inProgress){
			inProgress = false;
		}
		if(pdialog.isShowing()){
			pdialog.dismiss();
		}
		getRequestsData(curPeriod, 0, true);
	}

	/**
	 * Each return to the screen refetches the current period.
	 */
	protected void onResume() {
		super.onResume();
		refresh();	
	}

	/**
	 * Switching between approved and unapproved only re-filters the data already held; no new
	 * request is sent.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		refreshCheckListForApprovals();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * The unapprove-all button asks for confirmation; any other registered button, such as approve
	 * all or approve clean, is remembered in currentClickedApproveButton for the approve
	 * confirmation.
	 */
	public void onClick(View v) {		
		if(v.getId() == R.id.unApproveAll){
			showDialog(DIALOG_UNAPPROVE_CONFIRM);
		}
		else{
			currentClickedApproveButton = v;
			showDialog(DIALOG_APPROVE_CONFIRM);
		}		
	}

	/**
	 * Without an employee filter the loaded period range is reset to the current period, 0, before
	 * fetching it.
	 */
	protected void loadData() {
		if(employeeId == null){
			// load all approvals starting from the current period
			periodMin = 0;
			periodMax = 0;
			getRequestsData(0, 0, true);
		} else {
			refreshCheckListForApprovals();	
			if (requests.size() == 0)
				getRequestsData(0, 0, true);
		}
	}

	/**
	 * Widens the range of periods already loaded; for example with periodMin 0 and periodMax 0,
	 * fetching period -1 sets periodMin to -1.
	 */
	protected void retrieveApprovalsForPeriod(int period) {
		adapter.clear();
		adapter.notifyDataSetChanged();
		getRequestsData(period, 0, true);
		if(period < periodMin) {
			periodMin = period;
		}
		else if(period > periodMax) {
			periodMax = period;
		}
	}

	// requests the approvals asynchronously; the list is refreshed when the response arrives
	protected void getRequestsData(final int period, int numPrevPeriods, boolean showProgress) {
	
		// While a request is in flight, further calls only reshow the progress dialog. The
		// current period is fetched when that request ends.
		if (inProgress) {
			if(!pdialog.isShowing()){
				pdialog.show();
			}
		} else {
			inProgress = true;
			// The filter is chosen from employeeId, so a null id asks for all employees'
			// approvals.
			IInfoFilter filter = InfoFilterFactory.getInfoFilter(employeeId); 
			GetApprovalsInfo requestInfo = new GetApprovalsInfo(period, numPrevPeriods, filter, entityFilter);
			GetApprovalsListener listener = new GetApprovalsListener(this) {
				protected void networkRequestSuccess(Object result) {
					Vector v = (Vector) result;
					// Held approvals are replaced, not merged, by each response, and the period
					// title comes from the dates on EmployeeApprovalModel.
					DataFacade.getInstance().clearApprovals();
					updatePeriodAndTitle(EmployeeApprovalModel.startDate, EmployeeApprovalModel.endDate);									
					//only update this flag if we are retrieving all of the approvals.
					if(employeeId == null) {
						DataFacade.getInstance().setApprovalsLoaded(true);									
					}
					
					if(v != null){
						for (int i = 0; i < v.size(); i++) {
							EmployeeApprovalModel ema = (EmployeeApprovalModel)v.elementAt(i);
							Log.d(TAG, " adding employee " + ema.getName()+" id: "+ema.getId()+"  size: "+ema.getApprovalCount());
	
							DataFacade.getInstance().addApproval(ema);
						}					
					}
					refreshListOnUIThead();
					// A period swiped to while this one loaded is fetched now.
					if (period != curPeriod) {
						getRequestsData(curPeriod, 0, true);
					}
					
				}
			};
			HttpNetworkRequest request = new HttpNetworkRequest(requestInfo, listener);
			request.submitRequest();
			
			// The list is cleared and the progress dialog shown right after submitting, so old
			// entries are not shown while the response is pending.
			adapter.clear();
			adapter.notifyDataSetChanged();
			pdialog.show();
		}
	}
}
