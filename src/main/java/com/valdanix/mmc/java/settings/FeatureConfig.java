/*
 * Keeps one process-wide configuration object, reached through getFeatureConfig, which creates it
 * lazily with an empty feature table and an empty settings table. getNewInstance throws that
 * object away and builds a fresh empty one. A feature counts as enabled when its key is present in
 * enabledFeature, and settingsTable maps setting names to string values such as the build type.
 * Permissions arrive as eight non-negative bit masks through setPermissionValues, and each
 * has*Permissions method tests a requested mask against one of them. Both tables are public and
 * are filled from outside this class. Until they and the masks are set, feature checks, build
 * checks and nonzero permission tests all return false.
 */
package com.valdanix.mmc.java.settings;

import com.redprairie.i18n.__;

import java.util.Enumeration;
import java.util.Hashtable;

public class FeatureConfig 
{
    public final static int FORMS_ALLOWED =1;
    
	/**
	 * Shared instance. It stays null until the first getFeatureConfig call and is set back to null
	 * by getNewInstance.
	 */
	private static FeatureConfig instance = null;
	/**
	 * Only the keys matter for checks, because featureEnabled uses containsKey and any value marks
	 * a feature as enabled. printConfig prints the values instead.
	 */
	public Hashtable enabledFeature;
	/**
	 * Maps setting name to value. getSetting casts every value to String, so storing a non-String
	 * value makes getSetting throw ClassCastException.
	 */
	public Hashtable settingsTable;
	//constant values for build_type setting
    public static final String BUILD_TYPE = "build_type";
    /**
     * These are the values the build-check methods compare against the build_type setting, using
     * an exact, case-sensitive equals.
     */
    public static final String KRONOS_VALUE = "kronos";
    public static final String INFOR_VALUE = "infor";
    public static final String WFS_VALUE = "wfs";
    public static final String WFMJ_VALUE = "wfmj";
    public static final String ALTRES_VALUE = "altres";
    public static final String APPROVAL_SET_TYPE = "approval_set_type";
	
	/**
	 * Defaults to false and changes only through setIsTouchScreen or by building a new instance.
	 */
	private boolean isTouchScreen = false;
	
	/**
	 * Feature keys counted by gotEnoughDashFeatureCount. The array refers to constants declared
	 * further down. That works because each of them is a compile-time constant string and is
	 * therefore inlined. If one of them became a non-constant value, this array would hold null
	 * for it.
	 */
	public static final String[] DASH_FEATURES = {FeatureConfig.PUNCH_FEATURE, FeatureConfig.APPROVALS_FEATURE,
		 FeatureConfig.REQUESTS_FEATURE, FeatureConfig.SIGN_OFF_FEATURE, FeatureConfig.OPERATION_INBOX
	};
	
	/**
	 * At least two of the five dash features must be enabled for gotEnoughDashFeatureCount to
	 * return true.
	 */
	public static final int MINIMUM_DASH_FEATURE_COUNT = 2;
	/**
	 * -1 means not yet counted. The field is public, so setting it back to -1 forces a recount on
	 * the next call.
	 */
	public int dashFeatureCount = -1;
	// The count of enabled dash features is computed once and then cached
	public boolean gotEnoughDashFeatureCount()
	{
		boolean result = false;		
		
		// The count uses the static featureEnabled, which reads the shared singleton rather than
		// this object. Features enabled after the first count is taken are therefore not reflected
		// until the count is reset.
		if(dashFeatureCount < 0)
		{
			dashFeatureCount = 0;
			for(int i=0; i < DASH_FEATURES.length; i++)
			{
				if(featureEnabled(DASH_FEATURES[i]))
				{
					dashFeatureCount ++;
				}
			}
		}
		
		// Example: with punch and approvals enabled the count is 2, so the result is true. With
		// only punch enabled the count is 1, so the result is false.
		if(dashFeatureCount >= MINIMUM_DASH_FEATURE_COUNT)
		{
			result = true;
		}
		return result;
	}

