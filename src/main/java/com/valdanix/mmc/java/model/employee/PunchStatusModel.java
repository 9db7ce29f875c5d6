/*
 * Tracks the current punch state, the time of the last punch, its location text and the labours
 * chosen for it, as a data entity. Status and last-punch setters fire model change events only
 * when the value actually changes. The location and labour setters only store.
 */
package com.valdanix.mmc.java.model.employee;

import com.valdanix.j2me.framework.core.IDataEntity;
import com.valdanix.mmc.java.model.AbstractModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;

import java.util.Date;

/**
 * A model object that represents the status of a Punch Status: Punch Out/Punch In
 */
public class PunchStatusModel extends AbstractModel implements IDataEntity {

    public static final String PUNCHIN_DATE_CHANGE = "PUNCHIN_DATE_CHANGE";
    public static final String PUNCHIN_CHANGE = "PUNCHIN_CHANGE";
    
    public static final int PUNCH_IN_STATE = 0;
    public static final int PUNCH_OUT_STATE = 1;
    public static final int PUNCH_UNKNOWN_STATE = 2;

    /**
     * Store the last made punch in/out location
     */
    private String punchlocationAddress;
    
    /**
     * Indicates the punch status: punch in, punch out or unknown
     */
    private int punchStatus;
    
    /**
     * Stores the date of the last punch
     */
    private long lastPunch;

    /**
     * Stores the labours selected for last punch
     */
    private MultiLabourOption[] labours;
    
    /**
     * A null punchDate stores 0 and an empty labour array; with a date, labours stays null until
     * setLastSelectedLabours is called.
     */
    public PunchStatusModel(int status, Date punchDate) {
        punchStatus = status;
        
        if (punchDate == null) {
        	this.lastPunch = 0;
        	this.labours = new MultiLabourOption[0];
        } else {
        	this.lastPunch = punchDate.getTime();
        }
    }

    public int getPunchStatus() {
        return punchStatus;
    }

    public void setPunchStatus(int newStatus) {
        if (punchStatus != newStatus) {
            int oldStatus = punchStatus;
            // The field is assigned only after fireModelChangeEvent returns, so it still holds the
            // old status while the event is being fired.
            fireModelChangeEvent(PUNCHIN_CHANGE, oldStatus, newStatus);
            punchStatus = newStatus;
        }
    }

    public Date getLastPunchDate() {
        // A stored 0 means no punch and comes back as null.
        return (lastPunch == 0) ? null : new Date(lastPunch);
    }

    public void setLastPunchDate(Date punchDate) {
        // Null dates are ignored. The old value is built from lastPunch even when that is 0, so
        // the event then carries a Date at time 0 rather than null.
        if (punchDate != null && lastPunch != punchDate.getTime()) {
            Date punchDateOld = new Date(lastPunch);
            lastPunch = punchDate.getTime();
            fireModelChangeEvent(PUNCHIN_DATE_CHANGE, punchDateOld, punchDate);
        }
    }
    
    public String getDataEntityName() {
        return "PunchStatusModel";
    }

	public String getPunchlocationAddress() {
		return punchlocationAddress;
	}

	public void setPunchlocationAddress(String punchlocationAddress) {
		this.punchlocationAddress = punchlocationAddress;
	}
	
	public void setLastSelectedLabours(MultiLabourOption[] labours) {
		// Stores the array as given, which may be null.
		this.labours = labours;
	}
	
	public MultiLabourOption[] getLabours() {
		return this.labours;
	}
}
