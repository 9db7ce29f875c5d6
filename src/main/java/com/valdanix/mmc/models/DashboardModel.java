/*
 * Backs the dashboard screen as one observable model: feature flags decide which dashboard buttons
 * exist, and each button's data is fetched with an HttpNetworkRequest built from a request info
 * object and an anonymous listener. Each success callback stores its result in a shared store
 * (DataFacade, RequestModalList, the employee model or the sawItemsCount field), then notifies
 * observers with the matching DASH_BUTTON_ or PUNCH_ code so they know which tile changed. The
 * get...Count methods read those stores back. Most methods dereference employeeModel, which init
 * and refreshEmployeeModel load from DataFacade, so it must be set first. Punch status lookups
 * that fail or come back unknown are retried through the DashboardHandler.
 */
package com.valdanix.mmc.models;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import app.settings.DateFormatUtil;

import com.google.inject.Injector;
import com.google.inject.Singleton;
import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.j2me.framework.location.GPSManager;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.IInfoFilter;
import com.valdanix.mmc.java.model.InfoFilterFactory;
import com.valdanix.mmc.java.model.employee.PunchStatusModel;
import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.model.manager.EmployeeApprovalModel;
import com.valdanix.mmc.java.model.manager.RequestModalList;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.webservices.info.employee.GetPunchStatusInfo;
import com.valdanix.mmc.java.webservices.info.employee.GetRequestsInfo;
import com.valdanix.mmc.java.webservices.info.employee.GetTimecardInfo;
import com.valdanix.mmc.java.webservices.info.manager.GetApprovalsInfo;
import com.valdanix.mmc.java.webservices.info.manager.GetPendingSignoffsInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetPunchStatusListener;
import com.valdanix.mmc.java.webservices.listener.employee.GetRequestsListener;
import com.valdanix.mmc.java.webservices.listener.employee.GetTimecardInfoListener;
import com.valdanix.mmc.java.webservices.listener.manager.GetApprovalsListener;
import com.valdanix.mmc.java.webservices.listener.manager.GetPendingSignoffsListener;
import com.valdanix.mmc.ui.r7.UtilsR7;
import com.valdanix.mmc.ui.timecard.ITimeCardImpl;
import com.valdanix.mmc.ui.timecard.ParseTimeCardRunnable;
import com.valdanix.operation.webservice.info.InboxInfo;
import com.valdanix.operation.webservice.listener.InboxListener;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONException;

/**
 * Singleton, so every screen that gets it by injection shares the same button list, employee model
 * and observers. It implements ITimeCardImpl so that ParseTimeCardRunnable can report back to it
 * through notifyDataChanged.
 */
@Singleton
public class DashboardModel extends SimpleObservable<DashboardModel> implements ITimeCardImpl 
{
	private static final String TAG = DashboardModel.class.getSimpleName();
	
	/** Dashboard button events*/
	public static final int DASH_BUTTON_PUNCH = 10000;
	public static final int DASH_BUTTON_OPERATION = 10001;
	public static final int DASH_BUTTON_REQUEST = 10002;
	public static final int DASH_BUTTON_APPROVAL = 10003;
	public static final int DASH_BUTTON_SIGNOFF = 10004;
	public static final int DASH_BUTTON_WORKFEED = 10005;
	public static final int DASH_BUTTON_SCHEDULE = 10006;
	public static final int DASH_BUTTON_ACCURALS = 10007;
	public static final int DASH_BUTTON_EXCEPTIONS = 10008;
	public static final int DASH_BUTTON_TIME_CARD = 10009;
	public static final int DASH_BUTTON_MAKENEWREQUEST = 10010;
	public static final int DASH_BUTTON_GROUPING = 10011;
	public static final int DASH_BUTTON_TIME_ENTRY = 10012;
	public static final int DASH_BUTTON_SHIFT_SIGNUP = 10013;
	public static final int DASH_BUTTON_FORMS = 10014;
	public static final int DASH_BUTTON_APPROVALS_WORKFLOW = 10015;
		