    /**
     * Private, so instances come only from getFeatureConfig, which also creates the two tables.
     * The constructor by itself leaves both tables null.
     */
    private FeatureConfig() {}
    /**
     * Creates the instance and both empty tables on the first call, then returns that same object
     * on every later call until getNewInstance.
     */
    public static FeatureConfig getFeatureConfig() {
        if (instance == null) {
            instance = new FeatureConfig();
            instance.enabledFeature = new Hashtable();
            instance.settingsTable = new Hashtable();
        }
        return instance;
    }
    /**
     * Drops the current instance, so its tables, permission masks, touch flag and cached dash
     * count are all lost. References still held to the old object keep working, but featureEnabled
     * no longer consults it.
     */
    public static FeatureConfig getNewInstance()
    {
    	instance = null;
    	return getFeatureConfig();
    }
    
    // Operation permission bits
    public static final int OPERATION_IS_INBOX = 1;
    /**
     * Each constant is a distinct power of two, so several can be ORed into one mask and checked
     * together. For example, OPERATION_CREATE | OPERATION_UPDATE is 4 + 8 = 12.
     */
    public static final int OPERATION_ACCESSIBLE = 2;
    public static final int OPERATION_CREATE = 4;
    public static final int OPERATION_UPDATE = 8;
    public static final int OPERATION_DELETE = 16;
    
    // Employee permission bits
    public static final int EMPLOYEE_MANAGER_EMPLOYEES = 1;
    public static final int EMPLOYEE_MANAGER_APPROVALS = 2;
    public static final int EMPLOYEE_EMPLOYEE_MESSAGE = 4;
    public static final int EMPLOYEE_IMPERSONATION_GROUPING = 8;
    public static final int EMPLOYEE_IMPERSONATION_APPROVALS = 16;
    public static final int EMPLOYEE_IMPERSONATION_WORKFEED = 32;
    public static final int EMPLOYEE_MANAGER = 64;
    public static final int EMPLOYEE_EMPLOYEE = 128;
    public static final int EMPLOYEE_EMPLOYEE_PUNCH_SHOW_JOB_TRANSFER = 256;
    public static final int EMPLOYEE_EMPLOYEE_HYPERFINDS = 512;
    public static final int EMPLOYEE_EMPLOYEE_MANAGER_SCHEDULING = 1024;
    public static final int EMPLOYEE_EMPLOYEE_GROUP_PUNCH = 2048;
    public static final int EMPLOYEE_EMPLOYEE_GROUP_TRANSFER = 4096;
    public static final int EMPLOYEE_EMPLOYEE_ADD_PUNCH_SHOW_LABOR_LEVEL = 8192;
    public static final int EMPLOYEE_EMPLOYEE_EDIT_PUNCH_SHOW_LABOR_LEVEL = 16384;
    /**
     * These two occupy bits 17 and 18, so a mask requiring both is 131072 + 262144 = 393216.
     */
    public static final int EMPLOYEE_EMPLOYEE_MANAGER_SCHEDULING_DELETE_SHIFT = 131072;
    public static final int EMPLOYEE_EMPLOYEE_MANAGER_SCHEDULING_UPDATE_SHIFT = 262144;
    
