package com.valdanix.mmc.java.webservices.info.employee;

/**
 * Request info for taking back the submission of the time card with the given id.
 */
public class UnSubmitTimecardInfo extends SubmitTimecardInfo {

	public UnSubmitTimecardInfo(int timecardId) {
		super("UnSubmitTimecard", timecardId);
	}
}
