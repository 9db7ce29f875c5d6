/*
 * Turns JSON responses for approvals, punch status, schedules and time card periods into the app's
 * model objects, and writes punch comments back into request JSON. The parsers reuse each other:
 * each schedule shift's Approvals go through parseEmployeeApprovalModel, and a timecard approval
 * builds its period through getPeriod. getPeriod walks the Interval days via addTimeCards, which
 * calls addPunchPair, addTimeEntry, addTotals and addExceptions, each filling one part of a
 * TimeCardDayModel. Most helpers read with optional getters or catch and print exceptions per
 * step, so a malformed field usually leaves a partly filled model instead of aborting; the public
 * parsers that declare throws Exception can still fail outright. All methods are static and share
 * only the key constants.
 */
package com.valdanix.mmc.java.util;

import com.valdanix.j2me.framework.util.DateParser;
import com.valdanix.j2me.framework.util.StringTokenizer;
import com.valdanix.mmc.java.model.Comment;
import com.valdanix.mmc.java.model.employee.ExceptionModel;
import com.valdanix.mmc.java.model.employee.JobModel;
import com.valdanix.mmc.java.model.employee.PunchInOutPairModel;
import com.valdanix.mmc.java.model.employee.PunchStatusModel;
import com.valdanix.mmc.java.model.employee.ScheduleResponseModel;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.java.model.employee.ScheduleShiftSegmentsModel;
import com.valdanix.mmc.java.model.employee.ShiftSwapModel;
import com.valdanix.mmc.java.model.employee.ShiftSwapSummary;
import com.valdanix.mmc.java.model.employee.TimeCardDayModel;
import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;
import com.valdanix.mmc.java.model.employee.TimeDayEntryModel;
import com.valdanix.mmc.java.model.employee.TotalDayModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.model.manager.EmployeeApprovalModel;

