/*
 * Holds both halves of one punch pair, keeping for punch in and for punch out a date, coordinates,
 * location text, comments, a work rule, a job and labour options. The setters for dates,
 * coordinates, locations and the exception list fire model change events with old and new values.
 * The comment, labour, work rule and job setters only store. Separate flags record whether
 * coordinates were set, so the getters can tell "never set" from a real position at zero. Extra
 * named properties live in two parallel vectors that addProperty keeps in step.
 */
package com.valdanix.mmc.java.model.employee;

import com.redprairie.i18n.__;
import com.valdanix.j2me.framework.location.Coordinate;
import com.valdanix.mmc.java.model.AbstractModel;
import com.valdanix.mmc.java.model.Comment;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.util.IntList;

import java.util.Date;
import java.util.Vector;

/**
 * A model object that represents a Punch in and Punch out event of a employee
 */
public class PunchInOutPairModel extends AbstractModel {

    /**
     * True once setPunchInCoords or setPunchOutCoords has run; nothing here resets them, so a pair
     * that had coordinates keeps reporting them.
     */
    private boolean punchInCoordSet = false;
    private boolean punchOutCoordSet = false;

    private double punchInLat = 0.0;
    private double  punchOutLat = 0.0;
    
    private double  punchInLong = 0.0;
    private double  punchOutLong = 0.0;

    /**
    * Store punch in location
    */
    private String punchInLocation;
    private String punchInCommentType;
    private String punchInComment;
    private Date punchInDate;
    private String punchInWorkRule;
    private JobModel punchInJob;
    private MultiLabourOption[] punchInOptions;
    
    private Comment[] punchInComments;
    
    /**
    * Store punch out location
    */
    private String punchOutLocation;
    private String punchOutCommentType;
    private String punchOutComment;
    private Date punchOutDate;
    private String punchOutWorkRule;
    private JobModel punchOutJob;
    private MultiLabourOption[] punchOutOptions;
    
    private Comment[] punchOutComments;
    
    public static final String PUNCH_IN_DATE_CHANGE = "PUNCH_IN_DATE_CHANGE";
    public static final String PUNCH_OUT_DATE_CHANGE = "PUNCH_OUT_DATE_CHANGE";
    public static final String PUNCH_IN_COORDS_CHANGE = "PUNCH_IN_COORDS_CHANGE";
    public static final String PUNCH_OUT_COORDS_CHANGE = "PUNCH_OUT_COORDS_CHANGE";
    public static final String PUNCH_IN_LOCATION_CHANGE = "PUNCH_IN_LOCATION_CHANGE";
    public static final String PUNCH_OUT_LOCATION_CHANGE = "PUNCH_OUT_LOCATION_CHANGE";
    public static final String EXCEPTION_ADDED = "EXCEPTION_ADDED";
    public static final String STATUS_CHANGE = "STATUS_CHANGE";

    /**
     * Exception ids in insertion order without duplicates; addException enforces that.
     */
    private IntList exceptions;
    
    /**
    * Holds extended properties of the java bean.
    */
    public Vector propertiesKey = new Vector();
    /**
     * The value at index i belongs to the name at the same index in propertiesKey; addProperty
     * appends to both so they keep the same length.
     */
    public Vector propertiesValue = new Vector();
	
    /**
     * Day this pair belongs to, given to the constructor; this class only stores it.
     */
    public TimeCardDayModel timeCardDayModel;
    
    public PunchInOutPairModel(TimeCardDayModel timeCardDayModel) {
    	this.timeCardDayModel = timeCardDayModel;
        exceptions = new IntList();
    }

    public void addException(int exceptionId) {
        // A duplicate id is ignored and fires no event; a new id fires EXCEPTION_ADDED with the
        // sizes before and after, e.g. 2 and 3.
        if (exceptions.contains(exceptionId) == false) {
            int oldSize = exceptions.size();

            exceptions.addElement(exceptionId);
            fireModelChangeEvent(EXCEPTION_ADDED, oldSize, exceptions.size());
        }
    }

    public int getExceptionCount() {
        return exceptions.size();
    }

    public int getExceptionId(int pos) {
        return exceptions.elementAt(pos);
    }

    /**
     * @return the String representation of the location for punch in
     */
    public String getPunchInLocation() {
        // With no location text but coordinates set, the coordinates are shown as text, e.g. lat
        // 1.5 and long 2.0 give '1.5 , 2.0'; otherwise the stored text, possibly null, is
        // returned.
        if(punchInLocation == null && punchInCoordSet) {
            return Double.toString(punchInLat) + " , " + Double.toString(punchInLong);
        } else {
            return this.punchInLocation;
        }
    }

