/*
 * Represents one item a manager can approve: a timecard, an overtime request or a time-off
 * request. It carries an id, a type string, a status, a date range and a free-form list of
 * name/value properties. The type decides the display text and which actions apply: timecards are
 * never rejectable and can be un-approved only when a feature setting is on, while other types
 * follow isPending. Properties are kept in two parallel Vectors, and addProperty also raises the
 * exception flag. Dates are stored as epoch milliseconds and returned as new Date objects.
 */
package com.valdanix.mmc.java.model.manager;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.model.SymbolicAmount;
import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;
import com.valdanix.mmc.java.model.employee.TotalDayModel;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class ApprovalModal {
    
    public static final String APPROVAL_TIMEOFF_REQUEST = "TimeOffRequest";
    public static final String APPROVAL_TIMEOFF_HOURS_REQUEST = "TimeOffHourRequest";
    public static final String TIME_OFF_INTERVAL_REQUEST = "TimeOffIntervalRequest";
    public static final String TIME_OFF_GLOBAL = "GlobalTimeOffRequest";
    private static final String OVERTIME_REQUEST = "OvertimeRequest";
    private static final String TIMECARD = "Timecard";
    private static final String TIME_OFF_REQUEST = "TimeOffRequest";
    private static final String TIME_OFF_HOUR_REQUEST = "TimeOffHourRequest";
    private static final String UNSUBMITTED = "unsubmitted";
    private static final String PENDING = "pending";
    private static final String SUBMITTED = "submitted";
    private static final String APPROVED = "Approved";
    private static final String OFFERED = "offered";
    
    private Vector comments;
    
    private static final String SUBTYPE_NAME = "SubtypeName";
    
    public TotalDayModel totalModel;
    
    /**
     * Parallel lists: the value for propertyKey[i] is propertyValue[i]. A name may appear more
     * than once, and getProperty returns the first value added under it.
     */
    private Vector propertyKey = new Vector();
    private Vector propertyValue = new Vector();
    
    public boolean isPropertiesLoaded = false;
    
    private boolean exceptions = false;
    public Vector exceptionsList = new Vector();
    
    private TimeCardPeriodModel timePeriodModel = null;
    
    private String id;
    private String type;
    private String status;
    /**
     * Epoch milliseconds, so no reference to the caller's Date objects is kept.
     */
    private long startDate;
    private long endDate;
    private long createdDate;
    
    private boolean isPendingSignOff;
    private Date lastSignOffDate;
    
    private String startTime;
    private String endTime;

    
    public ApprovalModal(String id, String type, String status,
            Date startDate, Date endDate, String startTime, String endTime,
            Date createdDate, boolean isPendingSignOff, Date lastSignOffDate) {

        this.id = id;
        this.type = type;
        this.status = status;
        // startDate, endDate and createdDate must be non-null, since getTime is called on each;
        // lastSignOffDate may be null.
        this.startDate = startDate.getTime();
        this.endDate = endDate.getTime();
        this.createdDate = createdDate.getTime();
        this.isPendingSignOff = isPendingSignOff;
        this.lastSignOffDate = lastSignOffDate;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public TimeCardPeriodModel getTimePeriodModel() {
        return timePeriodModel;
    }

    public void setTimePeriodModel(TimeCardPeriodModel timePeriodModel) {
        this.timePeriodModel = timePeriodModel;
    }

    public boolean canReject(){
        // Timecards are never rejectable. Every other type is rejectable while its status is one
        // of the pending states.
        if (this.type.equals(ApprovalModal.TIMECARD)){
            return false;
        } else {
            return isPending();   
        }
    }
    
    public boolean canUnApprove(){
        
        // True only for a timecard when the setting harmony.undo_approval.is_visible holds exactly
        // the string "true". The status is not consulted.
        boolean isTimecard = this.type.equals(ApprovalModal.TIMECARD);
        FeatureConfig featureConfig = FeatureConfig.getFeatureConfig();
        boolean isVisible = false;
        
        Hashtable settings = featureConfig.settingsTable;
        Object visibleValue = settings.get("harmony.undo_approval.is_visible");
        if (visibleValue == null){
            visibleValue = settings.get("harmony.undo_approval.is_visible");
        }
        
        // an unset value means not visible
        isVisible = "true".equals(visibleValue);
                
        
        return isTimecard && isVisible;
    }

    public String getDisplayType(){  
        // Maps the raw type to display text. Overtime and timecard match case-sensitively, the two
        // extra time-off types ignore case, and an unknown type is returned as-is.
        if (this.type.equals(ApprovalModal.OVERTIME_REQUEST)){
            return StringConstants.APPROVAL_OVERTIME_TEXT;
        } else if (this.type.equals(ApprovalModal.TIMECARD) ){ 
            // When FeatureConfig's build check is true, timecards get the timesheet label.
            if(FeatureConfig.getFeatureConfig().isInforBuild()){
                return StringConstants.TIMESHEET;
            }
            return StringConstants.APPROVAL_TIMECARD;
        } else if (this.type.equals(ApprovalModal.TIME_OFF_REQUEST) || this.type.equalsIgnoreCase(ApprovalModal.TIME_OFF_HOUR_REQUEST)
                || this.type.equalsIgnoreCase(ApprovalModal.TIME_OFF_GLOBAL)) {
            return StringConstants.APPROVAL_TIMEOFFREQUEST;
        } else {
            return type; 
        }
    }
    
    public String getDetailedDisplayType(){
    	String ret = this.getDisplayType();
    	
    	// Only time-off types get a prefix. The value of the first SubtypeName property is
    	// prepended, so a subtype of "Vacation" gives "Vacation " followed by the time-off text.
    	if(ret.equals(StringConstants.APPROVAL_TIMEOFFREQUEST)){
        	for(int i = 0; i < propertyKey.size(); i++){
        		if(propertyKey.elementAt(i).equals(SUBTYPE_NAME)){
        			String type = propertyValue.elementAt(i).toString();
        			if(type != null)
        				ret = type + " " + ret;
        			break;
        		}
        	}
    	}
    	
    	return ret;
    }
    
    public String getDataEntityName() {
        return "ApprovalModal";
    }
    
    public String getId() {
        return id;
    }
    public String getStatus() {
        return status;
    }
    
    public String getStartTime(){
        return startTime;
    }
    
    public String getEndTime(){
        return endTime;
    }
    
    public String getDisplayStatus(){
        // With the build check on, a timecard status collapses to two labels. "Approved" in any
        // letter case maps to authorized, and anything else maps to unauthorized.
        if (this.type.equals(ApprovalModal.TIMECARD) && FeatureConfig.getFeatureConfig().isInforBuild() ){
            if(this.status.equalsIgnoreCase(APPROVED)){                
                return StringConstants.REQUEST_ATHORIZED;
            } else {                
                return StringConstants.REQUEST_UNATHORIZED;
            }
        } 
        else {
            //default catchall using current behavior
            return this.status;
        }
    }
    
    public String getType() {
        return type;
    }
    public java.util.Date getStartDate() {
        // Returns a fresh Date on each call, so callers cannot alter the stored value.
        return new Date(this.startDate);
    }
    public java.util.Date getEndDate() {
        return new Date(this.endDate);
    }
    
    public SymbolicAmount getSymbolicAmount(){
        // The cast expects the SymbolicAmount property to be a String. If the property is missing,
        // the result is null.
        String amount = (String)this.getProperty("SymbolicAmount");
        return (amount == null ? null : new SymbolicAmount(amount));
    }
    
    public void addProperty(String name, Object value) {
        if (name == null || value == null) {
            throw new IllegalArgumentException("[ApprovalModal.addProperty]"
                    + __.___2("name and value must not be null"));
        }
        this.propertyKey.addElement(name);
        this.propertyValue.addElement(value);
        // A name containing "HasExceptions" with a value whose text is "true" sets the flag. A
        // later false value does not clear it.
        if(name.indexOf("HasExceptions")>= 0 && value.toString().equals("true"))
            setException(true);
    }

    public Object getProperty(String name) {
        Object ret = null;
        // indexOf uses equals, so the lookup is case-sensitive and finds the first entry under the
        // name.
        int i = this.propertyKey.indexOf(name);
        if (i >= 0) {
            ret = this.propertyValue.elementAt(i);
        }
        return ret;
    }

    /**
     * Returns the live list rather than a copy, so caller changes affect getProperty and equals.
     */
    public Vector getPropertyKey() {
        return this.propertyKey;
    }

    public Vector getPropertyValue() {
        return this.propertyValue;
    }


    public void setStatus(String status) {
        // A null status is ignored and the current status is kept.
        if (status != null) {
            this.status = status;
        }
    }
    
    public void setException(boolean b){
        exceptions = b;
    }
    
    public boolean hasException(){
        return exceptions;
    }
    
    public void addExceptions(String exception){
        exceptionsList.addElement(exception);
    }
    
    /**
     * Two approvals match on type, start date, end date and identical property lists in the same
     * order. Id, status and createdDate are ignored, so a differing create date only prints a
     * note. EmployeeApprovalModel uses this match to decide when one approval replaces another.
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof ApprovalModal) {
            ApprovalModal other = (ApprovalModal) obj;
            if (other.type.equals(this.type) && other.startDate == this.startDate
                    && other.endDate == this.endDate
                    && other.propertyKey.equals(this.propertyKey)
                    && other.propertyValue.equals(this.propertyValue)) {
                if(other.createdDate != this.createdDate)
                    System.out.println("Approvals match except for their create date");
                result = true;
            }
        }
        return result;
    }
    
    public boolean fallsWithinDate(Date startDate, Date endDate) {
        // With the build check on, every approval is in range. Otherwise a timecard matches when
        // its start or its end lies inside the range, inclusive, and other types match on
        // createdDate. Example: for range 10..20, a timecard 5..12 matches through its end. A
        // timecard 5..25 that spans the whole range fails both tests.
        boolean falls = FeatureConfig.getFeatureConfig().isInforBuild() || (this.type.equals(ApprovalModal.TIMECARD)
		                ? (    (startDate.getTime() <= this.startDate && endDate
		                        .getTime() >= this.startDate) || (startDate
		                        .getTime() <= this.endDate && endDate.getTime() >= this.endDate))
		                : (startDate.getTime() <= this.createdDate && endDate
		                        .getTime() >= this.createdDate));
        return falls;
    }
    
    public boolean isPending() {
        // Status is compared ignoring case; pending, submitted, unsubmitted and offered all count
        // as pending.
        return (status.equalsIgnoreCase(ApprovalModal.PENDING) || status
                .equalsIgnoreCase(ApprovalModal.SUBMITTED) || status
                .equalsIgnoreCase(ApprovalModal.UNSUBMITTED) || status
                .equalsIgnoreCase(ApprovalModal.OFFERED));
    }

    public boolean canApprove() {
        return isPending();
    }
    
    public boolean containsHours(){
        
        boolean result = false;
        boolean isSymbolic = false;
        boolean hasHours = false;
        // Looks for a property whose name contains "symbolic" and whose value text contains
        // "hours", both ignoring case; for example SymbolicAmount with the value "8 Hours".
        for(int i = 0; i < getPropertyKey().size(); i++){
            String name = getPropertyKey().elementAt(i).toString().toLowerCase();
            String value = getPropertyValue().elementAt(i).toString().toLowerCase();
            isSymbolic = (name.indexOf("symbolic") >= 0 ? true : false);
            hasHours = (value.indexOf("hours") >= 0 ? true : false);
            if(isSymbolic && hasHours){
                result = true;
                break;
            }
        }
        
        return result;
    }
    
    public void addComments(Vector v){
        // Keeps the caller's Vector itself, replacing any earlier comments.
        comments = v;
    }
    
    public Vector getComments(){
        return comments;
    }
    
    public boolean isFullDay() {
        boolean result = true;
        // Plain time-off requests are always full day. Any other type is full day only when it is
        // global time-off and has a SymbolicAmount whose amountType is not 0. Without that
        // property the result is false.
        if(!this.type.equals(TIME_OFF_REQUEST)) {
            String amount = (String)this.getProperty("SymbolicAmount");
            if(amount == null) {
                result = false;
            } 
            else if(!this.type.equals(TIME_OFF_GLOBAL) || (new SymbolicAmount(amount)).amountType == 0) {
                result = false;
            }
        }
        return result;
    }
    
}
