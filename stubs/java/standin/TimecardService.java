/*
 * Part of the stand-in server (see StandInServer): the endpoints of this area of the app, time cards, time
 * entries and punch edits (harmony/timekeeper.svc/GetTimecard, SubmitTimecard, UnSubmitTimecard, addPunch,
 * deletePunch, AddTimeEntry, deleteTimeEntry; harmony/manager.svc/UpdatePunch, UpdateTimeEntry).
 *
 * State:
 * - "punches" (punch area): {employeeId, time (yyyy-MM-ddTHH:mm:ss local, or ms), direction (In or Out),
 *   labors, jobId, workRule, comments [{Comment, CommentNotes}], location ("lat,lon")}. A time card pairs
 *   them in time order (In opens a pair, Out closes it); a pair belongs to the day it starts on.
 * - "timeEntries": {employeeId, date (yyyy-MM-dd), paycode, amount (minutes for hour pay codes, else the
 *   amount), labors, jobId, workRule}.
 * - "timecardApprovals" (approvals area): {employeeId, start (the period's first day), status (Approved or
 *   Pending), signedOff}; this area adds submitted (true or false). A card shows Approved, else Submitted
 *   or UnSubmitted.
 * - "lookup" PayCodes give each pay code's kind ("currency" amounts are not time), "jobs" the job names.
 * - "events": a submitted time card appends {employeeId, date, type "TimecardSubmitted", by}.
 * Pay periods are 14 days from Monday 2024-01-01; a card's Id is employeeId * 100000 + the epoch day of its
 * period's start (as the approvals area counts them).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.OUT;

/**
 * Registers its routes on the server, and each route that reads or changes the shared "punches",
 * "timeEntries" or approval state does so while holding the server's lock. GetTimecard works out
 * the first and last period starts, then walks back from the latest start in 14-day steps and
 * keeps only the periods where timecard finds a punch or entry. timecard sorts the employee's
 * punches by time and adds a trailing null so that a final open In punch is still written as a
 * pair without an out. It then adds the time entries and totals, and reads the status from the
 * approval state. Submit and UnSubmit recover the employee and the period start from the card Id
 * by dividing it by 100000 and taking the remainder.
 */
class TimecardService {
	private static final String SVC = "harmony/timekeeper.svc/";
	private static final LocalDate FIRST_PERIOD = LocalDate.of(2024, 1, 1);
	static final int PERIOD_DAYS = 14;
	static final long CARD_IDS = 100000L;