    /**
     * @return the String representation of the location for punch out
     */
    public String getPunchOutLocation() {
        // Same fallback as getPunchInLocation, for the punch out side.
        if(punchOutLocation == null && punchOutCoordSet) {
            return Double.toString(punchOutLat) + " , " + Double.toString(punchOutLong);
        } else {
            return this.punchOutLocation;
        }
    }
    
    /**
     * @return the coordinates of the punch in, or null if none were set
     */
    public Coordinate getPunchInCoords() {
        if (!punchInCoordSet) {            
            return null;
        } else {
            // Builds a new Coordinate on each call, holding the numbers as strings, so changing it
            // does not touch the stored fields.
            Coordinate coord = new Coordinate();

            coord.Latitude = String.valueOf(punchInLat);
            coord.Longitude = String.valueOf(punchInLong);

            return coord;
        }
    }

    public Coordinate getPunchOutCoords() {
        // Null until setPunchOutCoords has run; after that a fresh Coordinate on each call.
        if (!punchOutCoordSet) {
            return null;
        } else {
            Coordinate coord = new Coordinate();

            coord.Latitude = String.valueOf(punchOutLat);
            coord.Longitude = String.valueOf(punchOutLong);

            return coord;
        }
    }

    /**
     * The raw getters return 0.0 before coordinates are set; hasPunchInCoords and
     * hasPunchOutCoords tell that apart from a real zero.
     */
    public double getPunchInLat() {
        return punchInLat;
    }

    public double getPunchOutLat() {
        return punchOutLat;
    }

    public double getPunchInLong() {
        return punchInLong;
    }

    public double getPunchOutLong() {
        return punchOutLong;
    }
    
    public Date getDate() {
        // Prefers the punch in date, falling back to punch out so a pair with only a punch out
        // still has a date; null when neither is set.
        return (punchInDate != null) ? punchInDate : punchOutDate;
    }

    public Date getPunchInDate() {
        return punchInDate;
    }

    public Date getPunchOutDate() {
        return punchOutDate;
    }

    public long getElapsedTime() {
        // Milliseconds from punch in to punch out, or 0 when either date is missing; e.g. 08:00 to
        // 12:30 gives 16,200,000.
        return (punchInDate != null && punchOutDate != null) ?
                (punchOutDate.getTime() - punchInDate.getTime()) : 0;
    }

    public void setPunchInCoords(double lat, double lng) {
        // The old value is read before the fields change, so it is null on the first call; the two
        // values passed to the event are separate Coordinate objects.
        Coordinate oldcoord = getPunchInCoords();
        punchInLat = lat;
        punchInLong = lng;
        punchInCoordSet = true;
        fireModelChangeEvent(PUNCH_IN_COORDS_CHANGE, oldcoord, getPunchInCoords());
    }

    public void setPunchOutCoords(double lat, double lng) {
        Coordinate oldcoord = getPunchOutCoords();
        punchOutLat = lat;
        punchOutLong = lng;
        punchOutCoordSet = true;
        fireModelChangeEvent(PUNCH_OUT_COORDS_CHANGE, oldcoord, getPunchOutCoords());
    }

    /**
     * Fires even when the new text equals the old one.
     */
    public void setPunchInLocation(String location) {
        String old = punchInLocation;
        punchInLocation = location;
        fireModelChangeEvent(PUNCH_IN_LOCATION_CHANGE, old, punchInLocation);
    }

    public void setPunchOutLocation(String location) {
        String old = punchOutLocation;
        punchOutLocation = location;
        fireModelChangeEvent(PUNCH_OUT_LOCATION_CHANGE, old, punchOutLocation);
    }

    /**
     * Fires PUNCH_IN_DATE_CHANGE on every call, including when the date is unchanged or null.
     */
    public void setPunchInDate(Date punchinDate) {
        Date old = punchInDate;
        punchInDate = punchinDate;
        fireModelChangeEvent(PUNCH_IN_DATE_CHANGE, old, punchInDate);
    }

    public void setPunchOutDate(Date punchoutDate) {
        Date old = punchOutDate;
        punchOutDate = punchoutDate;
        fireModelChangeEvent(PUNCH_OUT_DATE_CHANGE, old, punchOutDate);
    }

    public boolean hasPunchInCoords() {
        return punchInCoordSet;
    }

    public boolean hasPunchOutCoords() {
        return punchOutCoordSet;
    }
    