    // Time permission bits
    public static final int TIME_EMPLOYEE_PUNCH = 1;
    public static final int TIME_TIMEKEEPER_JOB_TRANSFER = 2;
    public static final int TIME_EMPLOYEE_TIMECARD = 4;
    public static final int TIME_MANAGER_TIMECARD_APPROVAL = 8;
    public static final int TIME_MANAGER_WORKFEED = 16;
    public static final int TIME_EMPLOYEE_TIME = 32;
    public static final int TIME_IMPERSONTATION_PUNCH = 64;
    public static final int TIME_IMPERSONTATION_TIMECARD = 128;
    public static final int TIME_GPS = 256;
    public static final int TIME_IMPERSONTATION_TIME_ENTRY = 512;
    public static final int TIME_EMPLOYEE_TIME_ENTRY = 1024;
    public static final int TIME_MANAGER_SIGN_OFF = 2048;
    public static final int TIME_EMPLOYEE_SUBMIT = 4096;
    public static final int TIME_EMPLOYEE_PUNCH_GET_PUNCH_STATUS = 8192;
    public static final int TIME_EMPLOYEE_PUNCH_EDIT = 16384;
    public static final int TIME_EMPLOYEE_ACCRUALS = 32768;
    public static final int TIME_IMPERSONTATION_ACCRUALS = 65536;
    public static final int TIME_MANAGER_PUNCH_ADD = 131072;
    public static final int TIME_IMPERSONATION_DELETE_PUNCH = 262144;
    public static final int TIME_GPS_SHOW_NOT_GPS_DIALOG = 524288;
    public static final int TIME_SHOW_TIMECARD_TOTALS_COLLECTION = 1048576;
    public static final int TIME_TIME_ENTRY_DELETE = 2097152;
    public static final int TIME_TIME_ENTRY_EDIT = 4194304;
    public static final int TIME_DELETE_PUNCH = 8388608;
    public static final int TIME_EMPLOYEE_PUNCH_ADD = 16777216;
    public static final int TIME_ADD_PUNCH = 33554432;
    public static final int TIME_SHOW_PAYCODES = 67108864;
    public static final int TIME_SHOW_TIMECARD_EXCEPTIONS = 134217728;
    public static final int TIME_EMPLOYEE_PUNCH_EXPLICIT = 268435456;
    public static final int TIME_EMPLOYEE_PUNCH_SHOW_LABOR_LEVEL = 536870912;
    /**
     * 1073741824 is 2^30, the highest bit a positive int can hold. A time mask that includes it
     * stays non-negative and still passes setPermissionValues.
     */
    public static final int TIME_MANAGER_PUNCH_EDIT = 1073741824;
    
    // Time2 permission bits
    public static final int TIME2_PUNCH_WITH_COMMENTS = 1;
    public static final int TIME2_IMPERSONATION_PUNCHSTATUS = 2;
    public static final int TIME2_PUNCH_WORK_RULE = 4;
    public static final int TIME2_TIME_ENTRY_SHOW_LABOR_LEVEL = 8;
    public static final int TIME2_TIME_ENTRY_SHOW_JOB_TRANSFER = 16;
    public static final int TIME2_TIME_ENTRY_SHOW_WORK_RULE = 32;
    public static final int TIME2_PUNCH_ADD_WITH_DIRECTION = 64;
    public static final int TIME2_IMPERSONATION_TIME_ENTRY_EDIT = 128;
    public static final int TIME2_IMPERSONATION_TIME_ENTRY_DELETE = 256;
    public static final int TIME2_MULTIPLE_COMMENTS_PUNCH = 512;
    
    // Schedule permission bits
    public static final int SCHEDULE_EMPLOYEE_REQUESTS = 1;
    public static final int SCHEDULE_MANAGER_TIME_OFF_APPROVAL = 2;
    public static final int SCHEDULE_EMPLOYEE_SCHEDULE = 4;
    public static final int SCHEDULE_IMPERSONATION_SCHEDULE = 8;
    public static final int SCHEDULE_EMPLOYEE_TIME_OFF_REQUEST = 16;
    public static final int SCHEDULE_IMPERSONATION_REQUEST = 32;
    public static final int SCHEDULE_EMPLOYEE_SHIFT_SIGN_UP = 64;
    public static final int SCHEDULE_EMPLOYEE_SHIFT_SWAP = 128;
    public static final int SCHEDULE_EMPLOYEE_PUNCH_EDIT_COMMENT = 256;
    public static final int SCHEDULE_MANAGER_SHIFT_OFFER = 512;
    public static final int SCHEDULE_IMPERSONATION_REQUEST_MAKE_NEW_REQUEST = 1024;
    
    // Contact permission bits
    public static final int CONTACT_USER_UPDATER = 2;
    public static final int CONTACT_USER_DELETE = 4;
    public static final int CONTACT_GROUP_CREATE = 8;
    public static final int CONTACT_GROUP_UPDATE = 16;
    public static final int CONTACT_GROUP_MOVE = 32;
    public static final int CONTACT_GROUP_DELETE = 64;
    public static final int CONTACT_USER_CREATE = 128;
    
