/*
 * Holds the client's user-visible labels, prompts and status messages as static string constants.
 * Each is built once at class initialization, mostly by passing a literal through __.___2. Many
 * progress messages are aliases of the generic loading, submitting and success strings, so editing
 * one of those three changes every alias. The helper methods choose between alternate wordings on
 * each call by asking FeatureConfig, then lower-case the result on request. One further helper
 * maps an inbox status number to a label.
 */
package com.valdanix.mmc.java.settings;

import com.redprairie.i18n.__;

/**
 * Every member is static and the class keeps no instance state. Values are fixed at load except
 * TIMECARD_PUNCH_IN, TIMECARD_PUNCH_OUT and APPROVE_APPROVALS_LIST, which are not final and so can
 * be reassigned from anywhere.
 */
public class StringConstants {
    /**
     * Built through the same __.___2 call as the display strings, so the stored id is whatever
     * that call returns for the literal.
     */
    public static final String APP_ID = __.___2("harmonyMC.appvendor-ca.example");
    
    
    //Generic messages. Only to be used for generic purposes.
    public static final String SOAP_GENERIC_LOADING_MSG    = __.___2("Loading...");
    /**
     * In this class, TIMECARD_DELETEING_PUNCH_MSG, TIME_ENTRY_ADDTIME_MSG,
     * TIME_ENTRY_DELETEING_PUNCH_MSG, APPROVING_ALL_MSG and REMOVE_APPROVAL_MSG all hold this same
     * value.
     */
    public static final String SOAP_GENERIC_SUBMITTING_MSG = __.___2("Submitting...");
    /**
     * Reused by TIME_ENTRY_SUCCESS_MSG.
     */
    public static final String SOAP_GENERIC_NETWORK_SUCCESS_MSG = __.___2("Success");
    
    //The messages to be shown during soap calls.

    //Employees
    public static final String SOAP_GET_EMPLOYEES_MSG              = SOAP_GENERIC_LOADING_MSG;
    /**
     * These aliases must stay below the generic messages they copy. Java rejects a simple-name
     * reference to a static field in an initializer placed above that field's declaration.
     */
    public static final String SOAP_GET_EMP_WORKFEED               = SOAP_GENERIC_LOADING_MSG;
    /**
     * The expiry notice and its two outcome messages cover one refresh attempt. Both outcomes ask
     * the user to run the command again.
     */
    public static final String SOAP_SESSION_EXPIRE_LOGIN_MSG       = __.___2("The session has expired. Attempting to refresh the session.");
    public static final String SOAP_AUTOLOGIN_SUCCESS              = __.___2("Session refreshed. Please try command again");
    public static final String SOAP_AUTOLOGIN_FAIL                 = __.___2("Session refresh failed. Please try command again in a few minutes");
    public static final String SOAP_GET_EMP_LIST                   = SOAP_GENERIC_LOADING_MSG;
    
    //All other messages.
    
    
    //Generic messages
    public static final String INVALID_SESSION_ID                  = __.___2("Invalid session id.");
    /**
     * A full sentence, unlike the separate lower-case SESSION and EXPIRED words further down.
     */
    public static final String EXPIRED_SESSION_ID                  = __.___2("The session has expired.");
    
