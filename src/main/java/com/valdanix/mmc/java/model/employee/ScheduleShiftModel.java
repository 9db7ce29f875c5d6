/*
 * Holds one scheduled shift as public fields with getters: its times, location, job, description,
 * the employee, and shift-swap data. Segments are kept in insertion order in a Vector and read
 * back by index. Extra properties live in two parallel Vectors that match up by position.
 */
package com.valdanix.mmc.java.model.employee;

import com.redprairie.i18n.__;

import java.util.Date;
import java.util.Vector;

/** 
 * Dumb models for containing the schedule data. 
 */
public class ScheduleShiftModel {
    public Date startTime;
    public Date endTime;
    public String location;
    public String job;
    public String scheduleTypeDescription;
    public Vector shiftSegmentList = new Vector();
    public String employeeID;
    public String firstName;
    public String lastName;

    // Shift swapping model data
    public int id;
    public ShiftSwapSummary summary;
    public Vector approvals = new Vector();
    public String shiftOfferId = null;
    public String amountInMinutes;

    public ScheduleShiftModel() {
    }

    /**
     * Employee, swap and property fields are left at their defaults, and the segment list starts
     * empty.
     */
    public ScheduleShiftModel(Date startTime, Date endTime, String location, String job, String description) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.location = location;
        this.job = job;
        this.scheduleTypeDescription = description;
    }

    public Date getStartTime() {
        return this.startTime;
    }

    public Date getEndTime() {
        return this.endTime;
    }

    public String getLocation() {
        return this.location;
    }

    public String getJob() {
        return this.job;
    }

    public String getDescription() {
        return this.scheduleTypeDescription;
    }

    public void addSegment(ScheduleShiftSegmentsModel value) {
        this.shiftSegmentList.addElement(value);
    }

    public int getSegmentCount() {
        return this.shiftSegmentList.size();
    }

    /**
     * The element is cast, and an index outside 0 to getSegmentCount() - 1 throws from
     * Vector.elementAt.
     */
    public ScheduleShiftSegmentsModel getSegment(int index) {
        return (ScheduleShiftSegmentsModel) this.shiftSegmentList.elementAt(index);
    }

    /**
     * Entry i of propertiesTag names entry i of propertiesValue; addProperty is the only method
     * that appends, so both stay the same length.
     */
    private Vector propertiesTag = new Vector();
    private Vector propertiesValue = new Vector();

    /**
     * Add property of the shift model
     * 
     * @param tag
     *            Object could be String
     * @param value
     *            Object could be String
     */
    public void addProperty(String tag, Object value) {
        // Rejecting nulls keeps the two vectors in step and lets getPropertyValueWithTag call
        // equals on every stored tag.
        if (tag == null || value == null) {
            throw new IllegalArgumentException("[ScheduleShiftModel.addProperty]" + __.___2("name and value must not be null"));
        }
        propertiesTag.addElement(tag);
        propertiesValue.addElement(value);
    }

    public int getPropertyTableSize() {
        return this.propertiesTag.size();
    }

    public Object getPropertyValue(int index) {
        return this.propertiesValue.elementAt(index);
    }

    public Object getPropertyTag(int index) {
        return this.propertiesTag.elementAt(index);
    }

    /**
     * A linear scan that returns the value for the first matching tag, so a later duplicate tag is
     * never returned; returns null when nothing matches.
     */
    public Object getPropertyValueWithTag(Object tag) {
        for (int i = 0; i < propertiesTag.size(); i++) {
            if (propertiesTag.elementAt(i).equals(tag)) {
                return propertiesValue.elementAt(i);
            }
        }
        return null;
    }

}