	/** Punch button events*/
	public static final int PUNCH_STATUS_UPDATED = 20000;
	public static final int PUNCH_BUTTON_DISABLED = 20001;
	
	public static final int PUNCH_STATUS_UPDATE_FAILED = 30000;
		
	private Resources resources;
	
	/**
	 * Button ids in the order addButtons adds them; it is returned to callers as is, not as a
	 * copy.
	 */
	private ArrayList<Integer> availableButtons;
	
	/**
	 * Taken from DataFacade by refreshEmployeeModel; it may be null, in which case
	 * isValidEmployeeModel triggers a logout.
	 */
	public EmployeesModel employeeModel;
	
	private DashboardHandler handler;
	
	private int numExceptions;

	private static final boolean DEBUG_MODE = false;
	
	public Injector injector;
	
	/**
	 * Count of approval-workflow items that are not approved, written by the prefetchSAWCount
	 * callback before it notifies DASH_BUTTON_APPROVALS_WORKFLOW.
	 */
	public int sawItemsCount;
	
	public DashboardModel() 
	{
		super();
		init();
	}

	/**
	 * Shared by the constructor and invalidate. The employee model is refreshed before the
	 * validity check so that the check sees the current user, and a null user leads to a logout.
	 */
	private void init()
	{
		resources = MMCApplication.getInstance().getResources();
		handler = new DashboardHandler( this );
		
		refreshEmployeeModel();
		
		if ( availableButtons != null )
		{
			availableButtons.clear();
		}
		else
		{
			availableButtons = new ArrayList<Integer>();
		}
		addButtons();
		
		isValidEmployeeModel();
	}
	
	
	/**
	 * The list is cleared first, so calling this again rebuilds it from the current feature flags
	 * instead of appending to it.
	 */
	private void addButtons() 
	{
		availableButtons.clear();

		if ( FeatureConfig.featureEnabled( "Harmony.Manager.Approvals" ))
		{
			availableButtons.add( DASH_BUTTON_APPROVAL );
		}

		if ( FeatureConfig.featureEnabled( "Harmony.Employee.Timecard" ) )
		{
			availableButtons.add( DASH_BUTTON_EXCEPTIONS );
		}
		
		if ( FeatureConfig.featureEnabled( "Operation.Accessible" ))
		{
			availableButtons.add( DASH_BUTTON_OPERATION );
		}
		
		// Requests and Accurals are exclusive: with both flags on, only DASH_BUTTON_REQUEST is
		// added.
		if ( FeatureConfig.featureEnabled( "Harmony.Employee.Requests" ))
		{
			availableButtons.add( DASH_BUTTON_REQUEST );
		}
		else if ( FeatureConfig.featureEnabled( "Harmony.Employee.Accurals" ))
		{
			availableButtons.add( DASH_BUTTON_ACCURALS );
		}

		if ( FeatureConfig.featureEnabled( "Harmony.Manager.SignOff" ) )
		{
			availableButtons.add( DASH_BUTTON_SIGNOFF );
		}
		
		MMCApplication mmcApplication = MMCApplication.getInstance();
		
		// The workflow button needs the Approvals flag and either the Infor or the USG build, so
		// it can appear next to DASH_BUTTON_APPROVAL.
		if ( ( mmcApplication.isInfor() || mmcApplication.isUSG() ) 
				&& FeatureConfig.featureEnabled( "Harmony.Manager.Approvals" ) )
		{
			availableButtons.add( DASH_BUTTON_APPROVALS_WORKFLOW );
		}
	}