    //Menu Strings
    public static final String MENU_LOGOUT                         = __.___2("Logout");
    public static final String MENU_EXIT                           = __.___2("Exit");
    public static final String MENU_REFRESH                        = __.___2("Refresh");
    /**
     * The constant names say manager and employee, but the displayed texts are "My Team" and
     * "Myself".
     */
    public static final String MENU_MANAGER                        = __.___2("My Team");
    public static final String MENU_EMPLOYEE                       = __.___2("Myself");
    public static final String MENU_WORKFEED                       = __.___2("Workfeed");
    public static final String MENU_EMPLOYEES                      = __.___2("Employees");
    public static final String MENU_APPROVALS                      = __.___2("Approvals");
    public static final String MENU_SIGN_OFFS                      = __.___2("Sign Off");
    public static final String MENU_SHIFT_OFFER                    = __.___2("Shift Offer");
    /**
     * The filter menu entry is labelled "Hyperfinds", not "Filter".
     */
    public static final String MENU_FILTER                         = __.___2("Hyperfinds");
    public static final String MENU_GROUP_ACTIONS                  = __.___2("Group Actions");
    public static final String MENU_PUNCH                          = __.___2("Punch");
    public static final String MENU_TIME_ENTRY                     = __.___2("Time Entry");
    public static final String MENU_SCHEDULE                       = __.___2("Schedule");
    public static final String MENU_SHIFT_SWAPS                    = __.___2("Shift Swaps");
    /**
     * Same literal as TIMECARD_HEADER and APPROVAL_TIMECARD, but each field comes from its own
     * __.___2 call. getTimecardsText offers the switchable form of this title.
     */
    public static final String MENU_TIMECARD                       = __.___2("Time");
    public static final String MENU_REQUESTS                       = __.___2("Requests");
    public static final String MENU_GROUPING                       = __.___2("Grouping");
    public static final String MENU_ACCRUALS                       = __.___2("Accruals");
    /**
     * Confirmation text for the exit action. It is worded as a yes/no question.
     */
    public static final String MENU_EXIT_DIALOG                    = __.___2("This will close the application. Are you sure you wish to exit?");
    public static final String MENU_CHANGE_PASSWORD				    = __.___2("Change Password");


    //Punch Screen Strings
    public static final String PUNCH                               = __.___2("Punch");
    /**
     * Same literals as TIMECARD_PUNCH_IN and TIMECARD_PUNCH_OUT. These two are final; the timecard
     * ones are not.
     */
    public static final String PUNCH_IN                            = __.___2("Punch In");
    public static final String PUNCH_OUT                           = __.___2("Punch Out");
    public static final String LOCATION_ACTIVE                     = __.___2("Location discovery is active");
    public static final String LOCATION_DEACTIVE                   = __.___2("Location discovery is disabled");
    /**
     * These three end in a space and read as sentence prefixes, so text concatenated after them is
     * already separated.
     */
    public static final String SUCCESSFUL_PUNCH                    = __.___2("You have successfully punched ");
    public static final String LAST_PUNCH                          = __.___2("Last punch at ");
    public static final String PUNCH_STATUS                        = __.___2("You are currently punched ");
    
    /**
     * Alias of the generic loading text, like the other GET_ and SOAP_GET_ progress messages.
     */
    public static final String GET_PUNCH_STATUS                    = SOAP_GENERIC_LOADING_MSG;
    public static final String CONTINUE_WITHOUT_GPS                = __.___2("Location data is presently unavailable. Continue with punch?");
    /**
     * Shown when location access is not permitted, as opposed to CONTINUE_WITHOUT_GPS, which
     * covers data being unavailable.
     */
    public static final String GPS_APPLICATION_PERMISSON_DENY      = __.___2("Your application does not have the permission to access the Location API. Please enable this on your Blackberry");

    //Add punch panel
    public static final String ADD_PUNCH                           = __.___2("Add Punch");
    /**
     * Yes/no prompt, so the add-punch action can go ahead after confirmation.
     */
    public static final String ADD_PUNCH_OUTSIDE_CURRENT_TIMECARD  = __.___2("You are currently trying to add a punch outside the currently selected timecard. Do you wish to continue?");

    //Timecard sceen strings
    public static final String TIMECARD_HEADER                     = __.___2("Time");
    public static final String TIMESHEET                           = __.___2("Timesheet");
    public static final String TIMECARD_MAP                        = __.___2("Map");
    public static final String TIMECARD_NO_ITEMS                   = __.___2("No time items to display");
    public static final String TIMECARD_DELETE                     = __.___2("Delete");
    public static final String TIMECARD_EDIT                       = __.___2("Edit");
    public static final String TIMECARD_SAVE                       = __.___2("Save");
    public static final String TIMECARD_HOURS                      = __.___2("Paycodes");
    public static final String TIMECARD_TOTALS                     = __.___2("Totals");
    /**
     * Not final, so a reassignment at run time changes what every later reader sees.
     */
    public static String TIMECARD_PUNCH_IN                   = __.___2("Punch In");
    public static String TIMECARD_PUNCH_OUT                  = __.___2("Punch Out");
    public static final String TIMECARD_LOCATION_OUT               = __.___2("Out Location");
    public static final String TIMECARD_LOCATION_IN                = __.___2("In Location");
    public static final String TIMECARD_EXCEPTION					= __.___2("Exceptions");
    public static final String TIMECARD_DELETEING_PUNCH_MSG        = SOAP_GENERIC_SUBMITTING_MSG;
    