	static void register(final StandInServer server) {
		server.route(SVC + "GetTimecard", req -> {
			JSONObject info = req.json("timecardInfo");
			String employeeId = req.employeeOf(info.optJSONObject("EmployeeIdInfo"));
			JSONObject range = info.getJSONObject("PeriodRange");
			LocalDate from, to;
			if (range.optInt("Type") == 1) {
				JSONObject custom = range.getJSONObject("CustomRange");
				from = periodOf(ScheduleService.jsonDate(custom.getString("Start")).toLocalDate());
				to = periodOf(ScheduleService.jsonDate(custom.getString("End")).toLocalDate());
			} else {
				to = periodStart(range.optInt("PeriodIndex"));
				from = to.minusDays(PERIOD_DAYS * (long) range.optInt("NumberOfPreviousPeriods"));
			}
			JSONArray cards = new JSONArray();
			synchronized (server) {
				for (LocalDate start = to; !start.isBefore(from); start = start.minusDays(PERIOD_DAYS)) {
					JSONObject card = timecard(server, employeeId, start);
					if (card != null) {
						cards.put(card);
					}
				}
			}
			return new JSONObject().put("GetTimecardResult", new JSONObject().put("Timecards", cards)
					.put("StartDateString", from.atStartOfDay().format(OUT))
					.put("EndDateString", to.plusDays(PERIOD_DAYS - 1).atStartOfDay().format(OUT)));
		});
		server.route(SVC + "SubmitTimecard", req -> submit(server, req, true));
		server.route(SVC + "UnSubmitTimecard", req -> submit(server, req, false));
		server.route(SVC + "addPunch", req -> {
			JSONObject info = req.json("addPunchInfo");
			String employeeId = req.employeeOf(info.optJSONObject("EmployeeIdInfo"));
			LocalDateTime time = LocalDateTime.parse(info.getString("PunchDateTimeString")).withSecond(0);
			synchronized (server) {
				String direction;
				if (info.has("PunchType")) {
					direction = info.getInt("PunchType") == 0 ? "In" : "Out";
				} else {
					JSONObject before = null;
					for (JSONObject p : punches(server, employeeId)) {
						if (PunchService.time(p).isBefore(time)) {
							before = p;
						}
					}
					direction = before != null && "In".equals(before.optString("direction")) ? "Out" : "In";
				}
				server.list("punches").put(transfer(info, new JSONObject(), "").put("employeeId", employeeId)
						.put("time", time.format(OUT)).put("direction", direction)
						.put("comments", info.optJSONArray("Comments") == null ? new JSONArray() : info.getJSONArray("Comments")));
			}
			return new JSONObject().put("addPunchResult", JSONObject.NULL);
		});
		server.route("harmony/manager.svc/UpdatePunch", req -> {
			JSONObject info = req.json("updatePunchInfo");
			String employeeId = req.employeeOf(info.optJSONObject("EmployeeIdInfo"));
			synchronized (server) {
				for (String side : new String[] { "PunchInInfo", "PunchOutInfo" }) {
					JSONObject change = info.optJSONObject(side);
					if (change != null) {
						JSONObject punch = punchAt(server, employeeId, change.getString("OldPunchDateTimeString"));
						transfer(change, punch, "New").put("time", LocalDateTime.parse(change.getString("NewPunchDateTimeString"))
								.withSecond(0).format(OUT));
						JSONArray comments = change.optJSONArray("Comments");
						if (comments != null && comments.length() > 0) {
							punch.put("comments", comments);
						}
					}
				}
			}
			return new JSONObject().put("UpdatePunchResult", JSONObject.NULL);
		});
		server.route(SVC + "deletePunch", req -> {
			JSONObject info = req.json("deletePunchInfo");
			String employeeId = req.employeeOf(info.optJSONObject("EmployeeIdInfo"));
			synchronized (server) {
				remove(server.list("punches"), punchAt(server, employeeId, info.getString("PunchDateTimeString")));
			}
			return new JSONObject().put("deletePunchResult", JSONObject.NULL);
		});
		server.route(SVC + "AddTimeEntry", req -> {
			JSONObject info = req.json("addTimeEntryInfo");
			String employeeId = req.employeeOf(info.optJSONObject("EmployeeIdInfo"));
			double amount = Double.parseDouble(info.getString("AmountInMinutes"));
			if (amount <= 0) {
				throw new StandInServer.Fault(400, "The amount must be more than 0.");
			}
			synchronized (server) {
				server.list("timeEntries").put(transfer(info, new JSONObject(), "").put("employeeId", employeeId)
						.put("date", info.getString("DateString")).put("paycode", paycode(server, info.getString("PaycodeName")))
						.put("amount", amount));
			}
			return new JSONObject().put("AddTimeEntryResult", JSONObject.NULL);
		});
		server.route("harmony/manager.svc/UpdateTimeEntry", req -> {
			JSONObject info = req.json("updateTimeEntryInfo");
			String employeeId = req.employeeOf(info.optJSONObject("EmployeeIdInfo"));
			JSONArray changes = info.getJSONArray("TimeEntries");
			synchronized (server) {
				for (int i = 0; i < changes.length(); i++) {
					JSONObject c = changes.getJSONObject(i);
					JSONObject entry = entryOf(server, employeeId, ScheduleService.jsonDate(c.getString("OldDate")).toLocalDate(),
							c.getString("OldPaycodeName"), c.getString("OldAmountInMinutes"));
					transfer(c, entry, "New").put("date", ScheduleService.jsonDate(c.getString("NewDate")).toLocalDate().toString())
							.put("paycode", paycode(server, c.getString("NewPaycodeName")))
							.put("amount", Double.parseDouble(c.getString("NewAmountInMinutes")));
				}
			}
			return new JSONObject().put("UpdateTimeEntryResult", JSONObject.NULL);
		});
		server.route(SVC + "deleteTimeEntry", req -> {
			JSONObject info = req.json("deleteTimeEntryInfo");
			String employeeId = req.employeeOf(info.optJSONObject("EmployeeIdInfo"));
			synchronized (server) {
				remove(server.list("timeEntries"), entryOf(server, employeeId, LocalDate.parse(info.getString("DateString")),
						info.optString("PaycodeName"), info.getString("AmountInMinutes")));
			}
			return new JSONObject().put("deleteTimeEntryResult", JSONObject.NULL);
		});
	}

