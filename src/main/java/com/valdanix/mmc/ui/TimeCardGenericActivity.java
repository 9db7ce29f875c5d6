/*
 * Abstract base activity for the time card screens: it works out whose card and which pay period
 * to show, loads or reloads that card over the network, and offers actions on it. onCreate picks
 * the employee model and period from intent extras plus shared state, which is the approval
 * relayed through AndroidApplicationMessenger, a sign-off entry found by period id, or an employee
 * lookup in DataFacade. getInitTimeCardData sends a GetTimecardInfo request whose success handler
 * runs ParseTimeCardRunnable, and notifyDataChanged redraws through the subclass's updateList on
 * the UI thread. Buttons built by getButton share one listener that opens confirmation dialogs,
 * which then send add-entry, approve, reject or unapprove requests and update the shared period
 * and approval models. The permission checks read model, so they only work after onCreate has set
 * it.
 */
package com.valdanix.mmc.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.settings.DateFormatUtil;

import com.google.inject.Inject;
import com.welvatia.mmc.ui.GenericImpl;
import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.j2me.framework.util.DateParser;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.command.HttpRequestCommand;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.PaycodeModel;
import com.valdanix.mmc.java.model.employee.TimeCardDayModel;
import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;
import com.valdanix.mmc.java.model.employee.TotalDayModel;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.model.manager.EmployeeApprovalModel;
import com.valdanix.mmc.java.model.manager.SignOffModel;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.util.Utility;
import com.valdanix.mmc.java.webservices.info.employee.AddTimeEntryInfo;
import com.valdanix.mmc.java.webservices.info.employee.GetTimecardInfo;
import com.valdanix.mmc.java.webservices.info.manager.ApprovalActionInfo;
import com.valdanix.mmc.java.webservices.info.manager.ApproveApprovalsInfo;
import com.valdanix.mmc.java.webservices.info.manager.RejectApprovalsInfo;
import com.valdanix.mmc.java.webservices.info.manager.RemoveApprovalsInfo;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;
import com.valdanix.mmc.java.webservices.listener.employee.AddTimeEntryListener;
import com.valdanix.mmc.java.webservices.listener.employee.GetTimecardInfoListener;
import com.valdanix.mmc.java.webservices.listener.manager.ApprovalActionListener;
import com.valdanix.mmc.models.PunchModel;
import com.valdanix.mmc.ui.calendar.DateTimeButton;
import com.valdanix.mmc.ui.timecard.ITimeCardImpl;
import com.valdanix.mmc.ui.timecard.ParseTimeCardRunnable;
import com.valdanix.mmc.ui.widgets.CustomClickFixButton;
import com.valdanix.mmc.ui.widgets.CustomFlowLayout;
import com.valdanix.mmc.utils.DateUtils;
import com.valdanix.mmc.utils.MobileConnectConstants;
import com.valdanix.mmc.utils.UIUtils;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Base activity for the time card screens.
 */
public abstract class TimeCardGenericActivity extends GenericActivity implements ITimeCardImpl, OnClickListener {
	private static final String TAG = "TimeCardGenericActivity";
	/**
	 * Passed to the punch details activity as an extra when a punch is added; this class only
	 * reads it.
	 */
	protected boolean isTimeDetailsScreen = false;
	
    /**
     * Static fields are set once when the class loads, using resources from the application
     * singleton, so the two label strings below keep the language that was active at that moment.
     */
    private static Resources res = MMCApplication.getInstance().getResources();
	protected static final String addPunchString = "+ "+res.getString(R.string.add_punch);
	protected static final String addTime = "+ "+res.getString(R.string.add_time_entry);
	/**
	 * Employee whose time card is on screen. onCreate or one of the setup methods assigns it. The
	 * permission checks, getInitTimeCardData and the dialogs call model.getId() without a null
	 * check, so they need it set.
	 */
	public EmployeesModel model;
	/**
	 * Period currently shown. The setup methods sort it and fill in missing days; it can stay null
	 * while an approval's period is still being downloaded.
	 */
	public TimeCardPeriodModel timeCardPeriodModel;
	public String signoffPeriodId = null;// Used to view signoff timecards
	public String approvalId = null; // Used to view individual Approval time card details.
	/**
	 * Read from the messenger's approval relay in onCreate whether or not an approvalId was
	 * passed. Whenever it is non-null, populateButtonsContainer adds approval buttons and
	 * doApprovalAction uses its id.
	 */
	private ApprovalModal approvalModel;
	/**
	 * Approve, reject or undo button tapped last. The confirm dialog reads its text for the
	 * message and doApprovalAction switches on its id, so it must be set before
	 * DIALOG_APPROVE_CONFIRM is shown.
	 */
	View currentClickedApproveButton;
	
	/**
	 * Both date widgets come from the inflated time entry dialog. dialogAddEntry shows one and
	 * hides the other, and the date picker in onClick updates both.
	 */
	Button dateButton = null;
	DateTimeButton dateTimeButton = null;

	private Intent intent;
	/**
	 * Set by refresh(); nothing in this class clears it.
	 */
	protected boolean isRefreshing;
	public static final String IS_IMPERSONATION = "isImpersonation";
	
	/**
	 * Decides in onResume whether the employee name label is shown. onCreate reads it from the
	 * intent first and then overwrites it.
	 */
	protected boolean isImpersonation;
	protected String employeeId;
	protected String employeeName;
	private static final String CONTEXT_DATA = "contextData";
	public static final String EMPLOYEE_NAME = "employeeName";
	
	/**
	 * Injected punch model; its punch pair is cleared to null before the add-punch screen is
	 * opened.
	 */
	@Inject
	private PunchModel punchModel;
	/**
	 * Used both as view ids on buttons from getButton and as case labels in buttonOnclickListener
	 * and doApprovalAction, so each value must stay unique. An approve button is given
	 * TIME_BUTTON_UNDO when an approval can be undone.
	 */
	protected static final int TIME_BUTTON_UNDO = 20000;
	protected static final int TIME_BUTTON_REJECT = 20001;
	protected static final int TIME_BUTTON_APPROVE = 20002;
	protected static final int TIME_BUTTON_SUBMIT = 20003;
	protected static final int TIME_BUTTON_UNSUBMIT = 20004;
	protected static final int TIME_BUTTON_ADD_ENTRY = 20005;
	protected static final int TIME_BUTTON_ADD_PUNCH = 20006;
	/**
	 * Ids for showDialog and onCreateDialog. They must differ from each other and from 8002, which
	 * onCreateDialog also handles; an id that matches no case goes to the superclass. The two
	 * confirm ids sit next to the button ids but are used only as dialog ids.
	 */
	protected static final int DIALOG_ADD_PUNCH = 150;
	protected static final int DIALOG_ADD_ENTRY = 151;
	protected static final int DIALOG_UPDATE_TIME_ENTRY = 152;
	protected static final int CONFIRM_SUBMIT_TIME = 20007;
	private static final int CONFIRM_UNSUBMIT_TIME = 20008;
	private static final int DIALOG_APPROVE_CONFIRM = 145;

	/**
	 * Static background for the approve button in addInforApprovalButton. This class never assigns
	 * it, and while it is null that button gets no background drawable.
	 */
	public static Drawable greenButtonResource;
    /**
     * Default count taken from GetTimecardInfoListener; this class never reads it.
     */
    protected Integer numTimeCardsFromPast = GetTimecardInfoListener.getDefaultTimeCardNumber();
    /**
     * Period index from the last data change. notifyDataChanged stores it, and refresh(boolean)
     * and the date-range overload of getInitTimeCardData reuse it.
     */
    protected int curViewPeriod = 0;