    /**
     * Submit and unsubmit prompts differ in a single word and are separate fields, so each can be
     * worded independently.
     */
    public static final String EMPLOYEE_SUBMIT_TIMECARD            = __.___2("Are you sure you want to submit your timecard for this pay period?");
    public static final String EMPLOYEE_UNSUBMIT_TIMECARD          = __.___2("Are you sure you want to unsubmit your timecard for this pay period?");

    //TimeEntry screen strings
    public static final String TIME_ENTRY                          = __.___2("Time Entry");
    public static final String TIME_ENTRY_DATE                     = __.___2("Date:");
    public static final String TIME_ENTRY_PAYCODE                  = __.___2("Paycode:");
    public static final String TIME_ENTRY_AMOUNT                   = __.___2("Amount:");
    public static final String TIME_ENTRY_SUCCESS_MSG              = SOAP_GENERIC_NETWORK_SUCCESS_MSG;
    public static final String TIME_ENTRY_ADDTIME_MSG              = SOAP_GENERIC_SUBMITTING_MSG;
    public static final String TIME_ENTRY_DELETE					= __.___2("Delete");
    public static final String TIME_ENTRY_DELETEING_PUNCH_MSG 		= SOAP_GENERIC_SUBMITTING_MSG;
    /**
     * Shown when no paycode is available to pick.
     */
    public static final String TIME_ENTRY_NO_PAYCODE_MSG			= __.___2("The system has no paycodes for you to enter");
    

    //Request screen strings
    public static final String REQUESTS_HEADER                     = __.___2("Requests");
    public static final String NEW_REQUEST                         = __.___2("New Request");
    /**
     * Same text as SCHEDULE_NO_ITEMS, kept as a separate field.
     */
    public static final String REQESTS_NO_ITEMS                    = __.___2("No items to display");
    public static final String REQUEST_SUMMARY_HEADER              = __.___2("Request");
    public static final String NEW_REQUEST_TYPE                    = __.___2("Type: ");
    public static final String NEW_REQUEST_REASON                  = __.___2("Reason: ");
    public static final String NEW_REQUEST_SDATE                   = __.___2("Start Date: ");
    public static final String NEW_REQUEST_EDATE                   = __.___2("End Date: ");
    /**
     * Unlike their neighbours, these two bypass __.___2 and are stored exactly as written.
     */
    public static final String NEW_REQUEST_ALL_DAY                 = "All Day";
    public static final String NEW_REQUEST_PARTIAL_DAY             = "Partial Day";
    /**
     * Loading alias used while request types are fetched.
     */
    public static final String NEW_REQUEST_GET_TYPES               = SOAP_GENERIC_LOADING_MSG;
    
    //'Workfeed' screen strings
    public static final String WORKFEED                            = __.___2("Workfeed");
    public static final String WORKFEED_NO_ITEMS                   = __.___2("No workfeed items to display");

    //'Employee' screen startings
    public static final String EMPLOYEES                           = __.___2("Employees");

    //'Approvals' screen strings
    public static final String MANAGE_APPROVALS                    = __.___2("Manager Approval");
    public static final String APPROVAL_OVERTIME_TEXT              = __.___2("Overtime");
    public static final String APPROVAL_TIMECARD                   = __.___2("Time");
    public static final String APPROVAL_TIMEOFFREQUEST             = __.___2("Time Off");
    public static final String REQUEST_APPROVAL                    = __.___2("Approval");
    /**
     * Not final, unlike the other approval labels, so its value can be replaced at run time.
     */
    public static String APPROVE_APPROVALS_LIST              = __.___2("View Pending");
    /**
     * Single lower-case words, kept apart from the full sentence in EXPIRED_SESSION_ID.
     */
    public static final String SESSION                             = __.___2("session");
    public static final String EXPIRED                             = __.___2("expired");
    public static final String REQUEST_APPROVE                     = __.___2("Approve");
    public static final String REQUEST_REJECT                      = __.___2("Reject");
    /**
     * Both separators hold only punctuation and spaces, yet still go through __.___2 like the
     * labels.
     */
    public static final String APPROVE_REJECT_SEPERATOR            = __.___2(" / ");
    public static final String APPROVAL_DATE_SEPERATOR             = __.___2(" - ");