	/**
	 * Fetches approvals for entity type "1" and counts the entries still open. The count is reset
	 * to 0 before the request, so if the callback gets a null result, observers are notified with
	 * 0.
	 */
	private void prefetchSAWCount(Context context) throws JSONException
	{
		// The localized "approved" text, lower-cased, so that statuses in either English or the UI
		// language are counted as approved.
		String approved = context.getResources().getString( R.string.approved ).toLowerCase();
   	    IInfoFilter filter = InfoFilterFactory.getInfoFilter( null );
   	    String entityType = "1";

   	    GetApprovalsInfo requestInfo = new GetApprovalsInfo( 0, 0, filter, entityType );
   	    
   	    sawItemsCount = 0;
   	    
   	    GetApprovalsListener listener = new GetApprovalsListener( context ) {

   	    	protected void networkRequestSuccess( Object result )
   	    	{
   	    		if ( result == null ) {
   	    			DashboardModel.this.notifyObservers( DASH_BUTTON_APPROVALS_WORKFLOW );
   	    		} else {
   	    			Vector items = (Vector) result;
   	    			int tempSawItemsCount = 0;
   	    			
   					if ( items != null ) {
   						for ( int i = 0; i < items.size(); i++ ) {
   							EmployeeApprovalModel empAppModel = (EmployeeApprovalModel) items.get( i );
   							
   							if ( empAppModel != null ) {
   								ApprovalModal[] approvals = empAppModel.getApprovals();

   								for ( int j = 0; j < approvals.length; j++ ) {
   									ApprovalModal appModel = approvals[j];

   									// Counted only when the status matches neither form, ignoring
   									// case. Example: statuses Approved, Pending and Rejected give
   									// a count of 2.
   									if ( ( appModel.getStatus().equalsIgnoreCase( "approved" ) == false )
   										&& ( appModel.getStatus().equalsIgnoreCase( approved ) == false ) ) {
   										tempSawItemsCount++;
   									}
   								}
   							}	
   						}
   					}

   					// The count is built in a local and assigned once, so readers never see a
   					// partial total.
   					DashboardModel.this.sawItemsCount = tempSawItemsCount;
   	    			DashboardModel.this.notifyObservers( DASH_BUTTON_APPROVALS_WORKFLOW );
   	    		}
   	    	}
   	    };

   	    HttpNetworkRequest networkRequest = new HttpNetworkRequest( requestInfo, listener );
   	    networkRequest.submitRequest();
	}
	
	
	/**
	 * Infor builds ask for entity type "2", all others for "0". Each returned
	 * EmployeeApprovalModel is added to DataFacade, and the loaded flag is set first. Emptying
	 * that store is left to clearApprovals.
	 */
	private void prefetchApprovals( Context context ) throws JSONException
	{
   	    IInfoFilter filter = InfoFilterFactory.getInfoFilter( null );
   	    String entityType;
   	    
   	    if (MMCApplication.getInstance().isInfor())
   	    	entityType = "2";
   	    else
   	    	entityType = "0";

   	    GetApprovalsInfo requestInfo = new GetApprovalsInfo( 0, 0, filter, entityType  );
   	    
   	    GetApprovalsListener listener = new GetApprovalsListener( context ) {

   	    	protected void networkRequestSuccess( Object result )
   	    	{
   	    		if ( result == null ) {
   	    			DashboardModel.this.notifyObservers( DASH_BUTTON_APPROVAL );
   	    		} else {
   	    			Vector items = (Vector) result;
   	    			Log.d (TAG, "Raw approval count = " + items.size() );
   	    			DataFacade.getInstance().setApprovalsLoaded( true );
   	    			for ( int i = 0; i < items.size(); i++ )
   					{
						EmployeeApprovalModel ema = (EmployeeApprovalModel) items.elementAt( i );
						DataFacade.getInstance().addApproval( ema );
					}
   	    			DashboardModel.this.notifyObservers( DASH_BUTTON_APPROVAL );
   	    		}
   	    	}
   	    };

   	    HttpNetworkRequest networkRequest = new HttpNetworkRequest( requestInfo, listener );
   	    networkRequest.submitRequest();
		
	}
	