    /**
     * Layout of the add-entry dialog. The submit handlers, doEditTimeEntry and getTotalTimeMinutes
     * look up fields in it, so they only work after dialogAddEntry has inflated it.
     */
    LinearLayout timeEntryDialogLayout;
    Spinner punchCommentSpinner;
    /**
     * Date for a new time entry. dialogAddEntry and the date picker in onClick both write it, and
     * doEditTimeEntry sends it when isInforBuild() is false.
     */
    protected Calendar entryDate;
	/**
	 * Day that seeds entryDate in dialogAddEntry: the relayed day's date, or the current time.
	 */
	private Date dateTmp;
	/**
	 * Range that refresh() reloads, set from the approval or parsed from intent strings by
	 * DateParser. When both stay null, refresh() loads by period index instead.
	 */
	protected Date startDate;
	protected Date endDate;
	
	/**
	 * Sets the layout and fills model and the period from the launching intent. A relayed approval
	 * is used only when an approvalId extra is also present. Otherwise a "peroidId" extra selects
	 * a sign-off card. Otherwise the employee comes from DataFacade, and it is the signed-in user
	 * when no employeeId was given. model can remain null when no approval or sign-off card
	 * matches.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_details);
		intent = getIntent();
		approvalId = intent.getStringExtra("approvalId");
		isImpersonation = intent.getBooleanExtra(IS_IMPERSONATION, false);
		String contextData = intent.getStringExtra(CONTEXT_DATA);
		Log.d(TAG, TAG + ".employeeId = " + employeeId);
		employeeId = intent.getStringExtra("employeeId");
		employeeName = intent.getStringExtra(EMPLOYEE_NAME);
		
		// check if that's screen is for timecard by approval
		approvalModel = AndroidApplicationMessenger.getInstance().getApprovalRelay();

		// Approval view: the relayed approval supplies the model, the period and the date range,
		// so no dates are read from the intent.
		if (approvalId != null && approvalModel != null) {
			setupModelsByApproval(approvalModel);
			startDate = approvalModel.getStartDate();
			endDate = approvalModel.getEndDate();
		} else { // check for signoff timecard
			signoffPeriodId = intent.getStringExtra("peroidId");
			if (signoffPeriodId != null) {
				// Sign-off cards get no refresh option; addRefreshOption is an inherited flag.
				this.addRefreshOption = false;
				Log.d(TAG, "signoffPeriodId = " + signoffPeriodId);
				setupModelsByPeroidId(signoffPeriodId);
			} else {
				// Plain view: the optional start and end dates bound a later refresh(). If neither
				// is given, refresh() loads by period instead.
				String startDateString = intent.getStringExtra("startDate");
				String endDateString = intent.getStringExtra("endDate");
				if(startDateString != null) {
				    startDate = DateParser.parseDate_YYYY_MM_dd(startDateString);
				}
				if(endDateString != null) {
				    endDate = DateParser.parseDate_YYYY_MM_dd(endDateString);
				}
				if (employeeId == null) {
					model = DataFacade.getInstance().getUserEmployeeModel();
				} else {
					model = DataFacade.getInstance().getEmployee(employeeId, contextData);
				}
			}
		}
		// Here we determine the actual employee we are seeing the time card for.
		// We need to know the ID for the list logic for selected employee/user details.
		EmployeesModel userModel = DataFacade.getInstance().getUserEmployeeModel();
		// Viewing another employee's card forces impersonation on, whatever the intent said. For
		// the user's own card, or with no model, the intent flag is used. For example, model id
		// "E7" while the user is "E1" gives true.
		if( model != null && 
			userModel != null && !model.getId().equals(userModel.getId()) ) {
			isImpersonation = true;
		} else {
			isImpersonation = getIntent().getBooleanExtra(IS_IMPERSONATION, false);
		}
	}
	
	/**
	 * A setup method (also @see setupModelsByApproval)
	 * Finds the correct time card by matching the time card ID.
	 * @param peroidId
	 */
	protected void setupModelsByPeroidId(String peroidId) {
		// Walks each sign-off entry and its time card list until a period id equals peroidId. The
		// breaks leave curSignoffModel on the matching entry, and its id and name build a fresh
		// EmployeesModel. The days are sorted before fillMissingDates because that method inserts
		// placeholders by walking the list in date order. With no match, model and
		// timeCardPeriodModel are left as they were.
		Log.d(TAG, "Trying to find - " + peroidId);
		Vector v = DataFacade.getInstance().getSignOffList();
		TimeCardPeriodModel   curPeriodModel = null;
		SignOffModel curSignoffModel = null;
		for(int i=0; i<v.size(); i++) {
			curSignoffModel = (SignOffModel)v.elementAt(i);
			Vector timeCardList = curSignoffModel.getTimeCardList();
			if(timeCardList.size() > 0) {
				for(int j=0; j<timeCardList.size(); j++) {
				    TimeCardPeriodModel periodModel = (TimeCardPeriodModel)timeCardList.elementAt(j);
					Log.d(TAG, periodModel.getId().toString());
					if (periodModel.getId().equals(peroidId)) {
						curPeriodModel = periodModel;
						break;
					}
				}
			}
			// Stop once the period has been found.
			if(curPeriodModel != null) break;
		}
		if(curPeriodModel!=null) {
			model = new EmployeesModel(curSignoffModel.getId(),
									   curSignoffModel.getName());
			timeCardPeriodModel = curPeriodModel;
			sort(new TimeCardPeriodModel[] {timeCardPeriodModel});
			fillMissingDates(new TimeCardPeriodModel[] {timeCardPeriodModel});
		}
	}
	