import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHandler {

	private static final String TAG = "JSONHandler";

	/**
	 * Key names used when reading and writing JSON; the four public ones are visible outside this
	 * class.
	 */
	public static final String NAME = "Name";

	public static final String DISPLAY_VALUE = "DisplayValue";

	public static final String IS_EDITABLE = "IsEditable";

	public static final String START_DATE_STRING = "StartDateString";

	private static final String START_DATE_TIME_STRING = "StartDateTimeString";

	private static final String END_DATE_STRING = "EndDateString";

	private static final String PUNCH_IN_DETAILS = "PunchInDetails";

	private static final String COMMENTS = "Comments";

	private static final String COMMENT = "Comment";

	private static final String PUNCH_OUT_DETAILS = "PunchOutDetails";

	private static final String LONGITUDE = "Longitude";

	private static final String LATITUDE = "Latitude";

	private static final String LOCATION_DESCRIPTION = "LocationDescription";

	private static final String EXCEPTION_NAME = "ExceptionName";

	private static final String EXCEPTIONS = "Exceptions";

	private static final String EXCEPTION_IDS = "ExceptionIds";

	private static final String LAST_NAME = "LastName";

	private static final String FIRST_NAME = "FirstName";

	private static final String TOTAL_HOURS = "TotalHours";

	private static final String TIME_ENTRIES = "TimeEntries";

	private static final String TOTALS = "Totals";

	private static final String AMOUNTS = "Amounts";

	private static final String PUNCHES = "Punches";

	private static final String INTERVAL = "Interval";

	private static final String PERIOD_TOTALS = "PeriodTotals";

	private static final String LOCATION = "Location";

	private static final String JOB = "Job";

	private static final String EMPLOYEE_NAME = "EmployeeName";

	private static final String EMPLOYEE_ID = "EmployeeId";

	private static final String TOTAL_MINUTES = "TotalMinutes";

	private static final String END_DATE_TIME_STRING = "EndDateTimeString";

	private static final String START_DATE_TIME = "StartDateTime";

	private static final String END_DATE_TIME = "EndDateTime";

	private static final String PUNCH_DATE_TIME_STRING = "PunchDateTimeString";

	private static final String COMMENT_NOTES = "CommentNotes";

	private static final String COMMENT_TYPE = "CommentType";

	private static final String SHORT_NAME = "ShortName";

	private static final String JOBS = "Jobs";

	private static final String VALUE = "Value";

	private static final String DISPLAY_NAME = "DisplayName";

	private static final String ID = "Id";

	private static final String DESCRIPTION = "Description";

	private static final String EVENTS = "Events";

	private static final String APPROVALS = "Approvals";

	private static final String TYPE = "Type";

	private static final String STATUS = "Status";

	private static final String LABORS = "Labors";

	private static final String SUMMARY_VALUES = "SummaryValues";

	private static final String OPEN_SHIFT_REQUEST = "OpenShiftRequest";

	/**
	 * Name of a property inside an exception's Properties list, not a top-level key; addExceptions
	 * compares its value with EARLY.
	 */
	private static final String EXCEPTION_TYPE = "exceptionType";

	private static final String EARLY = "Early";

	private static final String MESSAGE = "Message";

	private static final String EMPLOYEE_IDS = "EmployeeIds";

	private static final String PROPERTIES = "Properties";

	private static final String DAY_STRING = "DayString";

	private static final String DATE_STRING = "DateString";

	/**
	 * Compared against the lowercased event Type, so any casing of that type matches.
	 */
	private static final String TIMECARD = "timecard";

	private static final String CONTEXT_DATA = "ContextData";

	private static final String SHIFT_OFFER_ID = "ShiftOfferId";

	private static final String AMOUNT_IN_MINUTES = "AmountInMinutes";
	private static final String DATE_TIME_STRING = "DateTimeString";

	private static final String SHIFTS = "Shifts";
	private static final String SHIFT_SEGMENTS = "ShiftSegments";
	private static final String SHIFT_SWAP_SUMMARY = "ShiftSwapSummary";



	/**
	 * Builds one employee's approval model from the employee id and name, optional ContextData,
	 * and one ApprovalModal per entry in Events. Each event gets its summary values as properties,
	 * extra Job and Location properties when it is an open shift request, and for timecard events
	 * a nested period, an exception flag and period totals. Failures outside the guarded period
	 * step propagate to the caller.
	 */
	public static EmployeeApprovalModel parseEmployeeApprovalModel(JSONObject approval) throws Exception {
		EmployeeApprovalModel empModel = new EmployeeApprovalModel(
				approval.optString(EMPLOYEE_ID), approval.optString(EMPLOYEE_NAME));

		// Stays null when ContextData is missing or JSON null, rather than holding the text null.
		String contextData = null;
		if (!approval.isNull(CONTEXT_DATA)) {
			contextData = approval.optString(CONTEXT_DATA);
		}
		empModel.setContextId(contextData);

		JSONArray events = approval.optJSONArray(EVENTS);
		for (int h = 0; h < events.length(); h++) {
			JSONObject event = (JSONObject) events.get(h);

			String status = event.optString(STATUS);
			// optInt gives 0 for a missing or non-numeric Id, so such events get the id 0 as text.
			String id = event.optInt(ID) + "";
			String type = event.optString(TYPE);
			// Keeps the text after the first T of the start string as the display time; with no T,
			// indexOf returns -1 and the whole string is kept, e.g. the value DT08:30 gives 08:30.
			String startTime = event.optString(START_DATE_STRING).substring(
					event.optString(START_DATE_STRING).indexOf("T") + 1);
			String endTime = event.optString(END_DATE_STRING).substring(
					event.optString(END_DATE_STRING).indexOf("T") + 1);

			Date startDate = DateParser.parseDotNetDateTime(event
					.optString(START_DATE_STRING));
			Date endDate = DateParser.parseDotNetDateTime(event
					.optString(END_DATE_STRING));
			Date createdDate = DateParser.parseDotNetDateTime(event
					.optString(DATE_STRING));

			// The pending flag comes from optBoolean on LastSignOffDate, false when that key is
			// missing or not a boolean, while the date itself is parsed from
			// LastSignOffDateString.
			boolean isPendingSignOff = event.optBoolean("LastSignOffDate");
			Date lastSignOffDate = DateParser.parseDotNetDateTime(event
					.optString("LastSignOffDateString"));

			ApprovalModal model = new ApprovalModal(id, type, status,
					startDate, endDate, startTime, endTime, createdDate,
					isPendingSignOff, lastSignOffDate);

			// Each summary entry becomes a Name/Value property on the approval, in array order.
			JSONArray summary = event.optJSONArray(SUMMARY_VALUES);
			for (int j = 0; j < summary.length(); j++) {
				JSONObject o = summary.optJSONObject(j);
				model.addProperty(o.optString(NAME), o.optString(VALUE));
			}

			// Open shift requests carry the job and its location as nested objects, so their
			// descriptions are copied into properties keyed Job and Location.
			if (type.equals(OPEN_SHIFT_REQUEST)) {
				if (event.has(JOB)) {
					JSONObject job = event.optJSONObject(JOB);
					model.addProperty(JOB, job.optString(DESCRIPTION));
					if (job.has(LOCATION)) {
						model.addProperty(LOCATION, job.optJSONObject(LOCATION)
								.optString(DESCRIPTION));
					}
				}
			}

			// For timecard events the event object itself is read as a period; a failure there is
			// printed and leaves the period unset, while the rest of this block still runs.
			if (type.toLowerCase().equals(TIMECARD)) {
				try {
					model.setTimePeriodModel(getPeriod(event));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The exception flag is set once any Interval day has a non-empty Exceptions
				// array; a day lacking that array makes getJSONArray throw, which leaves this
				// method.
				JSONArray interval = event.optJSONArray(INTERVAL);
				if (interval != null) {
					for (int k = 0; k < interval.length(); k++) {
						if (((JSONObject) interval.get(k))
								.getJSONArray(EXCEPTIONS).length() > 0) {
							model.setException(true);
						}
					}
				}


				JSONArray periodTotals = event.optJSONArray(PERIOD_TOTALS);
				// Period totals are keyed to the event start date; a missing PeriodTotals array
				// yields an empty total model rather than null.
				model.totalModel = getTotalDayModel(periodTotals, startDate);

			}

			// The model is added before its comments are parsed; the comments below go onto this
			// same object, so the employee model sees them as well.
			empModel.addApprovalNoCheck(model);

			// parse comment too
			JSONArray comments = event.optJSONArray(COMMENTS);
			if (comments != null) {

				parseCommentFromRequest(comments, model);
			}

		}
		return empModel;
	}

	/**
	 * Collects every comment of an approval event and hands them to the model in one call. Each
	 * entry supplies a type from Comment, a note from CommentNotes, and the strings in Notes; an
	 * entry that throws a JSONException is printed and skipped, and nothing is added when no entry
	 * parses.
	 */
	private static void parseCommentFromRequest(JSONArray commentJson,
			ApprovalModal model) {
		Vector commentsToBeAddedToApproval = new Vector();
		for (int i = 0; i < commentJson.length(); i++) {
			try {
				JSONObject commentObj = commentJson.getJSONObject(i);
				String commentType = commentObj.optString("Comment");

				String oldCommentNote = commentObj.optString("CommentNotes");

				JSONArray notesCollection = commentObj.optJSONArray("Notes");
				Vector v = new Vector();

				if (notesCollection != null) {
					for (int j = 0; j < notesCollection.length(); j++) {
						// Only non-null notes are kept, so the vector may be shorter than the
						// Notes array.
						String n = (String) notesCollection.opt(j);
						if (n != null) {
							v.addElement(n);
						}
					}
				}

				Comment c;
				if (v != null) {
					c = new Comment(commentType, oldCommentNote, v);
				} else {
					c = new Comment(commentType, oldCommentNote);
				}

				commentsToBeAddedToApproval.addElement(c);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (commentsToBeAddedToApproval.size() > 0) {
			model.addComments(commentsToBeAddedToApproval);
		}
	}

	/**
	 * Writes a single comment of the given type and text into json under Comments, in the same
	 * Comment/CommentNotes shape that parseCommentCollection reads. put replaces any Comments
	 * value already on the object, so earlier comments there are dropped; errors are printed and
	 * the object keeps whatever was written before them.
	 */
	public static void addCommentsToJson(JSONObject json, String selectedType,
			String punchCommentText) {
		try {
			// create an array with the comment object
			JSONArray additionalComments = new JSONArray();
			JSONObject commentObject = new JSONObject();
			commentObject.put(COMMENT, selectedType);
			commentObject.put(COMMENT_NOTES, punchCommentText);

			additionalComments.put(commentObject);

			// create a new json property to hold the comments
			json.put("Comments", additionalComments);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/*
	 * Parses the punch status from the given response
	 */
	public static PunchStatusModel parsePunchStatus(JSONObject resObj, String empId) throws Exception {
		// Delegates with the jobs flag false.
		return parsePunchStatus(resObj, empId, false);

	}

	/*
	 * Parses the punch status from the given response
	 */
	public static PunchStatusModel parsePunchStatus(JSONObject resObj,
			String empId, boolean isJobsIgnored) throws Exception {
		// Status falls back to 0 when the key is missing or not an integer, since the failure is
		// only printed.
		int status = 0;
		try {
			status = resObj.getInt(STATUS);
			System.out.println("============= status fetched: " + status);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The date is parsed only when DateTimeString is present and not JSON null; otherwise the
		// model gets a null date.
		String dateStr = null;
		if (!resObj.isNull(DATE_TIME_STRING)) {
			dateStr = resObj.optString(DATE_TIME_STRING);
		}

		Date date = null;
		if (dateStr != null) {
			date = DateParser.parseDotNetDateTime(resObj
					.getString(DATE_TIME_STRING));
		}

		PunchStatusModel model = new PunchStatusModel(status, date);

		// A Location object contributes its Description as the punch address.
		JSONObject obj = resObj.optJSONObject(LOCATION);
		if (obj != null) {
			String address = obj.optString(DESCRIPTION);
			if (address != null) {
				model.setPunchlocationAddress(address);
			}

		}
		// Each Labors entry becomes one MultiLabourOption in the same order; a bad entry throws
		// out of this method.
		JSONArray labours = resObj.optJSONArray(LABORS);
		if (labours != null) {
			MultiLabourOption[] options = new MultiLabourOption[labours
					.length()];
			for (int j = 0; j < options.length; j++) {
				options[j] = MultiLabourOption.fromJSON(labours
						.getJSONObject(j));
			}
			model.setLastSelectedLabours(options);
		}

		return model;
	}

	/**
	 * Builds the schedule from optional start and end dates, then one ScheduleShiftModel per
	 * object in Shifts. Returns null when the response has no Shifts array, so callers must check
	 * for null; an empty array gives a schedule with no shifts. Errors from nested approval
	 * parsing are not caught here and abort the whole schedule.
	 */
	public static ScheduleResponseModel parseSchedule(JSONObject resObj)
			throws Exception {
		ScheduleResponseModel schedule = new ScheduleResponseModel();

		// Empty or missing start and end strings leave the temp dates unset.
		String startDateStr = resObj.optString("StartDateString");
		if (startDateStr.length() > 0) {
			schedule.tempStartDate = DateParser
					.parseDotNetDateTime(startDateStr.toString());
		}

		String endDateStr = resObj.optString("EndDateString");
		if (endDateStr.length() > 0) {
			schedule.tempEndDate = DateParser.parseDotNetDateTime(endDateStr
					.toString());
		}

		JSONArray tempObject = resObj.optJSONArray(SHIFTS);
		if (tempObject != null) {
			Vector shifts = new Vector();
			for (int i = 0; i < tempObject.length(); i++) {
				// Entries in Shifts that are not objects are skipped.
				JSONObject sObject = tempObject.optJSONObject(i);
				if (sObject != null) {
					int id = sObject.optInt(ID);

					ScheduleShiftModel shiftModel = new ScheduleShiftModel();
					shiftModel.id = id;

					JSONArray approvals = sObject.optJSONArray(APPROVALS);
					if (approvals != null) {
						for (int j = 0; j < approvals.length(); j++) {
							JSONObject approval = approvals.optJSONObject(j);

							// Any exception thrown while parsing an approval propagates out of
							// parseSchedule.
							EmployeeApprovalModel empModel = JSONHandler
									.parseEmployeeApprovalModel(approval);
							if (empModel != null) {
								shiftModel.approvals.addElement(empModel);
							}
						}
					}
					else{
						System.out.println("Approvals are not available ");
					}

					String endDateTimeStr = sObject
							.optString("EndDateTimeString");
					if (endDateTimeStr.length() > 0) {
						// Shift start and end are set only from non-empty strings and stay unset
						// otherwise.
						shiftModel.endTime = DateParser
								.parseDotNetDateTime(endDateTimeStr);
					}

					String startDateTimeStr = sObject
							.optString("StartDateTimeString");
					if (startDateTimeStr.length() > 0) {
						shiftModel.startTime = DateParser
								.parseDotNetDateTime(startDateTimeStr);
					}

					String amtInMinutes = sObject.optString("AmountInMinutes");
					if (amtInMinutes.length() > 0) {
						shiftModel.amountInMinutes = amtInMinutes;
					}

					String shiftOfferId = sObject.optString("ShiftOfferId");
					if (shiftOfferId.length() > 0) {
						shiftModel.shiftOfferId = shiftOfferId;
					}

					// Names are skipped when empty or equal to the text null in any case, which is
					// what optString yields for a JSON null.
					String firstNameStr = sObject.optString("FirstName");
					if (firstNameStr.length() > 0
							&& !firstNameStr.equalsIgnoreCase("null")) {
						shiftModel.firstName = firstNameStr;
					}

					String lastNameStr = sObject.optString("LastName");
					if (lastNameStr.length() > 0
							&& !lastNameStr.equalsIgnoreCase("null")) {
						shiftModel.lastName = lastNameStr;
					}

					String employeeId = sObject.optString("EmployeeId");
					if (employeeId.length() > 0) {
						shiftModel.employeeID = employeeId;
					}

					// Location is reset first and filled only from a real object; the text
					// anyType{} is treated as no location.
					shiftModel.location = null;
					String locationStr = sObject.optString("Location");
					if (!sObject.isNull("Location")
							&& !locationStr.equals("anyType{}")
							&& locationStr.length() > 0) {
						JSONObject jsonObject = sObject
								.optJSONObject("Location");

						if (jsonObject != null && shiftModel != null) {
							String desc = jsonObject.optString("Description");
							shiftModel.location = desc;
						}
					}

					// Same guards as Location; a Job description is stored only when non-empty.
					String jobStr = sObject.optString("Job");
					if (!sObject.isNull("Job") && !jobStr.equals("anyType{}")
							&& jobStr.length() > 0) {
						JSONObject jobObj = sObject.optJSONObject("Job");

						String descFromJob = jobObj.optString("Description");
						if (descFromJob.length() > 0) {
							shiftModel.job = descFromJob;
						}
					}

					// Type is stored as the text of its integer, so this check always passes and a
					// missing Type becomes 0.
					String typeStr = Integer.toString(sObject.optInt("Type"));
					if (typeStr.length() > 0) {
						shiftModel.scheduleTypeDescription = typeStr;
					}

					JSONArray propertiesObj = sObject.optJSONArray("Properties");
					if (propertiesObj != null) {
						for (int j = 0; j < propertiesObj.length(); j++) {
							JSONObject propJson = propertiesObj
									.optJSONObject(j);
							if (propJson != null) {
								JSONObject propDetail = propJson;
								// A property without Value is kept with an empty value rather than
								// dropped.
								String value = "";
								if (propDetail.has("Value")) {
									value = propDetail.optString("Value");
								}
								String propName = propDetail.optString("Name");

								if ((value != null) && (propName != null)) {
									shiftModel.addProperty(propName.toString(),
											value);
								}
							}
						}
					}

					JSONArray shiftSegmentsObj = sObject
							.optJSONArray("ShiftSegments");
					if (shiftSegmentsObj != null) {
						for (int j = 0; j < shiftSegmentsObj.length(); j++) {
							JSONObject segmentDetail = shiftSegmentsObj
									.optJSONObject(j);

							if (segmentDetail != null) {
								ScheduleShiftSegmentsModel shiftSegment = new ScheduleShiftSegmentsModel();
								shiftSegment.id = segmentDetail.optInt("Id");

								shiftSegment.type = segmentDetail
										.optString("Type");

								String shiftSegStartDateTimeStr = segmentDetail
										.optString("StartDateTimeString");
								if (shiftSegStartDateTimeStr.length() > 0) {
									shiftSegment.startTime = DateParser
											.parseDotNetDateTime(shiftSegStartDateTimeStr);
								}

								String shiftSegEndDateTimeStr = segmentDetail
										.optString("EndDateTimeString");
								if (shiftSegEndDateTimeStr.length() > 0) {
									shiftSegment.endTime = DateParser
											.parseDotNetDateTime(shiftSegEndDateTimeStr);
								}

								JSONArray properties = segmentDetail
										.optJSONArray("Properties");
								if (properties != null) {
									for (int k = 0; k < properties.length(); k++) {
										JSONObject property = properties
												.optJSONObject(k);
										String propName = property.optString("Name");
										String propVal = property.optString("Value");
										
										if ((property != null)
												&& (propName != null)
												&& (propVal != null)) {
											shiftSegment.addProperty(propName,
													propVal);
										}
									}
								}

								JSONObject job = segmentDetail
										.optJSONObject("Job");
								if (job != null) {
									// optInt returns 0 for a missing Id, so the >= 0 checks here
									// only drop negative ids; a missing id is stored as 0.
									int jobId = job.optInt("Id");
									if (jobId >= 0) {
										shiftSegment.jobId = jobId;
									}

									String jobDesc = job
											.optString("Description");
									if (jobDesc != null) {
										shiftSegment.jobDescription = jobDesc;
									}

									String jobDisplayName = job
											.optString("DisplayName");
									if (jobDisplayName.length() > 0) {
										shiftSegment.jobDisplayName = jobDisplayName;
									}

									JSONObject loc = job
											.optJSONObject("Location");
									if (loc != null) {
										int jobLocationId = loc.optInt("Id");
										if (jobLocationId >= 0) {
											shiftSegment.locId = jobLocationId;
										}

										String jobLocationDesc = loc
												.optString("Description");
										if (jobLocationDesc.length() > 0) {
											shiftSegment.locDescription = jobLocationDesc;
										}

										String jobShortName = loc
												.optString("ShortName");
										if (jobShortName.length() > 0) {
											shiftSegment.locShortName = jobShortName;
										}
									}

									JSONArray empIds = job
											.optJSONArray("EmployeeIds");
									if ((empIds != null)
											&& (empIds.length() > 0)) {
										// The id array has one slot per entry; a negative id
										// leaves its slot at 0 instead of shrinking the array, so
										// slot k always matches entry k.
										shiftSegment.employeeIds = new int[empIds
												.length()];

										for (int k = 0; k < empIds.length(); k++) {
											int jobEmployeeId = empIds
													.optInt(k);
											if (jobEmployeeId >= 0) {
												shiftSegment.employeeIds[k] = jobEmployeeId;
											}
										}
									}
								}

								shiftModel.shiftSegmentList
										.addElement(shiftSegment);
							}
						}
					}
					
					// Swap summaries are optional; when present, the outgoing and incoming lists
					// are appended to the vectors the new ShiftSwapSummary already holds, and the
					// boolean marks which direction each swap belongs to.
					JSONObject shiftSwapSummaryJson = sObject.optJSONObject(SHIFT_SWAP_SUMMARY);
					if (shiftSwapSummaryJson != null) {
						ShiftSwapSummary summary = new ShiftSwapSummary();
						
						// Status is set only when non-empty.
						String summaryStatus = shiftSwapSummaryJson.optString("Status");
						if (summaryStatus.length() > 0) {
							summary.setStatus(summaryStatus);
						}
						
						summary.outgoingShiftSwaps = parseShiftSwapSummary(summary.outgoingShiftSwaps, shiftSwapSummaryJson.optJSONArray("OutgoingShiftSwapData"), false);
						summary.incommingShiftSwaps = parseShiftSwapSummary(summary.incommingShiftSwaps, shiftSwapSummaryJson.optJSONArray("IncommingShiftSwapData"), true);
						shiftModel.summary = summary;
					}

					shifts.addElement(shiftModel);
					System.out.println("Schedule FINISH: " + id);
				}
			}
			schedule.shifts = shifts;
		} else {
			// Callers get null, not an empty schedule, when Shifts is absent.
			schedule = null;
		}

		return schedule;
	}

	/**
	 * Appends one ShiftSwapModel per entry of summaries to shiftSwaps and returns that same
	 * vector; a null array leaves it unchanged. The swap is added before its Shift fields are
	 * read, and each field sits in its own try, so a missing or malformed field is printed and
	 * only that field stays unset.
	 */
	private static Vector parseShiftSwapSummary(Vector shiftSwaps, JSONArray summaries, boolean incoming) {
		if (summaries != null) {
			for (int i = 0; i < summaries.length(); i++) {
				JSONObject summary = summaries.optJSONObject(i);
				
				ShiftSwapModel shiftSwap = new ShiftSwapModel(summary.optString(STATUS), summary.optString("SwapId"), summary.optString("RequestId"));
				shiftSwap.incoming = incoming;
				shiftSwaps.addElement(shiftSwap);
				
				JSONObject sObject = summary.optJSONObject("Shift");
				
				try {
					// descprtion holds the shift Type number as text.
					shiftSwap.descprtion = ""+sObject.getInt("Type");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					if (sObject.has("AmountInMinutes")) {
						shiftSwap.amountInMinutes = sObject.getString("AmountInMinutes");							
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					if (sObject.has(END_DATE_TIME_STRING) && !sObject.isNull(END_DATE_TIME_STRING)) {
						shiftSwap.endTime = DateParser.parseDotNetDateTime(sObject.getString(END_DATE_TIME_STRING));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					if (sObject.has(START_DATE_TIME_STRING) && !sObject.isNull(START_DATE_TIME_STRING)) {
						shiftSwap.startTime = DateParser.parseDotNetDateTime(sObject.getString(START_DATE_TIME_STRING));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					// Job and Location are read as objects only when not null and not the text
					// anyType{}.
					if (!sObject.isNull(JOB) && !sObject.getString(JOB).equals("anyType{}")) {
						shiftSwap.job = sObject.getJSONObject(JOB).getString(DESCRIPTION);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					if (sObject.has(FIRST_NAME) && !sObject.isNull(FIRST_NAME)) {
						shiftSwap.firstName = sObject.getString(FIRST_NAME);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					if (sObject.has(LAST_NAME) && !sObject.isNull(LAST_NAME)) {
						shiftSwap.lastName = sObject.getString(LAST_NAME);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Reset first so a failed read below leaves no location.
				shiftSwap.location = null;
				try {
					if (!sObject.isNull(LOCATION) && !sObject.getString(LOCATION).equals("anyType{}")) {
						JSONObject jsonObject = sObject
								.optJSONObject(LOCATION);
						
						if (jsonObject != null && shiftSwap != null) {
							shiftSwap.location= jsonObject.getString(DESCRIPTION);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		
		
		return shiftSwaps;
	}

	/**
	 * Builds a time card period from start and end strings, Status, Id, optional TotalMinutes, an
	 * Interval day array and optional PeriodTotals. Returns null if the dates or Id fail before
	 * the period exists; a later failure returns the period with whatever was filled so far.
	 */
	public static TimeCardPeriodModel getPeriod(JSONObject responseObject) {
		TimeCardPeriodModel period = null;

		try {

			Date start = DateParser.parseDotNetDateTime(responseObject
					.getString(START_DATE_STRING));
			Date end = DateParser.parseDotNetDateTime(responseObject
					.getString(END_DATE_STRING));
			// Missing or null Status becomes an empty string.
			String status = "";
			if (!responseObject.isNull(STATUS)) {
				status = responseObject.getString(STATUS);
			}
			String id = responseObject.getInt("Id") + "";
			period = new TimeCardPeriodModel(id, start, end, 0, 0);

			period.setStatus(status);

			// Total minutes are set only when the key exists; otherwise the constructor's value
			// stays.
			if (responseObject.has(TOTAL_MINUTES)) {
				period.setTotalMins(responseObject.getInt(TOTAL_MINUTES));
			}

			// add all of the time card days
			addTimeCards(responseObject.getJSONArray(INTERVAL), period);

			if (responseObject.has(PERIOD_TOTALS)) {
				JSONArray periodTotals = responseObject
						.getJSONArray(PERIOD_TOTALS);
				// Period totals here carry no date, while the approval path passes the event start
				// date.
				period.setTotalModel(getTotalDayModel(periodTotals));
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return period;
	}

	private static TotalDayModel getTotalDayModel(JSONArray periodTotals) {
		return getTotalDayModel(periodTotals, null);
	}

	/**
	 * Builds a TotalDayModel for date from Name/DisplayValue entries; null or empty input gives an
	 * empty model, never null, and an entry that throws a JSONException when fetched is printed
	 * and skipped.
	 */
	public static TotalDayModel getTotalDayModel(JSONArray periodTotals,
			Date date) {
		TotalDayModel totalModel = new TotalDayModel(date);

		if (periodTotals != null && periodTotals.length() > 0) {
			for (int j = 0; j < periodTotals.length(); j++) {
				JSONObject amountDetail = null;
				try {
					amountDetail = (JSONObject) periodTotals.get(j);
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}

				addNameAndDisplayValueToTotalModel(amountDetail, totalModel);
			}
		}

		return totalModel;
	}

	/**
	 * Adds one total only when both Name and DisplayValue are non-empty, so blank rows are
	 * dropped.
	 */
	private static void addNameAndDisplayValueToTotalModel(
			JSONObject amountDetail, TotalDayModel totalModel) {
		String nameStr = amountDetail.optString(NAME);
		String displayValueStr = amountDetail.optString(DISPLAY_VALUE);

		if (nameStr.length() > 0 && displayValueStr.length() > 0) {
			totalModel.addTotalElement(nameStr, displayValueStr);
		}
	}

	/**
	 * Method to parse time cards from JSON Object
	 */
	private static void addTimeCards(JSONArray responseObject,
			TimeCardPeriodModel period) {
		// Each day is parsed in four separate try blocks, so a failure in punches, time entries,
		// totals or exceptions is printed while the later parts still run; the day is added to the
		// period either way.
		for (int i = 0; i < responseObject.length(); i++) {
			JSONObject intervalDetail = null;
			TimeCardDayModel timeModel = null;
			Date day = null;
			try {
				intervalDetail = (JSONObject) responseObject.get(i);
				day = DateParser.parseDotNetDateTime(intervalDetail
						.getString(DAY_STRING));
				timeModel = new TimeCardDayModel(day);
				// Status is read before the punches, so a day without Status gets no punch pairs.
				timeModel.status = intervalDetail.getString(STATUS);
				// Id is optional and left unset when missing or null.
				if (!intervalDetail.isNull(ID)) {
					timeModel.id = intervalDetail.getString(ID);
				}
				timeModel.punchInOutPairs = addPunchPair(
						intervalDetail.getJSONArray(PUNCHES), period, timeModel);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				timeModel.timeEntryModel = addTimeEntry(
						intervalDetail.getJSONArray(TIME_ENTRIES), day);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				timeModel.totalModel = addTotals(
						intervalDetail.getJSONArray(TOTALS), day);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				int numExceptions = addExceptions(
						intervalDetail.getJSONArray(EXCEPTIONS), timeModel);
				// The period's exception count is a running sum over days, e.g. days with 2 and 1
				// exceptions raise it by 3.
				period.setNumExceptions(period.getNumExceptions() + numExceptions);
			} catch (Exception e) {
				e.printStackTrace();
			}

			period.getTimeCardDayList().addElement(timeModel);
		}
	}

	/**
	 * Adds each exception in the array to the day, keyed by its Id, with Properties as name/value
	 * pairs and a Message. An IllegalArgumentException skips only that exception; any other
	 * exception ends the loop and the method returns 0. Otherwise it returns the size of the day's
	 * exception list.
	 */
	private static int addExceptions(JSONArray responseObject,
			TimeCardDayModel timeModel) {
		int count = 0;
		try {

			for (int k = 0; k < responseObject.length(); k++) {
				JSONObject exObj = (JSONObject) responseObject.get(k);
				try {
					int exceptionId = exObj.getInt(ID);
					ExceptionModel e = ExceptionModel
							.createException(exObj.getString(EXCEPTION_NAME));
					JSONArray props = exObj.getJSONArray("Properties");

					for (int l = 0; l < props.length(); l++) {
						JSONObject nameValue = (JSONObject) props.get(l);
						e.addProperty(nameValue.getString(NAME),
								nameValue.getString(VALUE));
					}
					e.setMessage(exObj.getString(MESSAGE));

					// Exceptions whose exceptionType property equals Early get type 2; all others
					// keep the type createException gave them.
					Object tempObj = e.getProperty(EXCEPTION_TYPE);
					if (tempObj != null && tempObj.equals(EARLY)) {
						e.setType(2);
					}

					timeModel.addExceptions(exceptionId, e);
				} catch (IllegalArgumentException illE) {
					illE.printStackTrace();
				}

			}

			count = timeModel.exceptionsList.size();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return count;
	}

	/**
	 * Flattens the Amounts of every entry in the totals array into one model for day; an error
	 * stops the remaining entries but keeps those already added.
	 */
	public static TotalDayModel addTotals(JSONArray responseObject, Date day) {
		TotalDayModel totalModel = new TotalDayModel(day);

		try {
			for (int i = 0; i < responseObject.length(); i++) {
				JSONArray amountObj = ((JSONObject) responseObject.get(i))
						.getJSONArray(AMOUNTS);
				for (int j = 0; j < amountObj.length(); j++) {
					JSONObject amountDetail = (JSONObject) amountObj.get(j);

					addNameAndDisplayValueToTotalModel(amountDetail, totalModel);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalModel;
	}

	/**
	 * Builds one PunchInOutPairModel per punch entry, filling the punch-in side from
	 * PunchInDetails, then the punch-out side from PunchOutDetails, then string properties. Each
	 * side has its own try, so the pair is returned even when a side fails, holding the fields
	 * read before the failure. punchDetailObj is reused for both sides.
	 */
	private static Vector addPunchPair(JSONArray punchObject,
			TimeCardPeriodModel period, TimeCardDayModel timeModel) {
		JSONObject punchDetailObj = null;
		Vector returnVector = new Vector();
		for (int i = 0; i < punchObject.length(); i++) {

			PunchInOutPairModel pioModel = new PunchInOutPairModel(timeModel);

			JSONObject tempPO = null;
			try {
				tempPO = (JSONObject) punchObject.get(i);

				if (!tempPO.isNull(PUNCH_IN_DETAILS)) {
					punchDetailObj = tempPO.getJSONObject(PUNCH_IN_DETAILS);
					pioModel.setPunchInDate(DateParser
							.parseDotNetDateTime(punchDetailObj
									.getString(PUNCH_DATE_TIME_STRING)));

					JSONArray labours = punchDetailObj.optJSONArray(LABORS);
					if (labours != null) {
						MultiLabourOption[] options = new MultiLabourOption[labours
								.length()];
						for (int j = 0; j < options.length; j++) {
							options[j] = MultiLabourOption.fromJSON(labours
									.getJSONObject(j));
						}
						pioModel.setPunchInLabours(options);
					}

                                        // Three comment shapes are handled: with CommentType, the
                                        // type and optional Comment text become one comment; a
                                        // bare Comment without a Comments array is wrapped into a
                                        // one-item Comments array of type Comment that is written
                                        // back into the input object; otherwise any Comments array
                                        // is parsed as is.
                                        String comments = null;
                                        boolean hasComment = punchDetailObj.has(COMMENT)
							&& !punchDetailObj.isNull(COMMENT);
					if (punchDetailObj.has(COMMENT_TYPE)
							&& !punchDetailObj.isNull(COMMENT_TYPE)) {
						String commentType = punchDetailObj
								.getString(COMMENT_TYPE);
						
						if (hasComment) {
							comments = punchDetailObj.getString(COMMENT);
						}
						if (comments != null || commentType != null) {
							pioModel.setPunchInComment(commentType, comments);
						}
					}
					else if (hasComment && !punchDetailObj.has(COMMENTS)) {
						JSONObject singleComment = new JSONObject();
						singleComment.put(COMMENT,"Comment");
						singleComment.put(COMMENT_NOTES, punchDetailObj.getString(COMMENT));
						JSONArray commentsJsonArray = new JSONArray();
						commentsJsonArray.put(singleComment);
						punchDetailObj.put(COMMENTS, commentsJsonArray);
						parseCommentCollection(true, pioModel, punchDetailObj);
					}
					else {
						parseCommentCollection(true, pioModel, punchDetailObj);
					}
					

					// Punch jobs take their name from Description, while editable time entries use
					// DisplayName.
					if (punchDetailObj.has(JOB)
							&& !punchDetailObj.isNull(JOB)) {
						JSONObject job = punchDetailObj.getJSONObject(JOB);
						pioModel.setPunchInJob(new JobModel(job
								.getString("JobId"), job.getString("Description")));
					}

					if (punchDetailObj.has("WorkRule")
							&& !punchDetailObj.isNull("WorkRule")) {
						pioModel.setPunchInWorkRule(punchDetailObj
								.getString("WorkRule"));
					}

					// The location description has its own try, so a bad value there does not stop
					// the coordinates.
					try {
						if (punchDetailObj.has(LOCATION_DESCRIPTION)) {
							pioModel.setPunchInLocation(punchDetailObj
									.getString(LOCATION_DESCRIPTION));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Longitude must be present once Latitude is; a missing or non-numeric value
					// throws to the outer catch, leaving this side without coordinates.
					if (punchDetailObj.has(LATITUDE)) {
						double lat = Double.parseDouble(punchDetailObj
								.getString(LATITUDE));
						double longitude = Double.parseDouble(punchDetailObj
								.getString(LONGITUDE));
						pioModel.setPunchInCoords(lat, longitude);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {

				// The punch-out side mirrors the punch-in side and still runs when the punch-in
				// side failed.
				if (!tempPO.isNull(PUNCH_OUT_DETAILS)) {
					punchDetailObj = tempPO.getJSONObject(PUNCH_OUT_DETAILS);
					pioModel.setPunchOutDate(DateParser
							.parseDotNetDateTime(punchDetailObj
									.getString(PUNCH_DATE_TIME_STRING)));

					JSONArray labours = punchDetailObj.optJSONArray(LABORS);
					if (labours != null) {
						MultiLabourOption[] options = new MultiLabourOption[labours
								.length()];
						for (int j = 0; j < options.length; j++) {
							options[j] = MultiLabourOption.fromJSON(labours
									.getJSONObject(j));
						}
						pioModel.setPunchOutLabours(options);
					}

                                        String comments = null;
                                        boolean hasComment = punchDetailObj.has(COMMENT)
							&& !punchDetailObj.isNull(COMMENT);
					if (punchDetailObj.has(COMMENT_TYPE)
							&& !punchDetailObj.isNull(COMMENT_TYPE)) {
						String commentType = punchDetailObj
								.getString(COMMENT_TYPE);
						if (hasComment) {
							comments = punchDetailObj.getString(COMMENT);
						}
						if (comments != null || commentType != null) {
							pioModel.setPunchOutComment(commentType, comments);
						}
					}
					else if (hasComment && !punchDetailObj.has(COMMENTS)) {
						JSONObject singleComment = new JSONObject();
						singleComment.put(COMMENT,"Comment");
						singleComment.put(COMMENT_NOTES, punchDetailObj.getString(COMMENT));
						JSONArray commentsJsonArray = new JSONArray();
						commentsJsonArray.put(singleComment);
						punchDetailObj.put(COMMENTS, commentsJsonArray);
						parseCommentCollection(false, pioModel, punchDetailObj);
					}
					else {
						parseCommentCollection(false, pioModel, punchDetailObj);
					}

					if (punchDetailObj.has(JOB)
							&& !punchDetailObj.isNull(JOB)) {
						JSONObject job = punchDetailObj.getJSONObject(JOB);
						pioModel.setPunchOutJob(new JobModel(job
								.getString("JobId"), job.getString("Description")));
					}

					if (punchDetailObj.has("WorkRule")
							&& !punchDetailObj.isNull("WorkRule")) {
						pioModel.setPunchOutWorkRule(punchDetailObj
								.getString("WorkRule"));
					}

					try {
						if (punchDetailObj.has(LOCATION_DESCRIPTION)) {
							pioModel.setPunchOutLocation(punchDetailObj
									.getString(LOCATION_DESCRIPTION));
						}
					} catch (Exception e) {
						// ignored
					}

					// Unlike the punch-in side, coordinate errors here have their own catch.
					try {
						if (punchDetailObj.has(LATITUDE)) {
							double lat = Double.parseDouble(punchDetailObj
									.getString(LATITUDE));
							double longitude = Double.parseDouble(punchDetailObj
									.getString(LONGITUDE));
							pioModel.setPunchOutCoords(lat, longitude);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Added before properties are parsed; the properties below change this same object.
			returnVector.addElement(pioModel);

			try {
				if (tempPO.has(PROPERTIES) && !tempPO.isNull(PROPERTIES)) {
					JSONArray propertiesObj = tempPO
							.getJSONArray(PROPERTIES);
					for (int j = 0; j < propertiesObj.length(); j++) {
						// Each property is a name=value string, e.g. Shift=Day gives name Shift
						// and value Day; a string without = gets an empty value.
						String[] tokens = StringTokenizer.split(
								(String) propertiesObj.get(j), "=");
						String name = tokens[0];
						pioModel.addProperty(name, tokens.length > 1 ? tokens[1]
								: "");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return returnVector;
	}

	/**
	 * Converts the Comments array into Comment objects for the chosen side; an absent or empty
	 * array leaves that side's comments untouched.
	 */
	private static void parseCommentCollection(boolean isPunchIn,
			PunchInOutPairModel pioModel, JSONObject punchDetailObj) {
		// first check if the comments node exists:
		JSONArray commentsArray = punchDetailObj.optJSONArray(COMMENTS);
		if (commentsArray != null && commentsArray.length() > 0) {
			Comment[] commentsCollection = new Comment[commentsArray.length()];
			for (int j = 0; j < commentsArray.length(); j++) {
				JSONObject commentNode = commentsArray.optJSONObject(j);
				Comment c = new Comment(commentNode.optString(COMMENT),
						commentNode.optString(COMMENT_NOTES));
				commentsCollection[j] = c;
			}

			if (isPunchIn) {
				pioModel.setPunchInComments(commentsCollection);
			} else {
				pioModel.setPunchOutComments(commentsCollection);
			}
		}
	}

	/**
	 * Builds a day's time entries: editable amounts keep labours, job and work rule, other amounts
	 * only name and value. amount is overwritten per entry, so the last entry's TotalHours wins.
	 * Any error stops parsing but returns what was built.
	 */
	private static TimeDayEntryModel addTimeEntry(JSONArray responseObject,
			Date day) {
		TimeDayEntryModel timeEntry = new TimeDayEntryModel(day);
                        
		try {

			for (int i = 0; i < responseObject.length(); i++) {
				JSONObject totalDetail = (JSONObject) responseObject.get(i);
				JSONArray amountObj = totalDetail.getJSONArray(AMOUNTS);

				for (int j = 0; j < amountObj.length(); j++) {
					JSONObject amountDetail = (JSONObject) amountObj.get(j);
					// IsEditable must be present: getBoolean throws when it is missing, ending the
					// whole parse.
					if (amountDetail.getBoolean(IS_EDITABLE)) {
                                                MultiLabourOption[] options = null;
                                                JSONArray labours = amountDetail.optJSONArray(LABORS);
                                                if (labours != null) {
                                                    options = new MultiLabourOption[labours
                                                                    .length()];
                                                    for (int k = 0; k < options.length; k++) {
                                                        options[k] = MultiLabourOption.fromJSON(labours
                                                                        .getJSONObject(k));
                                                    }
                                                }
                                                
                                                JobModel job = null;
                                                if (amountDetail.has(JOB)
                                                                && !amountDetail.isNull(JOB)) {
                                                        JSONObject jobJson = amountDetail.getJSONObject(JOB);
                                                        // Job names here come from DisplayName, not
                                                        // Description as in punches.
                                                        job = new JobModel(jobJson.getString("JobId"), jobJson.getString(DISPLAY_NAME));
                                                }
                                                
                                                String workRule = null;
                                                if (amountDetail.has("WorkRule")
                                                                && !amountDetail.isNull("WorkRule")) {
                                                        workRule = amountDetail.getString("WorkRule");
                                                }
                                                
						timeEntry.addTimeEntryEdit(amountDetail.getString(NAME), 
                                                                amountDetail.getString(VALUE), workRule, job, options);
					} else {
						timeEntry.addTimeEntryNonEdit(
								amountDetail.getString(NAME),
								amountDetail.getString(VALUE));
					}
				}
				timeEntry.amount = totalDetail.getString(TOTAL_HOURS);
				
				JSONArray propertiesObj = totalDetail
						.getJSONArray(PROPERTIES);
				// Properties use the same name=value form as punch properties.
				for (int j = 0; j < propertiesObj.length(); j++) {
					String[] tokens = StringTokenizer.split(
							(String) propertiesObj.get(j), "=");
					String name = tokens[0];
					timeEntry.addProperty(name, tokens.length > 1 ? tokens[1]
							: "");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return timeEntry;
	}

	/**
	 * Linear scan returning the first element whose property, read through optString, equals
	 * value, or null when none does; numeric properties match their text form.
	 */
	public static JSONObject getJSONObjectByPropertyValue(JSONArray arr,
			String property, String value) {
		int arrLenght = arr.length();

		for (int i = 0; i < arrLenght; i++) {
			JSONObject object = arr.optJSONObject(i);
			if (object.optString(property).equals(value)) {
				return object;
			}
		}
		return null;
	}

	/**
	 * Like getJSONObjectByPropertyValue but collects every match in array order; no match gives an
	 * empty array, not null.
	 */
	public static JSONObject[] getJSONObjectsByPropertyValue(JSONArray arr,
			String property, String value) {
		int arrLenght = arr.length();
		Vector collection = new Vector();
		for (int i = 0; i < arrLenght; i++) {
			JSONObject current = arr.optJSONObject(i);
			if (current.optString(property).equals(value)) {
				collection.addElement(current);
			}
		}

		JSONObject[] ret = new JSONObject[collection.size()];
		collection.copyInto(ret);
		return ret;
	}
}