	public ArrayList<Integer> getDashboardButtonsList()
	{
		return availableButtons;
	}
	
	/**
	 * Gives the same result as getLoggedInEmployeeName: the employee model's name, or the
	 * "undefined" resource text, after a logout has been triggered.
	 */
	public String getTargetEmployee()
	{
		String name;
		if ( isValidEmployeeModel() )
		{
			name = employeeModel.getName();
		}
		else
		{
			Resources resources = MMCApplication.getInstance().getResources();
			name = resources.getString( R.string.undefined );
		}
		
		return name;
	}
	
	public String getLoggedInEmployeeName()
	{
		String name;
		if ( isValidEmployeeModel() )
		{
			name = employeeModel.getName();
		}
		else
		{
			Resources resources = MMCApplication.getInstance().getResources();
			name = resources.getString( R.string.undefined );
		}
		
		return name;
	}
	
	/**
	 * Besides returning the result, this has a side effect: a null employee model logs and reports
	 * an unsuccessful logout to AndroidApplicationMessenger, so callers in init and the name
	 * getters can cause a logout.
	 */
	public boolean isValidEmployeeModel() 
	{
		boolean isValid = true;
		
		if ( employeeModel == null )
		{
			Log.d ( "DashboardModel", "Employee Model is null");
			AndroidApplicationMessenger.getInstance().logoutSuccessful( false );
			isValid = false;
		}

		return isValid;
	}

	/**
	 * Returns "" when no punch status model is loaded; otherwise it uses setPunchStatusShort.
	 */
	public String getPunchStatusText()
	{
		String statusStr = "";
		
		PunchStatusModel punchStatusModel = employeeModel.getPunchStatusModel();
		
		if ( punchStatusModel != null )
		{
			int status = punchStatusModel.getPunchStatus();
			statusStr = setPunchStatusShort( status, punchStatusModel.getLastPunchDate() );
		}
		
		return statusStr;
	}
	
	/**
	 * Despite its name, this returns the text and sets no state. The prefix starts as "last
	 * punched at: " and is replaced by "in @ " or "out @ " for known states, then the formatted
	 * date, or the lower-case unknown text, is appended. Example: PUNCH_OUT_STATE with a date
	 * gives the out label, " @ " and that date.
	 */
	public String setPunchStatusShort( int status, Date lastPunchDate )
	{
		// Set button hint text: in/out @ date/time
		String punchedHintText = resources.getString( R.string.last_punched_at ) + ": ";
    	
    	if ( status == PunchStatusModel.PUNCH_IN_STATE )
    	{
    		punchedHintText = resources.getString( R.string.in ) + " @ ";
    	}
    	else if ( status == PunchStatusModel.PUNCH_OUT_STATE )
    	{
    		punchedHintText = resources.getString( R.string.out ) + " @ ";
    	}
    	
    	if ( lastPunchDate != null )
    	{
	    	DateFormat sdf =  DateFormatUtil.SHORT_MONTH_DAY_YEAR_TIME_FORMAT;
	    	punchedHintText = punchedHintText + sdf.format(lastPunchDate);
    	}
    	else
    	{
    		punchedHintText = punchedHintText + resources.getString( R.string.unknown_lower_case );
    	}
    	
    	return punchedHintText;
	}

	public void getRequests( Context context ) 
	{
		prefetchRequests( context );
	}
	
	/**
	 * On success the whole request table is replaced, so requests from any earlier fetch are
	 * dropped. A result that is not a Vector is ignored and sends no notification.
	 */
	private void prefetchRequests(Context context) 
	{
		GetRequestsInfo requestInfo = new GetRequestsInfo( employeeModel.getId() );
        GetRequestsListener listener = new GetRequestsListener( context ) 
        {
            protected void networkRequestSuccess( Object result )
            {
            	if ( result instanceof Vector )
                {
	            	Vector items = (Vector) result;
	            	RequestModalList.getInstance().requestTable = new Hashtable();
	            	// Requests are stored under the employee id
	            	RequestModalList.getInstance().requestTable.put(String.valueOf(DashboardModel.this.employeeModel.getId()), items );

	            	DashboardModel.this.notifyObservers( DASH_BUTTON_REQUEST );
            	}
            }
            public void showSendMessage()
            {
            	// N/A
            }
        };

        HttpNetworkRequest networkRequest = new HttpNetworkRequest( requestInfo, listener );
        networkRequest.submitRequest();
	}
	