	/**
	 * Get the checked approval and setup the necessary models for the screen to work on.
	 * @param approval
	 */
	protected void setupModelsByApproval(ApprovalModal approval) {
		// Finds the employee approval that owns the given approval object, compared by reference
		// with ==, so a different object with the same id does not match. The employee model comes
		// from DataFacade or, if that returns null, is built from the approval's id, name and
		// context id. The method returns after the first match, and with no match it sets nothing.
		EmployeeApprovalModel[] emps = DataFacade.getInstance().getEmployeeApprovals();
		if(emps != null && emps.length > 0) {
			for(int j=0; j<emps.length; j++){
				EmployeeApprovalModel employeeApproval = emps[j];
				if(MMCApplication.getInstance().isDebugMode){
					System.out.println(employeeId+"==========="+employeeApproval.getId());
				}
				ApprovalModal[] list = employeeApproval.getApprovals();
				for(int i=0; i< list.length; i++){
					ApprovalModal o = list[i];
					System.out.println(" all approval id : "+o.getId());
					if(o == approval) {
						model = DataFacade.getInstance().getEmployee(employeeApproval.getId(), employeeApproval.getContextId());
						if(model == null){
							model = new EmployeesModel(employeeApproval.getId(), employeeApproval.getName());
							model.setContextData(employeeApproval.getContextId());
						}
						timeCardPeriodModel = (TimeCardPeriodModel) o.getTimePeriodModel();
                        try{
						    System.out.println(" !!!!!!!approval ID equal : "+o.getId()+" timeCardPeriodModel.getTimeCardDayList().size(): "+((TimeCardPeriodModel) timeCardPeriodModel).getTimeCardDayList().size());
                        }
                        catch(Exception e){
                        	e.printStackTrace();
                        }
                        // An approval with no day entries falls back to the employee's stored card
                        // for the approval's start date. Only when there is none is a download
                        // started, and timeCardPeriodModel stays null until it arrives.
                        if(timeCardPeriodModel.getTimeCardDayList().size() == 0) {
                            timeCardPeriodModel = model.getTimeCardForDate(o.getStartDate());
                            if(timeCardPeriodModel == null) {
                                // The next call will update the model data.
                                // Once retrieved successfully the framework
                                // listeners will do the rest.
                                getInitTimeCardData(
                                    o.getStartDate(),
                                    o.getEndDate());
                            }
                        }
                        // Same order as for sign-off cards: sort first, then fill gaps, so the
                        // placeholders go in at their date positions.
                        if(timeCardPeriodModel != null) {
                            sort(new TimeCardPeriodModel[] {(TimeCardPeriodModel)timeCardPeriodModel});
                            fillMissingDates(new TimeCardPeriodModel[] {(TimeCardPeriodModel)timeCardPeriodModel});
                        }
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Picks the employee permission or the manager permission depending on whether model is the
	 * signed-in user. canEditPunch follows the same pattern with its own pair of permissions.
	 */
	protected boolean canAddPunch() {
		boolean isSelf = model.getId().equals(DataFacade.getInstance().getUserId());
		boolean addForSelf = FeatureConfig.getFeatureConfig().hasTimePermissions(FeatureConfig.TIME_EMPLOYEE_PUNCH_ADD);
		boolean addForEmployee = FeatureConfig.getFeatureConfig().hasTimePermissions(FeatureConfig.TIME_MANAGER_PUNCH_ADD);
		boolean retVal = isSelf ? addForSelf : addForEmployee;
		return retVal;
	}
	
	/**
	 * Also requires the paycode feature flag and at least one paycode in DataFacade. isManager
	 * holds the same comparison as isSelf. The first alternative therefore covers a card that is
	 * not the user's own and needs the impersonation time-entry flag, and the second covers the
	 * user's own card and needs the employee time-entry flag.
	 */
	protected boolean canAddTimeEntry() {
		boolean harmonyShowPayCodes = FeatureConfig.featureEnabled("Harmony.Show.Paycodes");
		boolean hasPayCodes =  DataFacade.getInstance().payCodeArray().length>0 ? true:false;
		boolean isManager = model.getId().equals(DataFacade.getInstance().getUserId());
		boolean permissionImpersonationTimeEntry = FeatureConfig.featureEnabled("Harmony.Impersonation.TimeEntry");
		boolean isSelf = model.getId().equals(DataFacade.getInstance().getUserId());
		boolean permissionEmployeeTimeEntry = FeatureConfig.featureEnabled("Harmony.Employee.TimeEntry");

		/* This answers the question of whether the current manager is allowed to add time in general. */
		boolean retVal = (harmonyShowPayCodes == true && hasPayCodes == true && ((isManager == false && permissionImpersonationTimeEntry == true) || (isSelf == true && permissionEmployeeTimeEntry == true)));
		return retVal;
	}
	
	protected boolean canEditPunch() {
		boolean isSelf = model.getId().equals(DataFacade.getInstance().getUserId());
		boolean editForSelf = FeatureConfig.getFeatureConfig().hasTimePermissions(FeatureConfig.TIME_EMPLOYEE_PUNCH_EDIT);
		boolean editForEmployee = FeatureConfig.getFeatureConfig().hasTimePermissions(FeatureConfig.TIME_MANAGER_PUNCH_EDIT);
		boolean retVal = isSelf ? editForSelf : editForEmployee;
		return retVal;
	}
	
	/**
	 * For other employees' cards, delete checks an impersonation permission rather than a manager
	 * one.
	 */
	protected boolean canDeletePunch() {
		boolean isSelf = model.getId().equals(DataFacade.getInstance().getUserId());
		boolean deleteForSelf = FeatureConfig.getFeatureConfig().hasTimePermissions(FeatureConfig.TIME_DELETE_PUNCH);
		boolean deleteForEmployee = FeatureConfig.getFeatureConfig().hasTimePermissions(FeatureConfig.TIME_IMPERSONATION_DELETE_PUNCH);
		boolean retVal = isSelf ? deleteForSelf : deleteForEmployee;
		return retVal;
	}
	
	/**
	 * Returns both labels when both actions are allowed, a single label when only one is, and null
	 * when neither is. Callers must handle null, not an empty array.
	 */
	protected CharSequence[] getOptionsToAdd() {
		boolean addPunch = canAddPunch();
		boolean addTimeEntry = canAddTimeEntry();

		CharSequence[] items = {addPunchString, addTime};
		CharSequence[] punchItems = {addPunchString};
		CharSequence[] timeItems = {addTime};
		
		CharSequence[] itemsToAdd = addPunch && addTimeEntry ? items : (addPunch ? punchItems : (addTimeEntry ? timeItems : null)) ;
			
		return itemsToAdd;
	}

	/**
	 * Reloads the stored date range, or the current period when both dates are null, and marks the
	 * reload through isRefreshing.
	 */
	protected void refresh()
	{
		isRefreshing = true;
    	getInitTimeCardData(startDate, endDate);
	}
	
	/**
	 * The flag is not read. This overload always reloads curViewPeriod by period index and ignores
	 * startDate and endDate.
	 */
	protected void refresh(boolean showRefreshDialog)
	{
    	getInitTimeCardData(curViewPeriod);
	}
	
    protected void getInitTimeCardData(int period) {
    	getInitTimeCardData(period, null, null);
    }
    
    protected void getInitTimeCardData(Date startDate, Date endDate) {
    	getInitTimeCardData(curViewPeriod, startDate, endDate);
    }
    
    /**
     * Builds a period-based request, with 0 as the last argument, when both dates are null, and a
     * date-range request otherwise, so one null date still takes the range path. On success the
     * listener hands the result Vector, this activity as ITimeCardImpl, the model, approvalId and
     * the captured period to ParseTimeCardRunnable. run() is called directly, so parsing happens
     * on the thread that delivers the network callback. The loading message is shown before the
     * request is submitted.
     */
    protected void getInitTimeCardData(int period, Date startDate, Date endDate)
    {
    	final int viewPeriod = period;
    	String id = model.getId();
    	String contextData = model.getContextData();  
    	GetTimecardInfo info;
		if(startDate == null && endDate == null) {
			info = new GetTimecardInfo(id, contextData, period, 0);
		} else {
			info = new GetTimecardInfo(id, contextData, startDate, endDate);
		}
		
		// The receiver will fill in the data
		GetTimecardInfoListener getTimeCardInfoListener = new GetTimecardInfoListener(this, model){
            protected void networkRequestSuccess(Object result){
            	Vector vResult = (Vector)result;
                ParseTimeCardRunnable ptcRunnable = new ParseTimeCardRunnable(
						vResult,
						(ITimeCardImpl)TimeCardGenericActivity.this,
						TimeCardGenericActivity.this.model,
						TimeCardGenericActivity.this.approvalId,
						viewPeriod);
	            ptcRunnable.run();
            }
        };
        HttpNetworkRequest request = new HttpNetworkRequest(info, getTimeCardInfoListener);
        getTimeCardInfoListener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
        getTimeCardInfoListener.showSendMessage();
        request.submitRequest();
    }

	/**
	 * Inserts empty day models for each date in a period's range that has none, and relies on the
	 * day list being sorted by date. Example for Monday to Wednesday with only Tuesday present:
	 * Monday is missing and index 0 holds Tuesday, so Monday goes in at 0. Tuesday exists, so i
	 * moves to 2. Wednesday is missing and 2 is past the last index, so it is appended. Each
	 * placeholder gets an empty punch pair Vector and a TotalDayModel for its date.
	 */
	public void fillMissingDates(TimeCardPeriodModel[] timeCards)
	{
		for (TimeCardPeriodModel obj : timeCards)
		{
			// Times are stripped so that a start or end stamp with a time of day still compares on
			// the date alone.
			Date startDate = removeTime(obj.getStartDate());
			Date curDate = removeTime(obj.getStartDate());
			Date endDate = removeTime(obj.getEndDate());
			Log.d(TAG, "start => " + startDate.toGMTString() + "      end => " + endDate.toGMTString());
			List dayList = obj.getTimeCardDayList();
			int i = 0;
			while (curDate.compareTo(endDate) <= 0)
			{
				if(isTimeCardDayModelExists(curDate,dayList))
				{
					i++;
 					Calendar cal = Calendar.getInstance();
					cal.setTime(curDate);
					cal.add(Calendar.DATE, 1);
					curDate = cal.getTime();
					continue;
				}
				
				// A placeholder is inserted at i when i has run past the list or the day at i has
				// a different date; i then moves past it.
				if(i > dayList.size() - 1 ||
				   removeTime(((TimeCardDayModel)dayList.get(i)).date).compareTo(curDate)!=0)
				{
					TimeCardDayModel m = new TimeCardDayModel(curDate);
					m.punchInOutPairs = new Vector<>();
					m.totalModel = new TotalDayModel(curDate);
					if (curDate.compareTo(startDate) >= 0 && 
						curDate.compareTo(endDate) <= 0)
					{
						dayList.add(i, m);
						Log.d(TAG, "* * * ADDING * * *  - " + curDate.toGMTString());
					}
				}
				i++;
				// Calendar.DATE advances one calendar day and keeps the midnight time, even across
				// daylight-saving changes.
				Calendar cal = Calendar.getInstance();
				cal.setTime(curDate);
				cal.add(Calendar.DATE, 1);
				curDate = cal.getTime();
			}
		}
	}
	
	/**
	 * Linear scan: a date counts as present when any entry, at any position, has the same day
	 * after DateUtils.removeTime. An empty list gives false.
	 */
	private boolean isTimeCardDayModelExists(Date curDate, List dayList) {
		Date srcDate = DateUtils.removeTime(curDate);
		boolean bRetVal = false;
		for (Object obj : dayList) {
			TimeCardDayModel dayModel = (TimeCardDayModel) obj;
			if(DateUtils.removeTime(dayModel.date).compareTo(srcDate) == 0) {
				bRetVal = true;
				break;
			}
		}
		
		return bRetVal;
	}
	
	/**
	 * Returns midnight of the same day in the default time zone, so that dates compare by day
	 * only.
	 */
	private Date removeTime(Date d) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.set(Calendar.HOUR_OF_DAY,0);
		cal.set(Calendar.MINUTE,0);
		cal.set(Calendar.SECOND,0);
		cal.set(Calendar.MILLISECOND,0);
		return cal.getTime();
	}
	
	/**
	 * Sorts each period's days with the earlier date first. The comparator never returns 0, so two
	 * days with the same date come out in an unspecified order.
	 */
	public void sort(TimeCardPeriodModel[] m)
	{
		for (TimeCardPeriodModel obj : m)
		{
			List l = obj.getTimeCardDayList();
			Collections.sort(l, new Comparator<TimeCardDayModel>()
			{
				public int compare(TimeCardDayModel lhs, TimeCardDayModel rhs)
				{
					// Returns 1 when lhs is later, and -1 otherwise, including for equal dates.
					return (lhs.date.after(rhs.date) ? 1 : -1);
				}
			});
		}
	}

    public void showTimeCardEmpty(Object empty) {
    	// Only isInfor() builds show the empty-range info dialog; other builds show nothing.
    	if(MMCApplication.getInstance().isInfor()) {
	    	 String empt = getString(R.string.empty);
	    	 String timecards = getString(R.string.timecards_do_not_exist_yes_for_this_date_range);
	    	 AndroidApplicationMessenger.getInstance().showDialogInfo(getString(R.string.time)+" "+empt, timecards+".", false);
    	}
    }
    
    /**
     * Records the period just loaded and posts updateList through runOnUiThread, so this method
     * can be called from any thread.
     */
    public void notifyDataChanged(int period) {
        this.curViewPeriod = period;
        runOnUiThread(new Runnable() {
    		public void run() {
	        	updateList();
	        }}); 
    }
    
	/**
	 * Called by notifyDataChanged, always on the UI thread, to redraw the screen.
	 */
	protected abstract void updateList();
	
	/**
	 * Saves targetView's background and padding at call time and restores both on every touch of
	 * ViewTouched. Padding is set after the background because setting a drawable can replace the
	 * view's padding with the drawable's own. Returning false leaves the touch to normal handling,
	 * so scrolling still works.
	 */
	protected void fixHighlightOnScrollViewTouch(View ViewTouched, final View targetView) {
        final Drawable defaultBackground = targetView.getBackground();
        final int oldLeft = targetView.getPaddingLeft();
        final int oldRight = targetView.getPaddingRight();
        final int oldTop = targetView.getPaddingTop();
        final int oldBottom = targetView.getPaddingBottom();
		
		ViewTouched.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				targetView.setBackgroundDrawable(defaultBackground);
				targetView.setPadding(oldLeft, oldTop, oldRight, oldBottom);
				return false;
			}
		});
	}
	
	/**
	 * Goes through showDialog, but the DIALOG_ADD_PUNCH case opens an activity and creates no
	 * dialog.
	 */
	protected void showAddPunch(){
		showDialog(DIALOG_ADD_PUNCH);
	}
	
	/**
	 * Opens TimeEntryActivity for the model's employee. A screen whose class name lacks
	 * "timecardactivity" also passes selectedIndex and the relayed day's date, in millis under two
	 * keys, and uses a different request code from the time card screen.
	 */
	protected void showAddEditEntry(boolean isEditing, final int selectedIndex){
		Intent i = new Intent(this, TimeEntryActivity.class);
		i.putExtra("employeeId", model.getId());
		i.putExtra("isEditing", isEditing);
		if (getClass().getName().toLowerCase().contains("timecardactivity") == false) { 
			if(AndroidApplicationMessenger.getInstance().relayObject != null){
				if( (AndroidApplicationMessenger.getInstance().relayObject instanceof TimeCardDayModel) ) { 
					TimeCardDayModel m = (TimeCardDayModel)AndroidApplicationMessenger.getInstance().relayObject;
					i.putExtra("selectedIndex", selectedIndex);
					i.putExtra("date", m.date.getTime());
					i.putExtra("refreshScope", m.date.getTime());
				} 
			}
			startActivityForResult(i, 111112);
		} else {
			startActivityForResult(i, 111110);
		}
	}
	
	/**
	 * Builds the managed dialogs for showDialog. Add-punch starts the punch details activity and
	 * returns null, so no dialog appears for it. Dialogs that call removeDialog are rebuilt on
	 * every show. The submit and unsubmit confirmations are never removed, so the activity keeps
	 * and reuses them.
	 */
	protected Dialog onCreateDialog(final int id) {
    	LayoutInflater li=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		Dialog dialogToShow = null;
        Context context = li.getContext();
        switch(id) {
        case DIALOG_ADD_PUNCH:
        	Intent i = new Intent(this, GenericImpl.PUNCH_DETAILS_ACTIVITY_CLASS);
        	i.putExtra("isTimeDetailsScreen", isTimeDetailsScreen);
    		i.putExtra("employeeId", model.getId());
    		i.putExtra("contextData", model.getContextData());
    		String t = getResources().getString(R.string.addpunch);
    		i.putExtra("title", t);
            i.putExtra("mode", 200);
        	PunchModel punch = punchModel;
        	punch.setPunchPair(null);
            // When a relayed day model is present, its date is passed as the date extra.
            TimeCardDayModel tmpModel = (TimeCardDayModel) (AndroidApplicationMessenger.getInstance().relayObject);
            if (tmpModel!=null){
            	i.putExtra("date", tmpModel.date);
            }
            startActivityForResult(i, 300);
        	break;
		case DIALOG_ADD_ENTRY:
        	// Called with DIALOG_ADD_ENTRY here, so dialogAddEntry opens in add mode, not edit
        	// mode.
        	dialogToShow = dialogAddEntry(id, li);
        	break;
        case 8002:
        	dialogToShow = UIUtils.createExitDialog(this, id);
        	break;
		case DIALOG_APPROVE_CONFIRM: {
			// With no tapped button there is nothing to confirm; returning null means showDialog
			// displays nothing.
			if (currentClickedApproveButton == null) {
				break;
			}
			// The message reuses the tapped button's label in lower case, so one dialog serves
			// approve, reject and unapprove. removeDialog after either answer forces a rebuild, or
			// else the cached dialog would keep the first button's wording.
			String title = ((Button) currentClickedApproveButton).getText().toString();
			String
				confirmMsg = getString(R.string.are_you_sure_you_want_to),
				thisItem = getString(R.string.this_item_),
				message = confirmMsg + " " + title.toLowerCase() + " " + thisItem,
				confirmTitle = getString(R.string.approve_confirm);
			dialogToShow = new AlertDialog.Builder(TimeCardGenericActivity.this)
			.setTitle(confirmTitle)
			.setMessage(message)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					doApprovalAction(context);
					removeDialog(id);
				}
			})
			.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					removeDialog(id);
				}
			})
			.create();
			break;
		}
        case CONFIRM_SUBMIT_TIME: {
			String cancelStr = getString(R.string.cancel);
			String confirmationStr = getString(R.string.confirmation);
			dialogToShow = new AlertDialog.Builder(TimeCardGenericActivity.this)
			.setTitle(confirmationStr)
			.setMessage(R.string.are_you_sure_you_want_to_submit_your_time_card_)
			.setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// true asks the subclass's submitUnsubmitTimecard to submit; the unsubmit
					// confirmation below passes false.
					submitUnsubmitTimecard(true);
				}
			})
			.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {}
			}).create();
			break;
		}
        case CONFIRM_UNSUBMIT_TIME:
        	dialogToShow = new AlertDialog.Builder(TimeCardGenericActivity.this)
        	.setTitle(R.string.confirmation)
			.setMessage(R.string.are_you_sure_you_want_to_unsubmit_your_time_card_)
        	.setPositiveButton(R.string.unsubmit, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	submitUnsubmitTimecard(false);
                }
            })
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            })
        	.create();
        	break;
		default:
			dialogToShow = super.onCreateDialog(id);
		}
        
        return dialogToShow;
    }

	/**
	 * Builds the time entry dialog. Except on the time card activity class, a relayed day model
	 * supplies the date; otherwise the current date is used. isInforBuild() picks the date widget:
	 * a DateTimeButton, or a plain button that opens the date picker in onClick. The spinner lists
	 * DataFacade's paycodes by name in array order, and the submit handler indexes that same array
	 * by spinner position, so the two must stay aligned.
	 */
	private Dialog dialogAddEntry(int addEntryType, LayoutInflater li) {
		boolean isEditing = (addEntryType == DIALOG_UPDATE_TIME_ENTRY) ? true : false;
		AlertDialog.Builder builder =  new AlertDialog.Builder(TimeCardGenericActivity.this);
		TimeCardDayModel m = null;
		if ( getClass()!=GenericImpl.TIMECARD_ACTIVITY_CLASS ) {
			if( (AndroidApplicationMessenger.getInstance().relayObject != null) &&
				(AndroidApplicationMessenger.getInstance().relayObject instanceof TimeCardDayModel) ) { 
				m = (TimeCardDayModel)AndroidApplicationMessenger.getInstance().relayObject;
			    entryDate = Calendar.getInstance();
			    entryDate.setTime(m.date);
			}
		}
		timeEntryDialogLayout = (LinearLayout)li.inflate(R.layout.time_entry_dialog, null);
		dateTimeButton = (DateTimeButton)timeEntryDialogLayout.findViewById(R.id.entryDate);
		dateButton = (Button)timeEntryDialogLayout.findViewById(R.id.entryDateButton);
		if(FeatureConfig.getFeatureConfig().isInforBuild()){
	    	dateTimeButton.setVisibility(View.VISIBLE);
	    	dateButton.setVisibility(View.GONE);
		}else{
	    	dateTimeButton.setVisibility(View.GONE);
	    	dateButton.setVisibility(View.VISIBLE);
	    	if (this instanceof OnClickListener){
	    		dateButton.setOnClickListener((OnClickListener) this);
	    	}
		}
		if(m!=null){
			dateTimeButton.setTime(m.date);
		}else{
			dateTimeButton.setTime(new Date());
		}
		
        // entryDate is rebuilt from dateTmp here, so each time the dialog is created, a date
        // picked earlier is replaced.
        if(m!=null){
        	dateTmp = m.date;
        }else{
        	dateTmp = new Date();
        }
        entryDate = Calendar.getInstance();
        entryDate.setTimeInMillis(dateTmp.getTime());    
        DateFormat formatDate = DateFormatUtil.MONTH_DAY_FORMAT;
        String strDate = formatDate.format(entryDate.getTime());
        dateButton.setText(strDate);
        
		final boolean editing = isEditing;
		builder.setView(timeEntryDialogLayout);
		
		String editTimeEntry = getString(R.string.edit_time_entry);
		String addTimeEntry = getString(R.string.add_time_entry);
		
		builder.setTitle(isEditing ? editTimeEntry : addTimeEntry);
		
		final Object[] payCodes = DataFacade.getInstance().payCodeArray();
		String[] codeNames = new String[payCodes.length];
		for(int i=0; i<payCodes.length; i++){
			codeNames[i] = ((PaycodeModel)payCodes[i]).getName();
		}
		final Spinner timeCodeSpinner = (Spinner)timeEntryDialogLayout.findViewById(R.id.spinner1);
		// Shows only the inputs for the selected paycode's type: type 0 shows hours and minutes,
		// type 1 hours only, and any other type the amount field. The spinner reports its first
		// selection through this listener after the adapter is set, so the first paycode's fields
		// are applied when the dialog opens.
		timeCodeSpinner.setOnItemSelectedListener(
				new OnItemSelectedListener(){
					
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int i, long arg3) {
						Object code = payCodes[i];
						PaycodeModel paycode = (PaycodeModel)code;
						if(paycode.getType()==0){
							timeEntryDialogLayout.findViewById(R.id.hoursLabel).setVisibility(View.VISIBLE);
							timeEntryDialogLayout.findViewById(R.id.hours).setVisibility(View.VISIBLE);
							timeEntryDialogLayout.findViewById(R.id.minutes).setVisibility(View.VISIBLE);
							timeEntryDialogLayout.findViewById(R.id.minutesLabel).setVisibility(View.VISIBLE);
							timeEntryDialogLayout.findViewById(R.id.amount).setVisibility(View.GONE);
							timeEntryDialogLayout.findViewById(R.id.amountLabel).setVisibility(View.GONE);
						} else if (paycode.getType()==1){
							timeEntryDialogLayout.findViewById(R.id.hoursLabel).setVisibility(View.VISIBLE);
							timeEntryDialogLayout.findViewById(R.id.hours).setVisibility(View.VISIBLE);
							timeEntryDialogLayout.findViewById(R.id.minutes).setVisibility(View.GONE);
							timeEntryDialogLayout.findViewById(R.id.minutesLabel).setVisibility(View.GONE);
							timeEntryDialogLayout.findViewById(R.id.amount).setVisibility(View.GONE);
							timeEntryDialogLayout.findViewById(R.id.amountLabel).setVisibility(View.GONE);
						} else {
							timeEntryDialogLayout.findViewById(R.id.hoursLabel).setVisibility(View.GONE);
							timeEntryDialogLayout.findViewById(R.id.hours).setVisibility(View.GONE);
							timeEntryDialogLayout.findViewById(R.id.minutes).setVisibility(View.GONE);
							timeEntryDialogLayout.findViewById(R.id.minutesLabel).setVisibility(View.GONE);
							timeEntryDialogLayout.findViewById(R.id.amount).setVisibility(View.VISIBLE);
							timeEntryDialogLayout.findViewById(R.id.amountLabel).setVisibility(View.VISIBLE);
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
					
				});
		
		// Types 0 and 1 send minutes from getTotalTimeMinutes. Type 3 parses the amount as an int,
		// and other types parse it as a double. A parse failure leaves total at 0, and a zero
		// total only shows a toast, so no request is sent. Example: type 2 with amount "7.5" sends
		// 7.5, while type 3 with "7.5" fails to parse and sends nothing.
		builder.setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				int i = timeCodeSpinner.getSelectedItemPosition();
				Object code = payCodes[i];
				PaycodeModel paycode = (PaycodeModel)code;
				double total = 0;
				if(paycode.getType() == 1 || paycode.getType() == 0){
					total = getTotalTimeMinutes();
				}else if(paycode.getType() == 3){
					total = 0;
					try{
						total = Integer.parseInt(((TextView)timeEntryDialogLayout.findViewById(R.id.amount)).getText().toString());
					}catch(Exception e){
						
					}
				}else{
					total = 0;
					try{
						total = Double.parseDouble(((TextView)timeEntryDialogLayout.findViewById(R.id.amount)).getText().toString());
					}catch(Exception e){
						
					}
				}
				
				// removeDialog runs only on success. After a zero total the created dialog stays
				// cached and the next showDialog reuses it.
				if(total==0){
					Toast.makeText(TimeCardGenericActivity.this, R.string.you_haven_t_entered_any_time_, Toast.LENGTH_LONG).show();
				}else{
					doEditTimeEntry(editing, total);
					removeDialog(DIALOG_ADD_ENTRY);
				} 
			}
		});

		builder.setNegativeButton(R.string.cancel, 
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					removeDialog(DIALOG_ADD_ENTRY);
				}
			});

		ArrayAdapter<String> spinnerArrayAdapter = 
			new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, codeNames);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timeCodeSpinner.setAdapter(spinnerArrayAdapter);
		
		return builder.create();
	}
	
	/**
	 * Sends an AddTimeEntryInfo with the selected paycode name, the entry date and total as text.
	 * total + "" renders a double, so 150 minutes goes out as "150.0". With isInforBuild() the
	 * date is read from the DateTimeButton, otherwise from entryDate. On success the listener
	 * shows a toast on the UI thread and reloads the current period through refresh(false).
	 */
	private void doEditTimeEntry(boolean isEditing, double total) {
		JsonWebServiceInfo serviceInfo = null;
		
		final boolean isUpdating = isEditing;
		
		ManagerConnectListener listener = new AddTimeEntryListener(this) {
        		@Override  
    			protected void networkRequestSuccess(Object result) {
        			TimeCardGenericActivity.this.runOnUiThread(new Runnable() {
        				public void run() {
        					// Because of the parentheses, the successfully suffix and the full
        					// stop are added only to the added message; the updated message ends
        					// without them.
        					Toast.makeText(TimeCardGenericActivity.this, 
        							getString(R.string.time_entry) + " " +
														(isUpdating ? 
														 getString(R.string.updated_lower_case) : 
														 getString(R.string.added_lower_case) + " " + getString(R.string.successfully_lower_case) + "."), 
														 Toast.LENGTH_LONG).show();
        				}
        			});
    				refresh(false);
    			}};
    	
		Spinner timeCodeSpinner = (Spinner)timeEntryDialogLayout.findViewById(R.id.spinner1);
		int selectedPaycodeIndex = timeCodeSpinner.getSelectedItemPosition();
		// The spinner position indexes payCodeArray directly, in the same order that was used to
		// fill the spinner.
		PaycodeModel paycodeModel = DataFacade.getInstance().payCodeArray()[selectedPaycodeIndex];
		if(!isUpdating) {
			if(FeatureConfig.getFeatureConfig().isInforBuild()){ //infor timeentry date.
		    	dateTimeButton = ((DateTimeButton)timeEntryDialogLayout.findViewById(R.id.entryDate));
		    	Log.d(TAG, "Time Entry Date = " + dateTimeButton.getTime().toString());
				serviceInfo = new AddTimeEntryInfo(model.getId(),
												model.getContextData(),
												paycodeModel.getName(),
												dateTimeButton.getTime(),
												total + "");
			}else{ //ep timeentry date.
		    	dateButton = ((DateTimeButton)timeEntryDialogLayout.findViewById(R.id.entryDate));
		    	Log.d(TAG, "Time Entry Date = " + entryDate.toString());
				serviceInfo = new AddTimeEntryInfo(model.getId(),
												model.getContextData(),
												paycodeModel.getName(),
												entryDate.getTime(), total + "");
			}
		}
		
		String updatingTimeEntry = getString(R.string.updating_time_entry_);
		HttpRequestCommand command = new HttpRequestCommand(serviceInfo, listener, 
				isUpdating ? updatingTimeEntry : StringConstants.TIME_ENTRY_ADDTIME_MSG);
		command.execute();
	}

	/**
	 * Parses the hours and minutes fields and returns hours*60+minutes. Blank fields count as 0,
	 * and unparsable ones are printed and also count as 0. Example: "2" and "30" give 150; "2" and
	 * "x" give 120.
	 */
	private double getTotalTimeMinutes() {
		int total = 0;
		int totalHours = 0;
		int totalMinutes = 0;

		TextView hours = (TextView)timeEntryDialogLayout.findViewById(R.id.hours);
		TextView minutes = (TextView)timeEntryDialogLayout.findViewById(R.id.minutes);
		
		String hoursString = hours.getText().toString().trim();
		String minutesString = minutes.getText().toString().trim();

		if(hoursString.length() > 0){
			try{
				totalHours = Integer.parseInt(hoursString);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		if(minutesString.length() > 0){
			try{
				totalMinutes = Integer.parseInt(minutesString);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		total = totalHours*60 + totalMinutes;
		
		return total;
	}

	/**
	 * Shared listener for every button from getButton, dispatching on view id. Approve, reject and
	 * undo store the tapped view before asking for confirmation. Add entry opens
	 * TimeEntryActivity, not the in-screen dialog. Any other id shows a to-be-implemented toast.
	 */
	protected OnClickListener buttonOnclickListener = new OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			
			switch(id) {
				case TIME_BUTTON_UNDO:
				case TIME_BUTTON_APPROVE:
				case TIME_BUTTON_REJECT:
					currentClickedApproveButton = v;
					showDialog(DIALOG_APPROVE_CONFIRM);
					break;
				case TIME_BUTTON_SUBMIT:
					showDialog(CONFIRM_SUBMIT_TIME);
					break;
				case TIME_BUTTON_UNSUBMIT:
					showDialog(CONFIRM_UNSUBMIT_TIME);
					break;
				case TIME_BUTTON_ADD_ENTRY:
					showAddEditEntry(false, -1);
					break;
				case TIME_BUTTON_ADD_PUNCH:
					showAddPunch();
					break;
				default:
					Toast.makeText(TimeCardGenericActivity.this,
						R.string.to_be_implemented_,
						Toast.LENGTH_LONG).show();
			}
		}
	};
	
	 /**
	  * The text is also used as the tag, and the id drives buttonOnclickListener, so only
	  * TIME_BUTTON_ ids lead to an action. The size is 132 by 60 dips, converted to pixels.
	  */
	 protected Button getButton(String text, int id){
		 	final int buttonWidth = dipsToPx(132);
	    	Button mButton = new CustomClickFixButton(this);
		    mButton.setWidth(buttonWidth);
		    mButton.setHeight(dipsToPx(60));
		    mButton.setText(text);
		    mButton.setTag(text);
		    mButton.setId(id);
		    mButton.setOnClickListener(buttonOnclickListener);
		    return mButton;
	 }
	 
	protected void submitUnsubmitTimecard(boolean submit) {
		// Does nothing here; subclasses override this.
	}

	 /**
     * method to populate relevant buttons according to state of time card.
     * @param timecardButtonContainer
     */
	protected void populateButtonsContainer( CustomFlowLayout timecardButtonContainer ){
		// Add entry/punch buttons only with permission and outside of a sign-off time card.
        if(canAddTimeEntry() && signoffPeriodId == null){
        	String addEntryStr = getResources().getString(R.string.addEntry);
        	timecardButtonContainer.addView(getButton( addEntryStr, TIME_BUTTON_ADD_ENTRY));
        }
        if(canAddPunch() && signoffPeriodId == null){
        	String addPunchStr = getResources().getString(R.string.addpunch);
        	timecardButtonContainer.addView(getButton( addPunchStr, TIME_BUTTON_ADD_PUNCH));
        }
        // Approval buttons follow the add buttons whenever a relayed approval exists, whether or
        // not approvalId was passed.
        if(this.approvalModel != null ){
        	addApproveRejectButtons( timecardButtonContainer );
        }	
    }
	
	/**
	 * method to format hours to specific value based on PayCode Type
	 * @param payCodeName
	 * @param hours
	 */
	protected String getPaycodeDisplayValue( String payCodeName, String hours ){
		// Looks the name up among employee paycodes first, then among manager paycodes. For a
		// paycode of any type except 2, hours goes through Utility.convertMMToHHMM; type 2, or a
		// name with no match, returns hours unchanged.
		PaycodeModel[] pCodes = DataFacade.getInstance().payCodeArray();
		PaycodeModel pCode = getTargetPaycode( pCodes, payCodeName );
		if (pCode == null) {
			PaycodeModel[] managerPayCodes = DataFacade.getInstance().managerPayCodeArray();
			pCode = getTargetPaycode(managerPayCodes, payCodeName);
		}
		if( pCode!= null && pCode.getType() != 2){
			return Utility.convertMMToHHMM( hours );
		} 		
		return hours;
	}
	
	/**
	 * Scans the whole array without stopping, so the last match wins when names repeat; no match
	 * returns null.
	 */
	private PaycodeModel getTargetPaycode(PaycodeModel[] pCodes, String payCodeName) {
		PaycodeModel pCode = null;
		for(PaycodeModel paycodeModel : pCodes){
			if(paycodeModel.getName().equals(payCodeName)){
				pCode = paycodeModel;
			} 
		}
		return pCode;
	}

	/**
	 * Handles only the entry date button. Outside time card activities, the relayed day sets
	 * entryDate first, and when nothing has set it the current date is used. The picker has no
	 * date-set listener; its OK button reads the DatePicker from the dialog's private field by
	 * reflection. If that lookup fails, the exception is printed and entryDate is left as it was.
	 */
	public void onClick(View v) {
     	if( v.getId() == R.id.entryDateButton ){
	        if ( !getClass().getName().toLowerCase().contains("timecardactivity") ) { 
	        		if (AndroidApplicationMessenger.getInstance().relayObject != null){
	        			if ( AndroidApplicationMessenger.getInstance().relayObject instanceof TimeCardDayModel ) { 
	        				TimeCardDayModel m = (TimeCardDayModel)AndroidApplicationMessenger.getInstance().relayObject;
			            	entryDate = Calendar.getInstance();
			            	entryDate.setTime(m.date);
	        			}
	        		}
	        }
        	if (entryDate == null){
        		entryDate = Calendar.getInstance();
        	}
	    	DatePickerDialog datePickerDialog = new DatePickerDialog(TimeCardGenericActivity.this, null,
	            entryDate.get(Calendar.YEAR),
	            entryDate.get(Calendar.MONTH),
	            entryDate.get(Calendar.DATE));
	    	datePickerDialog.setCancelable(true);
	    	String okStr = getString(R.string.ok);
	    	datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, okStr, new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {
	    	        try {
	    	            Field mDatePickerField = dialog.getClass().getDeclaredField("mDatePicker");
	    	            mDatePickerField.setAccessible(true);
	    	            DatePicker picker = (DatePicker) mDatePickerField.get(dialog);
		            	entryDate = Calendar.getInstance();
		            	// set changes only the year, month and day, so the current time of day
		            	// from Calendar.getInstance is kept. Both date widgets are updated, so
		            	// whichever one is visible shows the chosen date.
		            	entryDate.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
		            	DateFormat formatDate = DateFormatUtil.MONTH_DAY_FORMAT;
		            	String strDate = formatDate.format(entryDate.getTime());
		            	dateButton.setText(strDate);
		            	dateTimeButton.setTime(entryDate.getTime());
	    	        }
	    	        catch (Exception e) {
	    	        	e.printStackTrace();
	    	        }
	    		}
	    	});
	    	datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
	    	    public void onClick(DialogInterface dialog, int which) {
	    	        if (which == DialogInterface.BUTTON_NEGATIVE) {
	    	            dialog.cancel();
	    	        }
	    	    }
	    	});
	    	datePickerDialog.show();
     	}
    } 
	
	 /**
	  * Status "rejected" hides both buttons. Any status other than the localized approved text,
	  * compared ignoring case, shows reject only when canReject() and relabels approve for
	  * "Timecard" approvals. An approved status hides reject and, when canUnApprove(), turns
	  * approve into an unapprove button. Only that unapprove button and a visible reject button
	  * are added to the container here. getStatus() must not return null.
	  */
	 private void addApproveRejectButtons( CustomFlowLayout timecardButtonContainer ) {
		String strStatus = approvalModel.getStatus();
		
    	Button approvalButton =  getButton(getString(R.string.approve), TIME_BUTTON_APPROVE);
    	Button rejectButton =  getButton(getString(R.string.reject), TIME_BUTTON_REJECT);
    	
    	if (MMCApplication.getInstance().isInfor()) {
    		approvalButton.setTextColor(Color.parseColor("#FFFFFFFF"));
    	}
    	
    	if( strStatus.equalsIgnoreCase("rejected") ){
    		rejectButton.setVisibility(View.GONE);
    		approvalButton.setVisibility(View.GONE);
    	} else if (!strStatus.equalsIgnoreCase(getApprovedString()) ){
    		rejectButton.setVisibility(approvalModel.canReject() ? View.VISIBLE : View.GONE);
    		approvalButton.setVisibility(View.VISIBLE);
    		if(approvalModel.getType().equals("Timecard")){
    			approvalButton.setText( StringConstants.getApproveText(true) );
    		}else{
    			String approveText = getString(R.string.approve);
    			approvalButton.setText( approveText );
    		}
    	} else{
    		rejectButton.setVisibility(View.GONE);
    		
    		if (approvalModel.canUnApprove()) {
    			approvalButton.setVisibility(View.VISIBLE);
    			// The new id makes buttonOnclickListener and doApprovalAction treat this button as
    			// undo instead of approve.
    			approvalButton.setId(TIME_BUTTON_UNDO);
    			String unApproveText = getString(R.string.unapprove);
				approvalButton.setText(unApproveText);
				timecardButtonContainer.addView(approvalButton);
    		} else {
    			approvalButton.setVisibility(View.GONE);
    		}
    	}
    	if(rejectButton.getVisibility() == View.VISIBLE)
    		timecardButtonContainer.addView( rejectButton );
    }
	
	private String getApprovedString() {
		return getString(R.string.approved).toLowerCase();
	}
    
    /**
     * Adds an approve button unless the status equals "approved", ignoring case. On isInfor()
     * builds it goes full width into the footer area found through the container's parent, 30 dips
     * high with white text; otherwise it goes into the container.
     */
    protected void addInforApprovalButton(CustomFlowLayout timecardButtonContainer){
        if(this.approvalModel != null ){
        	Button approvalButton = getButton(getString(R.string.approve), TIME_BUTTON_APPROVE);
	    	if( approvalModel.getStatus().equalsIgnoreCase("approved") ) {
	    	} else{
		        if(MMCApplication.getInstance().isInfor()){
		        	ViewGroup container = (ViewGroup) timecardButtonContainer.getParent();
		        	ViewGroup footerArea = (ViewGroup) container.findViewById(R.id.punchTotalAreaFooter);
		        	ViewGroup parentView = (ViewGroup) timecardButtonContainer.getParent();
		        	approvalButton.setBackgroundDrawable(greenButtonResource);
		            RelativeLayout.LayoutParams lp = null;
		            lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		            lp.setMargins(0, 0, 0, 0);
		            approvalButton.setLayoutParams(lp);
		            approvalButton.setHeight(dipsToPx(30));
		            approvalButton.setTextColor(Color.WHITE);
		            footerArea.addView(approvalButton);
		        } else{
		        	timecardButtonContainer.addView(approvalButton);
		        }
	    	}
        }
    }

	/**
	 * Chooses the request from the tapped button's id. The undo case falls through into the
	 * approve block, where the id test separates approve from unapprove, and both branches break
	 * before the reject case. Approve uses approvalId when present, else the approval's id;
	 * unapprove and reject use the approval's id. The success handlers run on the UI thread, and
	 * the request is sent with a submitting message after the switch.
	 */
	protected void doApprovalAction(final Context context) {
		ApprovalActionInfo info = null;
		ApprovalActionListener listener = null;
		switch(currentClickedApproveButton.getId()) {
			case TIME_BUTTON_UNDO: {
			}
			case TIME_BUTTON_APPROVE: {
				if(currentClickedApproveButton.getId() == TIME_BUTTON_APPROVE) {
					// Approve code
					info = new ApproveApprovalsInfo(approvalId != null ? approvalId : approvalModel.getId());
					listener = new ApprovalActionListener(this) {
						protected void networkRequestSuccess(Object result) {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(context, R.string.approve_successful_, Toast.LENGTH_SHORT).show();
									// The period can still be null here, for example while its
									// download was pending. The employee's first cached card is
									// then used so updateModelStatusTo has a period to mark.
									if( TimeCardGenericActivity.this.timeCardPeriodModel == null ) {
										TimeCardPeriodModel[] timeCards = TimeCardGenericActivity.this.model.getTimeCards();
										if( timeCards.length > 0 ) {
											TimeCardGenericActivity.this.timeCardPeriodModel = timeCards[0];
										}
									}
					                updateModelStatusTo("Approved");
									// Time card and time details screens set IS_DIRTY as their
									// result and close; other screens stay open.
									if(isTimeCardClass(context)){
										setResult(ApprovalsWorkflowActivity.IS_DIRTY);
										((Activity)context).finish();
									}

								}
							});
						}};
					break;
				} else {
					// Un-approve code
					info = new RemoveApprovalsInfo(approvalModel.getId());
					listener = new ApprovalActionListener(this) {
						protected void networkRequestSuccess(Object result) {
							runOnUiThread(new Runnable() {
								public void run() {
									updateModelStatusTo("Unapproved");
									Toast.makeText(context, R.string.approval_was_successfully_unapproved, Toast.LENGTH_SHORT).show();
									if(isTimeCardClass(context)){
										setResult(ApprovalsWorkflowActivity.IS_DIRTY);
										((Activity)context).finish();
									}
								}
							});
						}};
					break;
				}
			}
			case TIME_BUTTON_REJECT: {
				info = new RejectApprovalsInfo(approvalModel.getId());
				listener = new ApprovalActionListener(this) {
					protected void networkRequestSuccess(Object result) {
						runOnUiThread(new Runnable() {
							public void run() {
								// Reject only changes the approval's status and stays on screen;
								// the period's status is left as it was.
								approvalModel.setStatus(MobileConnectConstants.REJECTED);
								Toast.makeText(context, R.string.reject_successful_, Toast.LENGTH_SHORT).show();
							}
						});
					}};
			}
		}
		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
		listener.showSendMessage(getString(R.string.submitting_));
		request.submitRequest();
	}
	
	private void updateModelStatusTo(String status) {
		// The time card ids of the whole week and the day approvals
		// are the same.
		// Therefore we need to check if we should apply the status to
		// either the whole week or just the selected day.
		if(approvalId == null || approvalId.compareTo(approvalModel.getId()) == 0) {
		    timeCardPeriodModel.setStatus(status);
		    approvalModel.setStatus(status);
		} else {
	        // Example: approving day D2 in a week whose days are D1 "Approved" and D2 "Pending"
	        // sets D2 to "Approved". Every day then matches ignoring case, so the week and the
	        // approval are marked too. If D1 were still "Pending", only D2 would change.
	        boolean allDaysApproved = true;
	        for(Object objDayModel : timeCardPeriodModel.getTimeCardDayList()) {
	            TimeCardDayModel dayModel = (TimeCardDayModel) objDayModel;
	            if(dayModel.id.equals(approvalId)) {
	                dayModel.status = status;
	            }
	            if(allDaysApproved && !dayModel.status.equalsIgnoreCase(status)) {
	                allDaysApproved = false;
	            }
	        }
	        // And if all days are approved then apply this to the whole week.
	        if(allDaysApproved) {
	            if(timeCardPeriodModel != null) {
	                timeCardPeriodModel.setStatus(status);
	            }
	            approvalModel.setStatus(status);
	        }
		}
	}
	
	/**
	 * Shows the employee name from the intent extra only when impersonating; the layout must
	 * contain the employeeName view.
	 */
	protected void onResume() {
		super.onResume();
		TextView employeeNameTextView = (TextView) findViewById(R.id.employeeName);
		if(isImpersonation) {
			employeeNameTextView.setVisibility(View.VISIBLE);
			employeeNameTextView.setText(employeeName);
		} else {
			employeeNameTextView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Static helper: on isInfor() builds it adds a bold black code summary heading to vg;
	 * otherwise vg is left unchanged.
	 */
	public static void addCodeSummaryTitle(ViewGroup vg, Context c) {
		if(MMCApplication.getInstance().isInfor()) {
			TextView tv = new TextView(c);
			tv.setText(R.string.code_summary);
			tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tv.setTextColor(c.getResources().getColor(R.color.black));
			tv.setTypeface(null, Typeface.BOLD);
			vg.addView(tv);
		}
		return;
	}
	
	/**
	 * Matches on the lower-cased class name, so any class whose name contains
	 * "timedetailsactivity" or "timecardactivity" counts, including subclasses named that way.
	 */
	private boolean isTimeCardClass(Context context){
		String contextClass =context.getClass().getName().toLowerCase();
		boolean isTimeDetailsPlus = contextClass.contains("timedetailsactivity");
		boolean isTimeCardPlus = contextClass.contains("timecardactivity");
		return isTimeDetailsPlus || isTimeCardPlus;
	}
}