    public static final String APPROVING_ALL_MSG                   = SOAP_GENERIC_SUBMITTING_MSG;
    public static final String APPROVAL_LIST_NO_ITEMS              = __.___2("No approvals to display for current period");
    
    /**
     * REQUEST_ATHORIZE and REQUEST_ATHORIZED are the alternate wordings that getApproveText and
     * getApprovedText switch to. REQUEST_UNATHORIZED has no helper of its own in this class.
     */
    public static final String REQUEST_ATHORIZE				       = __.___2("Authorize");
    
    public static final String REQUEST_ATHORIZED				   = __.___2("Authorized");
    
    public static final String REQUEST_UNATHORIZED				   = __.___2("Unauthorized");


    //'Accruals/balances' screen strings
    public static final String ACCRUALS                            = __.___2("Accruals");

    //'Sign Off' screen strings
    public static final String SIGN_OFF                            = __.___2("Sign Off");
    /**
     * Check All and Uncheck All are a pair for toggling every sign-off entry.
     */
    public static final String SIGN_OFF_CHECK_ALL                  = __.___2("Check All");
    public static final String SIGN_OFF_UNCHECK_ALL                = __.___2("Uncheck All");
    public static final String SIGN_OFF_NO_ITEMS                   = __.___2("No sign off to display");
    

    
    //Single Employee Approval screen strings.
    public static final String APPROVE_SINGLE_EMPLOYEE_HEADER      = __.___2("Approvals: ");
    /**
     * The From and To labels bound the approval date range. APPROVAL_DATE_SEPERATOR is the
     * matching separator text.
     */
    public static final String START_DATE_LABEL					   = __.___2("From");
    public static final String END_DATE_LABEL					   = __.___2("To");
    public static final String APPROVAL_COMMENTS				   = __.___2("Comments");
    /**
     * The three error texts cover fetching, rejecting and unapproving. Their progress texts reuse
     * the generic loading and submitting aliases.
     */
    public static final String GET_APPROVALS_ERROR				   = __.___2("Could not get the approvals");
    public static final String REJECT_APPROVAL_ERROR			   = __.___2("Could not send approval rejection");
    public static final String REMOVE_APPROVAL_ERROR			   = __.___2("Could not unapprove");
    public static final String REMOVE_APPROVAL_MSG				   = SOAP_GENERIC_SUBMITTING_MSG;
    public static final String GET_EMPLOYEE_DETAILS				   = SOAP_GENERIC_LOADING_MSG;
    
    //General screen strings
    public static final String SHIFT_SIGN_UP                       = __.___2("Shift Sign Up");

    //'Schedule' screen strings
    public static final String SCHEDULE_HEADER                     = __.___2("Schedule");
    /**
     * Same text as REQESTS_NO_ITEMS.
     */
    public static final String SCHEDULE_NO_ITEMS                   = __.___2("No items to display");
    /**
     * Placeholders for a schedule entry that lacks a start or end time.
     */
    public static final String SCHEDULE_NO_START_TIME              = __.___2("No Start Time");
    public static final String SCHEDULE_NO_END_TIME                = __.___2("No End Time");
    public static final String SCHEDULE_SEGMENT_TIME               = __.___2("Time");
    public static final String SCHEDULE_SEGMENT_JOB                = __.___2("Job");
    public static final String SCHEDULE_SEGMENT_LOCATION           = __.___2("Location");
    public static final String SCHEDULE_SEGMENT_TYPE               = __.___2("Type");
    public static final String SCHEDULE_SEGMENT_DATE               = __.___2("Date");
    public static final String SCHEDULE_NET_HOURS			       = __.___2("Net Hours");
    