    /**
     * Stores the comment and its type without firing an event, unlike the date and location
     * setters.
     */
    public void setPunchInComment(String punchinCommentType, String punchinComment) {
        this.punchInCommentType = punchinCommentType;
        this.punchInComment = punchinComment;
    }

    public void setPunchOutComment(String punchoutCommentType, String punchoutComment) {
        this.punchOutCommentType = punchoutCommentType;
        this.punchOutComment = punchoutComment;
    }
    
    public String getPunchInCommentType() {
    	return this.punchInCommentType;
    }
    
    public String getPunchInComment() {
    	return this.punchInComment;
    }
    
    public String getPunchOutCommentType() {
    	return this.punchOutCommentType;
    }
    
    public String getPunchOutComment() {
    	return this.punchOutComment;
    }
    
    /**
     * False both for a null array and for an empty one.
     */
    public boolean hasPunchInLabours() {
        return this.getPunchInLabours() != null && this.getPunchInLabours().length > 0;
    }
    
    public boolean hasPunchOutLabours() {
        return this.getPunchOutLabours() != null && this.getPunchOutLabours().length > 0;
    }
    
    public void setPunchInLabours(MultiLabourOption[] punchinOptions) {
        this.punchInOptions = punchinOptions;
    }
    
    public void setPunchOutLabours(MultiLabourOption[] punchoutOptions) {
        this.punchOutOptions = punchoutOptions;
    }
    
    public MultiLabourOption[] getPunchInLabours() {
        return this.punchInOptions;
    }

    public MultiLabourOption[] getPunchOutLabours() {
        return this.punchOutOptions;
    }
    
    public boolean hasPunchInWorkRule() {
        return this.punchInWorkRule != null;
    }

    public void setPunchInWorkRule(String punchinWorkrule) {
        this.punchInWorkRule = punchinWorkrule;
    }
    
    public String getPunchInWorkRule() {
        return this.punchInWorkRule;
    }
    
    public boolean hasPunchOutWorkRule() {
        return this.punchOutWorkRule != null;
    }

    public void setPunchOutWorkRule(String punchoutWorkrule) {
        this.punchOutWorkRule = punchoutWorkrule;
    }
    
    public String getPunchOutWorkRule() {
        return this.punchOutWorkRule;
    }
    
    public boolean hasPunchInJob() {
        return this.punchInJob != null;
    }

    public void setPunchInJob(JobModel punchInJob) {
        this.punchInJob = punchInJob;
    }
    
    public JobModel getPunchInJob() {
        return this.punchInJob;
    }
    
    public boolean hasPunchOutJob() {
        return this.punchOutJob != null;
    }

    public void setPunchOutJob(JobModel punchOutJob) {
        this.punchOutJob = punchOutJob;
    }
    
    public JobModel getPunchOutJob() {
        return this.punchOutJob;
    }
    
    public void addProperty(String name, Object value) {
        // Nulls are rejected before either vector is touched, so a failed call leaves them in
        // step; a repeated name is appended, not replaced.
        if (name == null || value == null) {
            throw new IllegalArgumentException(__.___2("[TimeCardDayModel.addProperty]name and value must not be null"));
        }
        this.propertiesKey.addElement(name);
        this.propertiesValue.addElement(value);
    }

    public void copyFrom(PunchInOutPairModel pioPair) {
        // Dates are assigned directly and fire no events, while coordinates go through the setters
        // and do fire. Locations, comments, work rules, jobs, labours, exceptions and properties
        // are not copied.
        this.punchInDate = pioPair.getPunchInDate();
        this.punchOutDate = pioPair.getPunchOutDate();
        // Copies coordinates only when latitude or longitude is non-zero, so a source at exactly
        // 0,0 or without coordinates leaves this pair's coordinates as they were.
        if(pioPair.getPunchInLat() != 0 || pioPair.getPunchInLong() != 0) {
            this.setPunchInCoords(pioPair.getPunchInLat(), pioPair.getPunchInLong());
        }
        if(pioPair.getPunchOutLat() != 0 || pioPair.getPunchOutLong() != 0) {
        	this.setPunchOutCoords(pioPair.getPunchOutLat(), pioPair.getPunchOutLong());
        }
    }
    
    /**
     * Stores the array as given; no event fires.
     */
    public void setPunchInComments(Comment[] commentsCollection) {
    	this.punchInComments = commentsCollection;
    }

    public Comment[] getPunchInComments() {
    	return this.punchInComments;
    }
    
    public void setPunchOutComments(Comment[] commentsCollection) {
    	this.punchOutComments = commentsCollection;
    }

    public Comment[] getPunchOutComments() {
    	return this.punchOutComments;
    }
}
