package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.mmc.java.util.Utility;

import java.util.Date;

/**
 * Offers a number of open shifts of one job and time; answered like GetShiftOffersInfo.
 */
public class MakeShiftOfferInfo extends GetShiftOffersInfo {

	public MakeShiftOfferInfo(String managerId, int jobId, Date start, Date end, int numberOfShifts) {
		super("MakeShiftOffer", managerId);
		try {
			jsonObject.put("JobId", jobId);
			jsonObject.put("StartDateTime", Utility.getJsonDateWithTimeZoneAdjustment(start));
			jsonObject.put("EndDateTime", Utility.getJsonDateWithTimeZoneAdjustment(end));
			jsonObject.put("NumberOfShifts", numberOfShifts);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