    // Alert permission bits
    public static final int ALERT_RECIPIENT = 1;
    public static final int ALERT_ACCESSIBLE = 2;
    public static final int ALERT_TEMPLATE_DELETE = 8;
    public static final int ALERT_TEMPLATE_CREATE = 16;
    public static final int ALERT_TEMPLDATE_UPDATE = 32;
    public static final int ALERT_CHOOSE_CONTACT_TYPE = 64;
    
    /**
     * Every mask starts at 0, so each has*Permissions call with a nonzero argument returns false
     * until setPermissionValues has run.
     */
    private int operationPermissions = 0;
    private int employeePermissions = 0;
    private int timePermissions = 0;
    private int time2Permissions = 0;
    private int schedulePermissions = 0;
    private int contactPermissions = 0;
    private int alertPermissions = 0;
    private int formPermissions = 0;
    
    public void setPermissionValues(int operations, int employee, int time, int time2,
    		int schedule,int contact,int alert, int form) 
    {
    	// Rejects the whole call if any mask is negative, before anything is assigned, so a failed
    	// call leaves all previous masks in place. A negative int has its sign bit set, so this
    	// check also keeps bit 31 out of every mask.
    	if (operations < 0 || employee < 0 || time < 0 || time2 < 0 
    			|| schedule < 0 || contact < 0
    			|| alert < 0 || form < 0) 
        {
            throw new IllegalArgumentException(__.___2("Permissions cannot be less than 0"));
        }
    	
        operationPermissions = operations;
        employeePermissions = employee;
        timePermissions = time;
        time2Permissions = time2;
        schedulePermissions = schedule;
        contactPermissions = contact;
        alertPermissions = alert;
        formPermissions = form;
        
    }
    // Each check succeeds only when every requested bit is set
    public boolean hasOperationPermissions(int permissionsToCheck) 
    {
        // Example: a stored mask of 6 (ACCESSIBLE | CREATE) checked against 6 gives 6 == 6, which
        // is true. Checked against 12 it gives 4 != 12, which is false. An argument of 0 always
        // yields true.
        return (operationPermissions & permissionsToCheck) == permissionsToCheck;
    }
    public boolean hasEmployeePermissions(int permissionsToCheck) 
    {
        return (employeePermissions & permissionsToCheck) == permissionsToCheck;
    }
    public boolean hasTimePermissions(int permissionsToCheck) 
    {
        return (timePermissions & permissionsToCheck) == permissionsToCheck;
    }
    public boolean hasTime2Permissions(int permissionsToCheck) 
    {
        return (time2Permissions & permissionsToCheck) == permissionsToCheck;
    }
    public boolean hasSchedulePermissions(int permissionsToCheck) 
    {
        return (schedulePermissions & permissionsToCheck) == permissionsToCheck;
    }
    public boolean hasContactPermissions(int permissionsToCheck) 
    {
        return (contactPermissions & permissionsToCheck) == permissionsToCheck;
    }
    public boolean hasAlertPermissions(int permissionsToCheck) 
    {
        return (alertPermissions & permissionsToCheck) == permissionsToCheck;
    }
    public boolean hasFormPermissions(int permissionsToCheck) 
    {
        // FORMS_ALLOWED (1) is the only form bit declared in this class.
        return (formPermissions & permissionsToCheck) == permissionsToCheck;
    }
    public static boolean featureEnabled(String feature) 
    {
        // Static, and always reads the singleton, creating it if needed. A null argument makes
        // Hashtable.containsKey throw NullPointerException.
        return getFeatureConfig().enabledFeature.containsKey(feature);
    }

    public boolean isKronosBuild() {
        // The null test keeps equals from being called on a missing setting, in which case the
        // result is false. Because the comparison is case-sensitive, the right word in a different
        // case does not match. The four build checks below follow the same pattern.
        return settingsTable.get(BUILD_TYPE) != null && settingsTable.get(BUILD_TYPE).equals(KRONOS_VALUE);
    }

    public boolean isInforBuild() {
        return settingsTable.get(BUILD_TYPE) != null && settingsTable.get(BUILD_TYPE).equals(INFOR_VALUE);
    }

    public boolean isWFSBuild() {
        return settingsTable.get(BUILD_TYPE) != null && settingsTable.get(BUILD_TYPE).equals(WFS_VALUE);
    }