	/**
	 * Pending sign-offs replace DataFacade's sign-off list; a result that is not a Vector leaves
	 * it unchanged and sends no notification.
	 */
	private void prefetchSignoffs(Context context) 
	{
		IInfoFilter filter = InfoFilterFactory.getInfoFilter( null );
		GetPendingSignoffsInfo info = new GetPendingSignoffsInfo( filter );
		GetPendingSignoffsListener listener = new GetPendingSignoffsListener( context ) 
		{		
			protected void networkRequestSuccess( Object result )
			{			
				if ( result instanceof Vector )
				{
					Vector items = (Vector) result;
					DataFacade.getInstance().setSignOffList( items );
					DashboardModel.this.notifyObservers( DASH_BUTTON_SIGNOFF );
				}
			}
		};

		HttpNetworkRequest request = new HttpNetworkRequest( info, listener );
		request.submitRequest();
	}

	public void getOperations( Context context ) 
	{
		prefetchOperations( context );
	}
	
	/**
	 * Loads inbox items for the DataFacade user; a null or non-Vector result sends no
	 * notification. The model itself is passed to the listener instead of a Context.
	 */
	private void prefetchOperations( Context context )
	{
		InboxInfo info = new InboxInfo( DataFacade.getInstance().getUser() );
        InboxListener listener = new InboxListener( this )
        {
        	protected void networkRequestSuccess( Object result )
            {
                if ( result != null && result instanceof Vector )
                {
                    Vector items = (Vector) result;
                    DataFacade.getInstance().setInBoxItems( items );
                    DashboardModel.this.notifyObservers( DASH_BUTTON_OPERATION );
                }
            }
        };

        HttpNetworkRequest request = new HttpNetworkRequest( info, listener );
        request.submitRequest();
	}

	/**
	 * The raw timecard Vector is parsed on the UI thread of the given context, which must be an
	 * Activity because of the cast. ParseTimeCardRunnable reports back through notifyDataChanged,
	 * and that is where the exception count is taken.
	 */
	private void prefetchExceptions(Context context)
	{
		GetTimecardInfo info = new GetTimecardInfo(employeeModel.getId(), employeeModel.getContextData(), Integer.valueOf(0), Integer.valueOf(0));
        GetTimecardInfoListener listener = new GetTimecardInfoListener( this )
        {
        	protected void networkRequestSuccess( Object result ) 
        	{
        		// Parse the timecard and update the user interface on the UI thread
        		((Activity) context).runOnUiThread( new ParseTimeCardRunnable( (Vector) result,
        											  DashboardModel.this,
        											  DashboardModel.this.employeeModel, null, 0 ) );
        	}        		
        };

        HttpNetworkRequest request = new HttpNetworkRequest( info, listener );
        request.submitRequest();
	}
	
	/**
	 * Narrows the inherited two-argument notify to this model, so callbacks only pass a change
	 * code.
	 */
	void notifyObservers( int changeCode )
	{
		super.notifyObservers( this, changeCode );
	}
	
	/**
	 * Counts the employee's requests whose status matches the localized pending or submitted text,
	 * using UtilsR7.getRequestsByStatus; a null filter result counts as 0.
	 */
	public int getRequestsCount( Resources resources )
	{
		// Number of pending or submitted requests
		Vector items = (Vector) RequestModalList.getInstance().requestTable.get(employeeModel.getId());
		String pending = resources.getString( R.string.pending );
		String submitted = resources.getString( R.string.submitted );
		ArrayList<ApprovalModal> pendingOrsubmitted = UtilsR7.getRequestsByStatus( new ArrayList<ApprovalModal>( items ), 
																				  new String[] { pending, submitted } );
		return (pendingOrsubmitted != null ) ? pendingOrsubmitted.size() : 0;
	}
	
