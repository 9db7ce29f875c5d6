/*
 * Holds shared string constants for request types, statuses and item labels. Most have a
 * mixed-case form alongside a _LOWER_CASE form. Exact comparisons must use the spelling given
 * here, which is not always the lower-cased form of its partner.
 */
package com.valdanix.mmc.utils;

public class MobileConnectConstants {
	
	public static final String GPS = "GPS";
	public static final String LABEL_LOWER_CASE = "label";
	public static final String NAME_LOWER_CASE = "name";
	/**
	 * The value is the label 401(k), not a single lower-case word.
	 */
	public static final String K401_LOWER_CASE = "401(k)";
	public static final String BENEFITS_LOWER_CASE = "benefits";
	public static final String PUNCH_LOWER_CASE = "punch";
	public static final String GPS_LOWER_CASE = "gps";
	public static final String ATTACHMENT_LOWER_CASE = "attachment";
	public static final String UPLOAD_LOWER_CASE = "upload";
	public static final String CHECK_HISTORY_LOWER_CASE = "check history";
	public static final String MEMO_LOWER_CASE = "memo";
	public static final String HELP_LOWER_CASE = "help";
	public static final String TIMECARD = "Timecard";
	public static final String TIMECARD_LOWER_CASE = "timecard";
	public static final String SUBMITTED = "Submitted";
	public static final String APPROVED = "Approved";
	public static final String DECLINED = "Declined";
	/**
	 * Spelled UnSubmitted with a capital S, unlike Unapproved.
	 */
	public static final String UNSUBMITTED = "UnSubmitted";
	public static final String RETRACTED = "Retracted";
	public static final String PENDING = "Pending";
	/**
	 * The only all-capitals value here.
	 */
	public static final String APPROVE_UPPER_CASE = "APPROVE";	
	public static final String RETRACTED_LOWER_CASE = "retracted";
	public static final String PENDING_LOWER_CASE = "pending";
	public static final String APPROVED_LOWER_CASE = "approved";
	public static final String REJECTED_LOWER_CASE = "rejected";
	/**
	 * The four-letter text null, not a null reference.
	 */
	public static final String NULL_LOWER_CASE = "null";
	/**
	 * The value is timeoffrequest, which differs from TIME_OFF_HOUR_REQUEST lower-cased
	 * (timeoffhourrequest).
	 */
	public static final String TIME_OFF_HOUR_REQUEST_LOWER_CASE = "timeoffrequest";
	public static final String SURVEY_LOWERCASE = "survey";
	public static final String UNAPPROVED_LOWER_CASE = "unapproved";
	public static final String SUBMITTED_LOWER_CASE = "submitted";

	
	public static final String UNAPPROVED = "Unapproved";
	/**
	 * This field and REJECTED, SWAP_SHIFT_REQUEST, TIME_OFF_HOUR_REQUEST, TRUE, ZERO, COMMENTS and
	 * SUB_TYPE_NAME are static but not final. They are therefore not compile-time constants and
	 * cannot serve as switch case labels.
	 */
	public static String PAYCODE = "Paycode";
	public static String REJECTED = "Rejected";
	public static final String GLOBAL_TIMEOFF = "GlobalTimeOffRequest";	
	public static final String OPEN_SHIFT_REQUEST = "OpenShiftRequest";
	public static String SWAP_SHIFT_REQUEST = "SwapShiftRequest";
	public static String TIME_OFF_HOUR_REQUEST = "TimeOffHourRequest";
	public static final String TIME_OFF_INTERVAL_REQUEST = "TimeOffIntervalRequest";
	public static String TRUE = "true";
	public static String ZERO = "0";
	public static String COMMENTS = "Comments";
	public static String SUB_TYPE_NAME = "SubtypeName";



	
	
}