    public boolean isAltres() {
        return settingsTable.get(BUILD_TYPE) != null && settingsTable.get(BUILD_TYPE).equals(ALTRES_VALUE);
    }

    public boolean isWFMJBuild() {
        return settingsTable.get(BUILD_TYPE) != null && settingsTable.get(BUILD_TYPE).equals(WFMJ_VALUE);
    }

    public String getSetting(String settingName) 
    {
        // Returns null for a name that is not present. A null name makes Hashtable.get throw
        // NullPointerException.
        return (String) settingsTable.get(settingName);
    }
    
    /**
     * Prints the values of enabledFeature, not its keys, one per line to standard output, between
     * a header line and a dashed line. The order comes from Hashtable enumeration and is
     * unspecified.
     */
    public void printConfig(){
    	System.out.println("Feature Config");
    	Object temp;
    	Enumeration e;
    	for(e = enabledFeature.elements(); e.hasMoreElements() ;){
    		temp = e.nextElement();
    		System.out.println(temp.toString());
    	}
    	System.out.println("------------------");
    }
	public boolean isTouchScreen() {
		return isTouchScreen;
	}
	public void setIsTouchScreen(boolean touchScreen) {
		this.isTouchScreen = touchScreen;
	}
	public boolean multiLabourPunchEnabled(){
		// Goes through the static featureEnabled, so it answers for the shared singleton even when
		// called on an older instance.
		return featureEnabled(LABOUR_LEVEL_PUNCH_FEATURE);
	}
	public boolean punchEnabled(){
		return featureEnabled(PUNCH_FEATURE);
	}
	public boolean autoLoginAllowed(){
		// Calling equalsIgnoreCase on the literal means a missing setting (null) yields false
		// instead of throwing. Only "true" in any case enables auto-login: "TRUE" passes, but
		// "yes" or "1" do not.
		return "true".equalsIgnoreCase(getSetting(REMEMBER_PASSWORD));
	}
	
	/**
	 * These lower-case keys have the same form as REMEMBER_PASSWORD, which autoLoginAllowed reads
	 * from settingsTable through getSetting. Feature constants such as PUNCH_FEATURE are instead
	 * looked up in enabledFeature.
	 */
	public static final String NUMBER_PAST_TIMECARDS = "harmony.number_past_timecards";
    public static final String NUMBER_FUTURE_TIMECARDS = "harmony.number_future_timecards";
    public static final String NUMBER_PAST_APPROVALS = "harmony.number_past_approvals";
    public static final String NUMBER_FUTURE_APPROVALS = "harmony.number_future_approvals";
    public static final String NUMBER_PAST_SCHEDULES = "harmony.number_past_schedules";
    public static final String NUMBER_FUTURE_SCHEDULES = "harmony.number_future_schedules";
	
	public static final String EMPLOYEE_FEATURE = "Harmony.Employee";
    /**
     * Built by concatenating constant strings, so they remain compile-time constants.
     * GET_PUNCH_STATUS_FEATURE, for example, is EMPLOYEE_FEATURE + ".Punch" + ".GetPunchStatus".
     */
    public static final String PUNCH_FEATURE = EMPLOYEE_FEATURE + ".Punch";
    public static final String GET_PUNCH_STATUS_FEATURE = PUNCH_FEATURE + ".GetPunchStatus";
    public static final String FILTER_FEATURE = EMPLOYEE_FEATURE + ".Hyperfinds";
    public static final String SCHEDULE_FEATURE = EMPLOYEE_FEATURE + ".Schedule";
    public static final String TIMECARD_FEATURE = EMPLOYEE_FEATURE + ".Timecard";
    /**
     * Spelled out in full, and equal to PUNCH_FEATURE + ".Add". Changing EMPLOYEE_FEATURE would
     * not change it, unlike the derived keys above.
     */
    public static final String EMPLOYEE_ADD_PUNCH_FEATURE = "Harmony.Employee.Punch.Add";
    public static final String MANAGER_ADD_PUNCH_FEATURE = "Harmony.Manager.Punch.Add";
    public static final String FORM_USER = "Form.Form.User";
    