    //Change Password Screen Strings
    public static final String ENTER_CURRENT_PASSWORD			   = __.___2("Current Password");
    public static final String ENTER_NEW_PASSWORD				   = __.___2("New Password");
    public static final String RE_ENTER_NEW_PASSWORD			   = __.___2("Confirm New Password");
    /**
     * Password validation messages for a blank new password, a mismatched confirmation, and a new
     * password equal to the current one. PASSWORD_CHANGE_SUCCESS reports the success case.
     */
    public static final String PASSWORD_CANT_BE_BLANK		       = __.___2("Your new password cannot be blank");
    public static final String PASSWORDS_DONT_MATCH				   = __.___2("The new passwords you typed do not match");
    public static final String PASSWORD_CHANGE_SUCCESS			   = __.___2("You have successfully changed your password");
    public static final String PASSWORD_CANNOT_MATCH			   = __.___2("The new password cannot match the current password");
    
    //Approved Comment text
    public static final String COMMENTS_LABELS_NOT_AVAILABLE	   = __.___2("unable to get additional comment labels");
    
    //Field constants
    public static final String PAY_FROM_SCHEDULE = "PAY_FROM_SCHEDULE";
    /**
     * Field constants are plain identifiers that do not go through __.___2, and each equals its
     * own name; for example, REQUESTS holds "REQUESTS".
     */
    public static final String REQUESTS          = "REQUESTS";
    public static final String PUNCHES           = "PUNCHES";
    public static final String SHIFTS            = "SHIFTS";
    public static final String PAY_CODES         = "PAY_CODES";
    
    
    //Helper methods
    public static final String getApprovedText(boolean isCap){
    	// Starts from the default wording and swaps in REQUEST_ATHORIZED when the feature config
    	// reports isInforBuild, then lower-cases the result when isCap is false. For example,
    	// isCap=false on a default build returns the lower-cased result of __.___2("Approved").
    	String temp = __.___2("Approved");
        // FeatureConfig is asked on every call, so the wording follows the current configuration
        // and is never fixed at class load.
        if(FeatureConfig.getFeatureConfig().isInforBuild()){
        	temp = REQUEST_ATHORIZED;
        }
        
        //If is not capitalized
        if(!isCap) {
        	temp = temp.toLowerCase();
        }
        
        return temp;
    }
    public static final String getApproveText(boolean isCap){
    	// Same pattern as getApprovedText, with REQUEST_ATHORIZE as the alternate. For example,
    	// isCap=true on an isInforBuild build returns REQUEST_ATHORIZE unchanged.
    	String temp = __.___2("Approve");
        if(FeatureConfig.getFeatureConfig().isInforBuild()){
        	temp = REQUEST_ATHORIZE;
        }
        
        //If is not capitalized
        if(!isCap) {
        	temp = temp.toLowerCase();
        }
        
        return temp;
    }
    /**
     * Title of the Timecard screen.  With infor the title is timesheet
     */
    public static final String getTimecardsText(boolean isCap){
    	// Builds the default title with a fresh __.___2("Time") call, not by reusing
    	// TIMECARD_HEADER. TIMESHEET replaces it when isInforBuild is true.
    	String temp = __.___2("Time");
    	if(FeatureConfig.getFeatureConfig().isInforBuild()){
    		temp = TIMESHEET;
    	}
    	
    	//If is not capitalized
        if(!isCap) {
        	temp = temp.toLowerCase();
        }
    	return temp;
    }
    
    /**
     * Get the nice text for the status of an inbox item
     */
    public static final String getInboxItemStatusById(int incompletenessId){
    	// Each call builds a fresh label, with nothing cached.
    	String temp;
    	// Ids 1 to 5 get their own labels. Every other value, including 0, negatives and anything
    	// above 5, falls to "Incomplete"; for example, 4 gives "Partial Complete" and 7 gives
    	// "Incomplete".
    	switch(incompletenessId){
    	case 1: temp = __.___2("Unread");break;
    	case 2: temp = __.___2("Read");break;
    	case 3: temp = __.___2("In Progress");break;
    	case 4: temp = __.___2("Partial Complete"); break;
    	case 5: temp = __.___2("Complete"); break;
    	default: temp = __.___2("Incomplete"); break;
    	}
    	return temp;
    }
}