	/**
	 * A null inbox counts as 0.
	 */
	public int getOperationsCount() 
	{
		Vector ops = DataFacade.getInstance().getInBoxItems();
		return ( ops != null ) ? ops.size() : 0;
	}

	public void refreshEmployeeModel()
	{
		employeeModel = DataFacade.getInstance().getUserEmployeeModel();
	}
	
	/**
	 * Counts approvals marked pending across all employees in DataFacade. Example: two employees
	 * with 3 and 1 pending entries give 4.
	 */
	public int getApprovalsCount()
	{
		EmployeeApprovalModel[] ea = DataFacade.getInstance().getEmployeeApprovals();
		Log.d ( "DashboardModel", "employeeApprovals.count = " + ea.length );
		int count = 0;
		for ( EmployeeApprovalModel em : ea )
		{
			ApprovalModal[] list = em.getApprovals();
			for (ApprovalModal am : list )
			{
				if (am.isPending())
				{
					count++;
				}
			}
		}
		return count;
	}
	
	public void clearApprovals()
	{
		DataFacade.getInstance().clearApprovals();
	}
	
	/**
	 * Catches only exceptions thrown while building and submitting the request; they are printed,
	 * not rethrown.
	 */
	public void getSignOffs( Context context ) 
	{
		try
		{
			prefetchSignoffs(context);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public int getSignOffCount() {
		return DataFacade.getInstance().getSignOffList().size();
	}

	/**
	 * Same as getSignOffs; here the exception can also be the JSONException declared by
	 * prefetchApprovals.
	 */
	public void getApprovals(Context context) {
		try
		{
			prefetchApprovals(context);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts the workflow count fetch; the result is read from sawItemsCount after the
	 * DASH_BUTTON_APPROVALS_WORKFLOW notification.
	 */
	public void getSawItemCount( Context context )
	{
   	    try
   	    {
   	    	prefetchSAWCount(context);
   	    }
   	    catch ( Exception ex )
   	    {
   		    ex.printStackTrace();
   	    }
	}
	
	/**
	 * Returns the unknown text when there is no status model or no last punch date; otherwise it
	 * formats the date in the short month/day/year/time format.
	 */
	private String getLastPunchDateStr()
	{
		String lastPunchDateStr;
		
		PunchStatusModel punchStatusModel = employeeModel.getPunchStatusModel();
		
		if ( punchStatusModel == null )
		{
			lastPunchDateStr = resources.getString( R.string.unknown );
		}
		else
		{
			Date d = punchStatusModel.getLastPunchDate();
			
			if ( d == null )
			{
				lastPunchDateStr = resources.getString( R.string.unknown );
			}
			else
			{
				DateFormat sdf =  DateFormatUtil.SHORT_MONTH_DAY_YEAR_TIME_FORMAT;
				lastPunchDateStr = sdf.format(d);
			}
		}
		
		return lastPunchDateStr;
	}
	
	/**
	 * With the GetPunchStatus flag on, this builds three HTML lines: the bold in/out state, the
	 * location discovery state, and the last punch date. Without that flag it returns only the
	 * no-permission message.
	 */
	public String getPunchBtnHTMLLabel( Context context )
	{
		String PUNCH = "<b>" + context.getString( R.string.punch ) + "</b>";
		String MESSAGE = context.getString( R.string.you_do_not_have_permission_to_view_punch_status );
		String LOCATION_DISCOVERY = context.getString( R.string.location_discovery );
		String LAST_PUNCH = context.getString( R.string.last_punch );
		
		boolean punchStatusAvailable = FeatureConfig.featureEnabled( "Harmony.Employee.Punch.GetPunchStatus" );
		
		PunchStatusModel punchStatusModel = employeeModel.getPunchStatusModel();
		
		String result = null;
		
		if ( punchStatusAvailable )
		{
			result = "<b>" + getPunchInOrOut( context ) + "</b>" + "<br/>" +
					 LOCATION_DISCOVERY + " " +
					 "<b>" + getGPSLocationDiscoveryStr() + "</b>" + "<br/>" +
					 LAST_PUNCH + ": " + "<b>" + getLastPunchDateStr() + "</b>";
		}
		else
		{
			result = MESSAGE;
		}
		
		return result;
	}
	
	/**
	 * Shows "active" only when the user has the TIME_GPS permission and GPSManager reports GPS on.
	 * Otherwise it shows the red "inactive" label.
	 */
	private String getGPSLocationDiscoveryStr()
	{
		String active = resources.getString( R.string.active_lower_case );
		
		String inactive = "<font color=\"#FF0000\">" + resources.getString( R.string.inactive ) + "</font>";
		
		boolean gpsPermission = FeatureConfig.getFeatureConfig().hasTimePermissions( FeatureConfig.TIME_GPS );
		
		String result = inactive;
		
		if ( gpsPermission )
		{
			boolean isGpsEnabled = GPSManager.getManager().isGPSEnabled();
			
			if ( isGpsEnabled )
			{
				result = active;
			}
		}
		
		return result;
	}
	
	/**
	 * When there is no status model, or its state is unknown, this starts a status fetch and
	 * returns the unknown text for now. A later PUNCH_STATUS_UPDATED lets observers redraw the
	 * label.
	 */
	private String getPunchInOrOut( Context context )
	{
		String punchedIn = context.getString( R.string.punched_in );
		String punchedOut = context.getString( R.string.punched_out );
		String punchStatusUnknown = context.getString( R.string.punch_status_unknown );
		String punchStatus = null;
		PunchStatusModel punchStatusModel = employeeModel.getPunchStatusModel();
		
		if ( punchStatusModel == null )
		{
			getPunchStatusIfUnknown( context );
			punchStatus = punchStatusUnknown;
		}
		else
		{
			switch( punchStatusModel.getPunchStatus() )
			{
				case PunchStatusModel.PUNCH_IN_STATE:
					punchStatus = punchedIn;
				break;
				
				case PunchStatusModel.PUNCH_OUT_STATE:
					punchStatus = punchedOut;
				break;
				
				case PunchStatusModel.PUNCH_UNKNOWN_STATE:
					punchStatus = punchStatusUnknown;
					getPunchStatusIfUnknown( context );
				break;
				
				default:
				break;
			}
		}
		
		return punchStatus;
	}
	
	/**
	 * Submits a status lookup and at once notifies PUNCH_BUTTON_DISABLED, so the button is
	 * disabled while the lookup runs.
	 */
	public void getPunchStatusIfUnknown( Context context )
	{
		GetPunchStatusInfo info = new GetPunchStatusInfo( employeeModel );
		GetPunchStatusListener listener = new GetPunchStatusListener( context, null ) 
		{
			protected void networkRequestSuccess( Object result ) 
	    	{
	    		if ( result instanceof PunchStatusModel ) 
	    		{
	    			PunchStatusModel status = (PunchStatusModel) result;
	    			
	    			// Only states below PUNCH_UNKNOWN_STATE count as known. A known state is
	    			// stored on the employee, announced, and ends the retries; anything else
	    			// schedules another attempt.
	    			if ( status.getPunchStatus() < PunchStatusModel.PUNCH_UNKNOWN_STATE )
	    			{
	    				DashboardModel.this.employeeModel.setPunchStatus( status );
	    				DashboardModel.this.notifyObservers( DashboardModel.this, DashboardModel.PUNCH_STATUS_UPDATED);
	    				DashboardModel.this.handler.stopRetries();
	    			}
	    			else
	    			{
	    				DashboardModel.this.doRetryGettingStatus( activity );	// retry
	    			}
				}
	    	}
	    	
	    	protected void networkRequestFail( Exception e )
	    	{
	    		// On failure, retries stop once the handler's retry count equals RETRY_LIMIT;
	    		// below that, another attempt is scheduled.
	    		if ( DashboardModel.this.handler.retryCount == DashboardHandler.RETRY_LIMIT  )
	    		{
	    			DashboardModel.this.handler.stopRetries();
	    		}
	    		else
	    		{
	    			DashboardModel.this.doRetryGettingStatus( activity );	// retry
	    		}
	    	}
		};
		HttpNetworkRequest request = new HttpNetworkRequest( info, listener );
		request.submitRequest();
		notifyObservers( this, PUNCH_BUTTON_DISABLED );
	}
	
	private void doRetryGettingStatus( Activity activity ) 
	{
		handler.retry( activity );
	}

	/**
	 * Called back by ParseTimeCardRunnable after parsing. It recomputes numExceptions before
	 * notifying, so observers that read the count get the new value.
	 */
	@Override
	public void notifyDataChanged(int action)
	{
		getExceptionsCount();
		this.notifyObservers( DASH_BUTTON_EXCEPTIONS );
	}

	@Override
	public void fillMissingDates(TimeCardPeriodModel[] timeCards)
	{
		// N/A
	}

	@Override
	public void showTimeCardEmpty(Object myContainer)
	{
		// N/A
	}

	@Override
	public void sort(TimeCardPeriodModel[] timeCards)
	{
		// N/A	
	}

	/**
	 * Resets the count to 0 each time, so it stays 0 when the exceptions flag is off or there are
	 * no timecard periods. Otherwise only the first period's exceptions count.
	 */
	public int getExceptionsCount()
	{	
		this.numExceptions = 0;
		
		if (FeatureConfig.featureEnabled( "Harmony.Show.TimeCard.Exceptions" ) )
		{				
			TimeCardPeriodModel[] timeCards = employeeModel.getTimeCards();
			
			if ( timeCards.length > 0 )
			{
				// Display number of exceptions of the first time period
				TimeCardPeriodModel timeCard = timeCards[0];
				numExceptions = timeCard.getNumExceptions();
			}
		}
		
		return this.numExceptions; 
	}

	public void getExceptions(Context context)
	{
		prefetchExceptions(context);
	}


	public void clearSignOffs() 
	{
		DataFacade.getInstance().getSignOffList().clear();
	}

	/**
	 * Nulls every slot but keeps the array's length.
	 */
	public void clearTimecards() 
	{
		TimeCardPeriodModel[] model = employeeModel.getTimeCards();
		Arrays.fill( model, null );	
	}

	public void clearRequests() 
	{
		Vector items = (Vector) RequestModalList.getInstance().requestTable.get(employeeModel.getId());
		items.clear();
	}

	public void clearOperations() 
	{
		DataFacade.getInstance().getInBoxItems().clear();
		
	}

	/**
	 * The dashboard is shown when punching is available or there are at least two buttons.
	 * Example: with only approvals enabled and no punch flags, the size is 1 and the result is
	 * false.
	 */
	public boolean shouldDisplayDashboardScreen()
	{
		return shouldDisplayPunch() || availableButtons.size() > 1;
	}

	public boolean shouldDisplayPunch()
	{
		return FeatureConfig.featureEnabled( "Harmony.Employee.Punch" ) || 
			   FeatureConfig.featureEnabled( "Harmony.Employee.Punch.GetPunchStatus" );
	}

	public void stopRetries()
	{
		handler.stopRetries();
	}

	/**
	 * Runs init again: it gets new resources, creates a new handler, reloads the employee model
	 * and rebuilds the buttons from the current flags.
	 */
	public void invalidate()
	{
		init();
	}
	
}