    public static final String GPS_FEATURE = "Harmony.GPS";
    /**
     * This is the key multiLabourPunchEnabled checks.
     */
    public static final String LABOUR_LEVEL_PUNCH_FEATURE = PUNCH_FEATURE + ".Show.LaborLevel";
    public static final String EDIT_PUNCH_LABOUR_LEVEL_FEATURE = "Harmony.Employee.EditPunch.Show.LaborLevel";	
    public static final String ADD_PUNCH_LABOUR_LEVEL_FEATURE = "Harmony.Employee.AddPunch.Show.LaborLevel";
    public static final String SHOW_NO_GPS_DIALOG = "Harmony.GPS.ShowNoGPSDialog";    
    /**
     * A setting rather than a feature: autoLoginAllowed reads it from settingsTable and compares
     * it with "true".
     */
    public static final String REMEMBER_PASSWORD = "harmony.login_remember_password";
    
    public static final String TIME_ENTRY_FEATURE = EMPLOYEE_FEATURE + ".TimeEntry";
    
    /**
     * Each of these three is TIME_ENTRY_FEATURE followed by a ".Show." suffix, so renaming
     * TIME_ENTRY_FEATURE renames all three.
     */
    public static final String EMPLOYEE_TIME_ENTRY_SHOW_LABOR_LEVEL = TIME_ENTRY_FEATURE + ".Show.LaborLevel";
    public static final String EMPLOYEE_TIME_ENTRY_SHOW_WORK_RULE = TIME_ENTRY_FEATURE + ".Show.WorkRule";
    public static final String EMPLOYEE_TIME_ENTRY_SHOW_JOB_TRANSFER = TIME_ENTRY_FEATURE + ".Show.JobTransfer";
    
    public static final String PUNCH_WITH_COMMENTS = "Harmony.Employee.PunchWithComments";
    public static final String MULTIPLE_COMMENTS_PUNCH = "Harmony.Time.MultipleCommentsPunch";
    
    public static final String PUNCH_ADD_WITH_DIRECTION = "Harmony.Employee.Punch.AddWithDirection";
    public static final String EMPLOYEE_PUNCH_JOB_TRANSFER = "Harmony.Employee.Punch.Show.JobTransfer";    
    public static final String EMPLOYEE_PUNCH_WORK_RULE = "Harmony.Employee.Punch.Show.WorkRule";
    public static final String GROUP_PUNCH = "Harmony.Employee.GroupPunch";
    public static final String GROUP_TRANSFER = "Harmony.Employee.GroupTransfer";
    public static final String EXPLICIT_PUNCH_FEATURE = "Harmony.Employee.Punch.Explicit";
    
    public static final String SHOW_TIMECARD_DAY_TOTALS = "harmony.timecard_show_totals_per_item";
    public static final String SHOW_APPROVAL_DAY_TOTALS = "harmony.approvals_show_totals_per_item";
    public static final String SHOW_PAYCODES = "Harmony.Show.Paycodes";
    public static final String SHOW_TIMECARD_EXCEPTIONS = "Harmony.Show.TimeCard.Exceptions";
    public static final String SHOW_TIMECARD_TOTALS_COLLECTION = "Harmony.Show.TimeCard.Totals.Collection";
    public static final String DELETE_PUNCH_FEATURE = "Harmony.Delete.Punch";
    public static final String DELETE_PUNCH_IMPERSONATION = "Harmony.Impersonation.Delete.Punch";
    public static final String DELETE_TIME_ENTRY = "Harmony.Impersonation.TimeEntry.Delete";
    public static final String EDIT_TIME_ENTRY = "Harmony.Impersonation.TimeEntry.Edit";
    
    //manager
    public static final String EMPLOYEE_MANAGER_SCHEDULING_UPDATE_SHIFT = "Harmony.Employee.ManagerScheduling.UpdateShift";
    public static final String EMPLOYEE_MANAGER_SCHEDULING_DELETE_SHIFT = "Harmony.Employee.ManagerScheduling.DeleteShift";
    