	private static JSONObject submit(StandInServer server, Request req, boolean submit) throws Exception {
		JSONObject user = req.user();
		long id = req.json("timecardIdInfo").getLong("TimecardId");
		String employeeId = String.valueOf(id / CARD_IDS);
		if (!employeeId.equals(user.optString("employeeId"))) {
			throw new StandInServer.Fault(403, "Only your own time card can be submitted.");
		}
		synchronized (server) {
			JSONObject state = ApprovalService.state(server, employeeId, LocalDate.ofEpochDay(id % CARD_IDS));
			if ("Approved".equals(state.optString("status"))) {
				throw new StandInServer.Fault(400, "The time card is already approved.");
			}
			state.put("submitted", submit);
			if (submit) {
				ApprovalService.event(server, user, employeeId, "TimecardSubmitted");
			}
		}
		return new JSONObject().put("Result", id);
	}

	/**
	 * The employee's time card of the period as the app parses it (JSONHandler.getPeriod), or null when the
	 * period has no punch and no time entry.
	 */
	static JSONObject timecard(StandInServer server, String employeeId, LocalDate start) throws Exception {
		LocalDate end = start.plusDays(PERIOD_DAYS - 1);
		Map<LocalDate, JSONArray> pairs = new LinkedHashMap<LocalDate, JSONArray>();
		Map<LocalDate, Map<String, Double>> totals = new LinkedHashMap<LocalDate, Map<String, Double>>();
		Map<LocalDate, JSONArray> amounts = new LinkedHashMap<LocalDate, JSONArray>();
		Map<LocalDate, JSONArray> exceptions = new LinkedHashMap<LocalDate, JSONArray>();
		for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
			pairs.put(d, new JSONArray());
			totals.put(d, new LinkedHashMap<String, Double>());
			amounts.put(d, new JSONArray());
			exceptions.put(d, new JSONArray());
		}
		boolean any = false;
		JSONObject open = null;
		LocalDateTime openTime = null;
		List<JSONObject> punches = punches(server, employeeId);
		punches.add(null);
		for (JSONObject p : punches) {
			boolean in = p == null || "In".equals(p.optString("direction"));
			if (open != null && in) {
				any |= addPair(pairs, exceptions, totals, openTime, details(server, open), null, null);
			}
			if (p != null && in) {
				open = p;
				openTime = PunchService.time(p);
			} else if (p != null) {
				LocalDateTime t = PunchService.time(p);
				any |= addPair(pairs, exceptions, totals, open == null ? t : openTime, open == null ? null : details(server, open),
						details(server, p), open == null ? null : Duration.between(openTime, t));
				open = null;
			}
		}
		JSONArray entries = server.list("timeEntries");
		for (int i = 0; i < entries.length(); i++) {
			JSONObject e = entries.getJSONObject(i);
			LocalDate day = LocalDate.parse(e.getString("date"));
			if (employeeId.equals(e.optString("employeeId")) && amounts.containsKey(day)) {
				any = true;
				double amount = e.getDouble("amount");
				JSONObject a = new JSONObject().put("IsEditable", true).put("Name", e.getString("paycode")).put("Value", number(amount))
						.put("Labors", e.optJSONArray("labors")).put("WorkRule", e.opt("workRule"));
				if (!e.isNull("jobId")) {
					a.put("Job", new JSONObject().put("JobId", e.getString("jobId")).put("DisplayName", jobName(server, e.getString("jobId"))));
				}
				amounts.get(day).put(a);
				totals.get(day).merge(e.getString("paycode"), amount, Double::sum);
			}
		}
		if (!any) {
			return null;
		}
		JSONObject state = ApprovalService.state(server, employeeId, start);
		String status = "Approved".equals(state.optString("status")) ? "Approved" : state.optBoolean("submitted") ? "Submitted" : "UnSubmitted";
		JSONArray days = new JSONArray();
		Map<String, Double> periodTotals = new LinkedHashMap<String, Double>();
		double minutes = 0;
		for (LocalDate d : pairs.keySet()) {
			JSONArray dayTotals = new JSONArray();
			for (Map.Entry<String, Double> t : totals.get(d).entrySet()) {
				dayTotals.put(total(server, t.getKey(), t.getValue()));
				periodTotals.merge(t.getKey(), t.getValue(), Double::sum);
				minutes += isTime(server, t.getKey()) ? t.getValue() : 0;
			}
			JSONArray timeEntries = new JSONArray();
			if (amounts.get(d).length() > 0) {
				timeEntries.put(new JSONObject().put("Amounts", amounts.get(d)).put("TotalHours", "").put("Properties", new JSONArray()));
			}
			days.put(new JSONObject().put("DayString", d.atStartOfDay().format(OUT)).put("Status", status).put("Punches", pairs.get(d))
					.put("TimeEntries", timeEntries).put("Totals", new JSONArray().put(new JSONObject().put("Amounts", dayTotals)))
					.put("Exceptions", exceptions.get(d)));
		}
		JSONArray cardTotals = new JSONArray();
		for (Map.Entry<String, Double> t : periodTotals.entrySet()) {
			cardTotals.put(total(server, t.getKey(), t.getValue()));
		}
		return new JSONObject().put("Id", Long.parseLong(employeeId) * CARD_IDS + start.toEpochDay())
				.put("StartDateString", start.atStartOfDay().format(OUT)).put("EndDateString", end.atStartOfDay().format(OUT))
				.put("Status", status).put("TotalMinutes", (int) minutes).put("Interval", days).put("PeriodTotals", cardTotals);
	}

	/**
	 * Puts a punch pair on the day it starts (if in the period): its in and out details, the worked time in the
	 * day's Regular total, and an exception for a missing in punch or for an out punch missing on a past day.
	 */
	private static boolean addPair(Map<LocalDate, JSONArray> pairs, Map<LocalDate, JSONArray> exceptions,
			Map<LocalDate, Map<String, Double>> totals, LocalDateTime start, JSONObject in, JSONObject out, Duration worked)
			throws Exception {
		LocalDate day = start.toLocalDate();
		if (!pairs.containsKey(day)) {
			return false;
		}
		pairs.get(day).put(new JSONObject().put("PunchInDetails", in == null ? JSONObject.NULL : in)
				.put("PunchOutDetails", out == null ? JSONObject.NULL : out).put("Properties", new JSONArray()));
		if (worked != null) {
			totals.get(day).merge("Regular", (double) worked.toMinutes(), Double::sum);
		}
		String missed = in == null ? "MissedInPunchException" : out == null && day.isBefore(LocalDate.now()) ? "MissedOutPunchException" : null;
		if (missed != null) {
			JSONArray list = exceptions.get(day);
			list.put(new JSONObject().put("Id", list.length() + 1).put("ExceptionName", missed).put("Properties", new JSONArray())
					.put("Message", in == null ? "Missed in punch" : "Missed out punch"));
		}
		return true;
	}

	/** A punch's details as the app parses them (JSONHandler.addPunchPair). */
	private static JSONObject details(StandInServer server, JSONObject p) throws Exception {
		JSONObject d = new JSONObject().put("PunchDateTimeString", PunchService.time(p).format(OUT)).put("Labors", p.optJSONArray("labors"))
				.put("WorkRule", p.opt("workRule")).put("Comments", p.optJSONArray("comments"));
		if (!p.isNull("jobId")) {
			d.put("Job", new JSONObject().put("JobId", p.getString("jobId")).put("Description", jobName(server, p.getString("jobId"))));
		}
		if (p.has("location")) {
			String[] latLon = p.getString("location").split(",");
			d.put("LocationDescription", p.getString("location")).put("Latitude", latLon[0]).put("Longitude", latLon[1]);
		}
		return d;
	}

	/** {Name, DisplayValue}: time as h:mm, a currency pay code's amount as it is. */
	private static JSONObject total(StandInServer server, String name, double value) throws Exception {
		long minutes = Math.round(value);
		String shown = isTime(server, name) ? minutes / 60 + ":" + String.format("%02d", minutes % 60) : number(value);
		return new JSONObject().put("Name", name).put("DisplayValue", shown);
	}

	/** 135.0 as "135", 12.5 as "12.5". */
	private static String number(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
	}

	private static boolean isTime(StandInServer server, String paycode) throws Exception {
		JSONArray lookup = server.list("lookup");
		for (int i = 0; i < lookup.length(); i++) {
			JSONObject l = lookup.getJSONObject(i);
			for (int j = 0; "PayCodes".equals(l.optString("Name")) && j < l.getJSONArray("Values").length(); j++) {
				if (l.getJSONArray("Values").getString(j).startsWith(paycode + ",currency")) {
					return false;
				}
			}
		}
		return true;
	}

	/** The pay code, which must be one of the lookup's PayCodes. */
	private static String paycode(StandInServer server, String name) throws Exception {
		if (name != null && server.list("lookup").toString().contains("\"" + name + ",")) {
			return name;
		}
		throw new StandInServer.Fault(400, "Unknown pay code: " + name);
	}

	/** The job's Description, or the JobId of a job not in "jobs". */
	static String jobName(StandInServer server, String jobId) {
		JSONObject job = server.find("jobs", "JobId", jobId);
		return job == null ? jobId : job.optString("Description");
	}

	/** Copies the labours, job and work rule the app sent (keys prefixed, e.g. NewLaborList) into the item. */
	private static JSONObject transfer(JSONObject from, JSONObject to, String prefix) throws Exception {
		if (from.has(prefix + "LaborList")) {
			to.put("labors", from.getJSONArray(prefix + "LaborList"));
		}
		if (from.has(prefix + "JobId")) {
			to.put("jobId", from.getString(prefix + "JobId"));
		}
		if (from.has(prefix + "WorkRule")) {
			to.put("workRule", from.getString(prefix + "WorkRule"));
		}
		return to;
	}

	/** The employee's punches in time order. */
	private static List<JSONObject> punches(StandInServer server, String employeeId) throws Exception {
		List<JSONObject> result = new ArrayList<JSONObject>();
		JSONArray all = server.list("punches");
		for (int i = 0; i < all.length(); i++) {
			if (employeeId.equals(all.getJSONObject(i).optString("employeeId"))) {
				result.add(all.getJSONObject(i));
			}
		}
		result.sort((a, b) -> {
			try {
				return PunchService.time(a).compareTo(PunchService.time(b));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return result;
	}

	/** The employee's punch at the minute "yyyy-MM-ddTHH:mm". */
	private static JSONObject punchAt(StandInServer server, String employeeId, String minute) throws Exception {
		for (JSONObject p : punches(server, employeeId)) {
			if (PunchService.time(p).format(OUT).startsWith(minute.substring(0, 16))) {
				return p;
			}
		}
		throw new StandInServer.Fault(404, "There is no punch at " + minute.replace('T', ' ') + ".");
	}

	private static JSONObject entryOf(StandInServer server, String employeeId, LocalDate day, String paycode, String amount)
			throws Exception {
		JSONArray entries = server.list("timeEntries");
		for (int i = 0; i < entries.length(); i++) {
			JSONObject e = entries.getJSONObject(i);
			if (employeeId.equals(e.optString("employeeId")) && day.toString().equals(e.optString("date"))
					&& e.optString("paycode").equals(paycode) && e.getDouble("amount") == Double.parseDouble(amount)) {
				return e;
			}
		}
		throw new StandInServer.Fault(404, "There is no " + paycode + " time entry of " + amount + " on " + day + ".");
	}

	private static void remove(JSONArray list, JSONObject item) {
		for (int i = 0; i < list.length(); i++) {
			if (list.opt(i) == item) {
				list.remove(i);
				return;
			}
		}
	}

	/** The first day of the pay period that holds the day. */
	static LocalDate periodOf(LocalDate day) {
		return FIRST_PERIOD.plusDays(Math.floorDiv(day.toEpochDay() - FIRST_PERIOD.toEpochDay(), PERIOD_DAYS) * PERIOD_DAYS);
	}

	/** The first day of the pay period index periods from the current one. */
	static LocalDate periodStart(int index) {
		return periodOf(LocalDate.now()).plusDays(PERIOD_DAYS * (long) index);
	}
}
