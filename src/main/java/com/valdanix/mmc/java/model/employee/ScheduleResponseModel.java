package com.valdanix.mmc.java.model.employee;

import java.util.Date;
import java.util.Vector;

/**
 * A schedule as the server sends it: the period's start and end and its shifts (ScheduleShiftModel).
 */
public class ScheduleResponseModel {
	public Date tempStartDate;
	public Date tempEndDate;
	public Vector shifts = new Vector();

	public ScheduleResponseModel() {
	}
}