    public static final String UNDO_APPROVAL_VISIBLE = "harmony.undo_approval.is_visible";
    public static final String SHIFT_OFFER_FEATURE = "Harmony.Manager.ShiftOffer";
    public static final String SHIFT_SIGNUP_FEATURE = "Harmony.Employee.ShiftSignUp";
    public static final String CHANGE_PASSWORD = "Contact.System.ChangePassword";
    public static final String  ACCURALS_FEATURE = "Harmony.Employee.Accurals";
    
    public static final String MANAGER_EDIT_PUNCH = "Harmony.Manager.Punch.Edit";
    public static final String MANAGER_EDIT_PUNCH_COMMENT = "Harmony.Punch.Edit.Comment";
    public static final String EMPLOYEE_EDIT_PUNCH = "Harmony.Employee.Punch.Edit";
    
    public static final String MANAGER_FEATURE = "Harmony.Manager";
    /**
     * APPROVALS_FEATURE and, further down, SIGN_OFF_FEATURE are built from MANAGER_FEATURE and are
     * two of the five DASH_FEATURES. MANAGER_SCHEDULEING_FEATURE is built from EMPLOYEE_FEATURE
     * instead.
     */
    public static final String APPROVALS_FEATURE = MANAGER_FEATURE + ".Approvals";
    public static final String MANAGER_SCHEDULEING_FEATURE = EMPLOYEE_FEATURE + ".ManagerScheduling";
    public static final String EMPLOYEES_FEATURE = MANAGER_FEATURE + ".Employees";
    public static final String WORKFEED_FEATURE = MANAGER_FEATURE + ".WorkFeed";
    
    public static final String EMP_PUNCH_FEATURE = "Harmony.Impersonation.Punch";
    public static final String EMP_PUNCH_STATUS = "Harmony.Impersonation.PunchStatus";
    /**
     * One of the five DASH_FEATURES, derived from EMPLOYEE_FEATURE.
     */
    public static final String REQUESTS_FEATURE = EMPLOYEE_FEATURE + ".Requests";
    public static final String EMP_REQUEST_FEATURE = "Harmony.Impersonation.Request";
    public static final String EMP_REQUEST_MAKENEWREQUEST_FEATURE = EMP_REQUEST_FEATURE + ".MakeNewRequest";
    public static final String EMP_TIME_ENTRY_FEATURE = "Harmony.Impersonation.TimeEntry";
    public static final String EMP_SCHEDULE_FEATURE = "Harmony.Impersonation.Schedule";
    public static final String EMP_TIME_CARD_FEATURE = "Harmony.Impersonation.Timecard";
    public static final String EMP_APPROVALS_FEATURE = "Harmony.Impersonation.Approvals";
    public static final String EMP_WORKFEED_FEATURE = "Harmony.Impersonation.Workfeed";
    public static final String EMP_ACCURALS_FEATURE = "Harmony.Impersonation.Accurals";
    public static final String EMP_GROUPING_FEATURE = "Harmony.Impersonation.Grouping";
    public static final String SIGN_OFF_FEATURE = MANAGER_FEATURE + ".SignOff";
    /**
     * Also one of the DASH_FEATURES, although its key uses neither the employee prefix nor the
     * manager prefix.
     */
    public static final String OPERATION_INBOX = "Operation.Accessible";
    public static final String EMPLOYEE_SUBMIT_FEATURE = EMPLOYEE_FEATURE + ".Submit";
    public static final String EMPLOYEE_SWAP_SHIFT_FEATURE = EMPLOYEE_FEATURE + ".ShiftSwap";
    
    public static final String WORKFEED_REFRESH_POLICY = "harmony.workfeed_refresh";	
    public static final String MANAGER_TIMECARD_APPROVAL_MESSAGE ="harmony.manager_approve.message";
    public static final String EMPLOYEE_TIMECARD_UNSUBMIT_MESSAGE ="harmony.employee_unsubmit.message";
    public static final String EMPLOYEE_TIMECARD_SUBMIT_MESSAGE ="harmony.employee_submit.message";
    
    /**
     * Unlike the other setting keys here, this one has no dotted prefix.
     */
    public static final String SCHEDULE_DISABLE_DATE_NAV = "schedule_disable_date_nav";
    
    public static final String TIMECARD_COUNT = "harmony.number_timecards";
}
