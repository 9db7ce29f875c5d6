/*
 * Part of the stand-in server (see StandInServer): the endpoints of this area of the app, schedules,
 * open shifts, shift offers and shift swaps (harmony/schedule.svc/*, harmony/employeerequest.svc/ for
 * open-shift and swap requests).
 *
 * State:
 * - "shifts" (seed): one item per shift, {id (int), employeeId ("" for an open shift), day (days from
 *   today, so the seed does not age) or date (yyyy-MM-dd), start and end (HH:mm; an end not after the
 *   start is on the next day), jobId (of "jobs"), location, department (a "Department" labour's Value
 *   of "labors", e.g. "D10"; the team schedule's DepartmentId), properties [{Name, Value}]; a shift offer's
 *   open shifts also have offerId and offeredBy (the manager)}. An open-shift sign-up or an accepted
 *   swap changes employeeId. The team schedule and shift offers match a JobId to a job's JobId or its
 *   digits ("J100" or 100).
 * - "jobs" (seed of the punch area): {JobId, Description}, the shifts' job names.
 * - "employees": a shift's employee's name; co-workers (same managerId) may swap shifts, a manager
 *   sees the schedules of the employees whose managerId is theirs.
 * - "shiftSwaps" (seed): {id (int), sourceShiftId, targetShiftId, requesterId, targetEmployeeId, comment,
 *   status (Pending, Approved, Rejected, Retracted)}.
 * - "events": a swap request appends {employeeId (the one asked), date, type "ShiftSwapRequest",
 *   requestId, status}.
 * A schedule period is the 7 days from today (period 0), moved by 7 days per period index.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;

import static standin.StandInServer.OUT;

class ScheduleService {
	private static final String SCHEDULE = "harmony/schedule.svc/";
	private static final String REQUEST = "harmony/employeerequest.svc/";

	static void register(final StandInServer server) {
		server.route(SCHEDULE + "GetScheduleForEmployeeJobs", req -> {
			JSONObject info = req.json("getScheduleForEmployeeJobsInfo");
			String employeeId = req.employeeOf(info);
			int index = info.optJSONObject("PeriodRange") == null ? 0 : info.getJSONObject("PeriodRange").optInt("PeriodIndex");
			LocalDate start = LocalDate.now().plusDays(7L * index);
			JSONArray shifts = new JSONArray();
			synchronized (server) {
				JSONArray all = server.list("shifts");
				for (int i = 0; i < all.length(); i++) {
					JSONObject s = all.getJSONObject(i);
					LocalDate day = start(s).toLocalDate();
					boolean mine = employeeId.equals(s.optString("employeeId"));
					boolean open = s.optString("employeeId").isEmpty() && info.optBoolean("IncludeOpenShifts");
					if ((mine || open) && !day.isBefore(start) && day.isBefore(start.plusDays(7))) {
						shifts.put(shift(server, s));
					}
				}
			}
			return new JSONObject().put("GetScheduleForEmployeeJobsResult", schedule(start.atStartOfDay(), start.plusDays(6).atStartOfDay(), shifts));
		});
		server.route(SCHEDULE + "GetShiftsEligibleForSwap", req -> {
			JSONObject info = req.json("getShiftsEligibleForSwapInfo");
			String employeeId = req.employeeOf(info);
			JSONArray shifts = new JSONArray();
			synchronized (server) {
				JSONObject source = ownShift(server, info.optInt("ShiftId"), employeeId);
				JSONArray all = server.list("shifts");
				for (int i = 0; i < all.length(); i++) {
					JSONObject s = all.getJSONObject(i);
					if (eligible(server, source, s)) {
						shifts.put(shift(server, s));
					}
				}
			}
			LocalDateTime now = LocalDate.now().atStartOfDay();
			return new JSONObject().put("GetShiftsEligibleForSwapResult", schedule(now, now, shifts));
		});
		server.route(REQUEST + "MakeShiftSwapRequestWithMultiTarget", req -> {
			JSONObject info = req.json("makeShiftSwapRequestWithMultiTarget");
			JSONArray targets = info.optJSONArray("TargetTimeBlockIds");
			JSONArray ids = new JSONArray();
			for (int i = 0; targets != null && i < targets.length(); i++) {
				ids.put(makeSwap(server, req, info.optInt("SourceTimeBlockId"), targets.getInt(i), ""));
			}
			return new JSONObject().put("MakeShiftSwapRequestWithMultiTargetResult", ids);
		});
		server.route(REQUEST + "MakeShiftSwapRequest", req -> {
			JSONObject info = req.json("makeShiftSwapRequestInfo");
			return new JSONObject().put("MakeShiftSwapRequestResult",
					makeSwap(server, req, info.optInt("SourceTimeBlockId"), info.optInt("TargetTimeBlockId"), info.optString("Comment")));
		});
		server.route(REQUEST + "GetShiftSwapRequests", req -> {
			JSONObject info = req.json("getShiftSwapRequestsInfo");
			String employeeId = req.employeeOf(info);
			LocalDate from = info.has("StartDateString") ? LocalDate.parse(info.getString("StartDateString")) : LocalDate.MIN;
			JSONArray result = new JSONArray();
			synchronized (server) {
				JSONArray swaps = server.list("shiftSwaps");
				for (int i = 0; i < swaps.length(); i++) {
					JSONObject w = swaps.getJSONObject(i);
					JSONObject source = server.find("shifts", "id", w.getInt("sourceShiftId"));
					JSONObject target = server.find("shifts", "id", w.getInt("targetShiftId"));
					boolean incoming = employeeId.equals(w.getString("targetEmployeeId"));
					if ((incoming || employeeId.equals(w.getString("requesterId")))
							&& (!start(source).toLocalDate().isBefore(from) || !start(target).toLocalDate().isBefore(from))) {
						result.put(new JSONObject().put("RequestId", w.getInt("id")).put("Status", w.getString("status"))
								.put("IsIncoming", incoming).put("Original", side(server, source, w.getString("requesterId")))
								.put("Requested", side(server, target, w.getString("targetEmployeeId"))));
					}
				}
			}
			return new JSONObject().put("GetShiftSwapRequestsResult", result);
		});
		server.route(REQUEST + "UpdateShiftSwapRequest", req -> {
			JSONObject info = req.json("updateShiftSwapRequestInfo");
			String userId = req.user().optString("employeeId");
			int action = info.optInt("ActionName");
			synchronized (server) {
				JSONObject w = server.find("shiftSwaps", "id", info.optInt("RequestId"));
				if (w == null) {
					throw new StandInServer.Fault(404, "Unknown swap request: " + info.opt("RequestId"));
				}
				String answerer = action == 2 ? w.getString("requesterId") : w.getString("targetEmployeeId");
				if (!userId.equals(answerer)) {
					throw new StandInServer.Fault(403, "You may not answer this swap request.");
				}
				if (!"Pending".equals(w.getString("status"))) {
					throw new StandInServer.Fault(409, "This swap request is already " + w.getString("status") + ".");
				}
				if (action == 1) {
					JSONObject source = server.find("shifts", "id", w.getInt("sourceShiftId"));
					JSONObject target = server.find("shifts", "id", w.getInt("targetShiftId"));
					if (!w.getString("requesterId").equals(source.optString("employeeId"))
							|| !w.getString("targetEmployeeId").equals(target.optString("employeeId"))) {
						throw new StandInServer.Fault(409, "One of the shifts has changed hands since the request.");
					}
					source.put("employeeId", w.getString("targetEmployeeId"));
					target.put("employeeId", w.getString("requesterId"));
				}
				w.put("status", action == 1 ? "Approved" : action == 2 ? "Retracted" : "Rejected");
			}
			return new JSONObject().put("UpdateShiftSwapRequestResult", info.optInt("RequestId"));
		});
		server.route(SCHEDULE + "GetManagingScheduleByFilter", req -> {
			JSONObject info = req.json("scheduleInfo");
			JSONObject user = req.user();
			String only = info.has("EmployeeId") ? req.employeeOf(info) : null;
			JSONObject range = info.getJSONObject("PeriodRange").getJSONObject("CustomRange");
			LocalDateTime from = jsonDate(range.getString("Start")), to = jsonDate(range.getString("End"));
			String jobId = info.has("JobId") ? info.get("JobId").toString() : null;
			String department = info.has("DepartmentId") ? info.getString("DepartmentId") : null;
			JSONArray shifts = new JSONArray();
			synchronized (server) {
				JSONArray all = server.list("shifts");
				for (int i = 0; i < all.length(); i++) {
					JSONObject s = all.getJSONObject(i);
					String owner = s.optString("employeeId");
					boolean whose = only == null ? server.manages(user, owner) && server.inHyperfind(info, owner) : only.equals(owner);
					boolean job = jobId == null || jobId.equals(s.optString("jobId")) || jobId.equals(s.optString("jobId").replaceAll("\\D", ""));
					boolean inDepartment = department == null || department.equals(s.optString("department"));
					if (whose && job && inDepartment && !start(s).isBefore(from) && !start(s).isAfter(to)) {
						shifts.put(shift(server, s));
					}
				}
			}
			return new JSONObject().put("GetManagingScheduleByFilterResult", schedule(from, to, shifts));
		});
		server.route(SCHEDULE + "GetShiftOffers", req -> offers(server, req, "GetShiftOffersResult"));
		server.route(SCHEDULE + "MakeShiftOffer", req -> {
			JSONObject info = req.json("shiftOfferInfo");
			String jobId = info.get("JobId").toString();
			JSONObject job = null;
			JSONArray jobs = server.list("jobs");
			for (int i = 0; i < jobs.length() && job == null; i++) {
				String id = jobs.getJSONObject(i).getString("JobId");
				job = id.equals(jobId) || id.replaceAll("\\D", "").equals(jobId) ? jobs.getJSONObject(i) : null;
			}
			LocalDateTime from = jsonDate(info.getString("StartDateTime")), to = jsonDate(info.getString("EndDateTime"));
			int count = info.optInt("NumberOfShifts");
			if (job == null || count < 1 || !from.isAfter(LocalDateTime.now()) || !to.isAfter(from)) {
				throw new StandInServer.Fault(400, "The shift offer needs a job, at least 1 shift and a time in the future.");
			}
			synchronized (server) {
				JSONArray shifts = server.list("shifts");
				String offerId = "offer-" + shifts.length();
				for (int i = 0; i < count; i++) {
					shifts.put(new JSONObject().put("id", 6001 + shifts.length()).put("employeeId", "").put("date", from.toLocalDate().toString())
							.put("start", from.toLocalTime().toString()).put("end", to.toLocalTime().toString()).put("jobId", job.getString("JobId"))
							.put("location", "").put("offerId", offerId).put("offeredBy", req.user().optString("employeeId")));
				}
			}
			return offers(server, req, "MakeShiftOfferResult");
		});
		server.route(REQUEST + "MakeEmployeeOpenShiftRequest", req -> {
			JSONObject info = req.json("makeEmployeeOpenShiftRequestInfo");
			String employeeId = req.employeeOf(info);
			synchronized (server) {
				JSONObject shift = server.find("shifts", "id", info.optInt("ShiftId"));
				if (shift == null || !shift.optString("employeeId").isEmpty()) {
					throw new StandInServer.Fault(409, "This shift is no longer open.");
				}
				JSONArray all = server.list("shifts");
				for (int i = 0; i < all.length(); i++) {
					JSONObject s = all.getJSONObject(i);
					if (employeeId.equals(s.optString("employeeId")) && start(s).isBefore(end(shift)) && start(shift).isBefore(end(s))) {
						throw new StandInServer.Fault(409, "You already work a shift at that time.");
					}
				}
				shift.put("employeeId", employeeId);
			}
			return new JSONObject().put("MakeEmployeeOpenShiftRequestResult", info.optInt("ShiftId"));
		});
	}

	/** The user's shift offers that have not started, open or taken, under the result key. */
	private static JSONObject offers(StandInServer server, Request req, String key) throws Exception {
		String userId = req.user().optString("employeeId");
		JSONArray offered = new JSONArray();
		synchronized (server) {
			JSONArray all = server.list("shifts");
			for (int i = 0; i < all.length(); i++) {
				JSONObject s = all.getJSONObject(i);
				if (userId.equals(s.optString("offeredBy")) && start(s).isAfter(LocalDateTime.now())) {
					offered.put(shift(server, s));
				}
			}
		}
		LocalDateTime now = LocalDate.now().atStartOfDay();
		return new JSONObject().put(key, schedule(now, now, offered));
	}

	/** The employee's shift with that id, which must not have started yet. */
	private static JSONObject ownShift(StandInServer server, int shiftId, String employeeId) throws Exception {
		JSONObject shift = server.find("shifts", "id", shiftId);
		if (shift == null || !employeeId.equals(shift.optString("employeeId"))) {
			throw new StandInServer.Fault(404, "Shift " + shiftId + " is not on your schedule.");
		}
		if (!start(shift).isAfter(LocalDateTime.now())) {
			throw new StandInServer.Fault(409, "This shift has already started.");
		}
		return shift;
	}

	/**
	 * A shift the source can be swapped with: a co-worker's (same manager) shift that has not started,
	 * unless a swap of these two shifts is already pending.
	 */
	private static boolean eligible(StandInServer server, JSONObject source, JSONObject s) throws Exception {
		JSONObject owner = server.find("employees", "id", s.optString("employeeId"));
		JSONObject requester = server.find("employees", "id", source.optString("employeeId"));
		if (owner == null || owner == requester || !owner.optString("managerId").equals(requester.optString("managerId"))
				|| !start(s).isAfter(LocalDateTime.now())) {
			return false;
		}
		JSONArray swaps = server.list("shiftSwaps");
		for (int i = 0; i < swaps.length(); i++) {
			JSONObject w = swaps.getJSONObject(i);
			if ("Pending".equals(w.optString("status")) && w.getInt("sourceShiftId") == source.getInt("id")
					&& w.getInt("targetShiftId") == s.getInt("id")) {
				return false;
			}
		}
		return true;
	}

	/** Stores a pending swap of the user's shift for the target shift and returns its id. */
	private static int makeSwap(StandInServer server, Request req, int sourceId, int targetId, String comment) throws Exception {
		String userId = req.user().optString("employeeId");
		synchronized (server) {
			JSONObject source = ownShift(server, sourceId, userId);
			JSONObject target = server.find("shifts", "id", targetId);
			if (target == null || !eligible(server, source, target)) {
				throw new StandInServer.Fault(409, "Shift " + targetId + " cannot be swapped with this shift.");
			}
			JSONArray swaps = server.list("shiftSwaps");
			int id = 7001 + swaps.length();
			swaps.put(new JSONObject().put("id", id).put("sourceShiftId", sourceId).put("targetShiftId", targetId)
					.put("requesterId", userId).put("targetEmployeeId", target.getString("employeeId")).put("comment", comment)
					.put("status", "Pending"));
			server.list("events").put(new JSONObject().put("employeeId", target.getString("employeeId"))
					.put("date", LocalDateTime.now().withNano(0).format(OUT)).put("type", "ShiftSwapRequest")
					.put("requestId", id).put("status", "Pending"));
			return id;
		}
	}

	/** "/Date(ms)/" as the app sends it: the local wall-clock time counted as if it were UTC. */
	static LocalDateTime jsonDate(String date) {
		return LocalDateTime.ofEpochSecond(Math.floorDiv(MessageService.dotNetMillis(date), 1000L), 0, ZoneOffset.UTC);
	}

	static LocalDateTime start(JSONObject shift) throws Exception {
		LocalDate day = shift.has("date") ? LocalDate.parse(shift.getString("date")) : LocalDate.now().plusDays(shift.optInt("day"));
		return day.atTime(LocalTime.parse(shift.getString("start")));
	}

	static LocalDateTime end(JSONObject shift) throws Exception {
		LocalDateTime start = start(shift);
		LocalDateTime end = start.toLocalDate().atTime(LocalTime.parse(shift.getString("end")));
		return end.isAfter(start) ? end : end.plusDays(1);
	}

	/** A schedule object as the app parses it (JSONHandler.parseSchedule). */
	static JSONObject schedule(LocalDateTime start, LocalDateTime end, JSONArray shifts) throws Exception {
		return new JSONObject().put("StartDateString", start.format(OUT)).put("EndDateString", end.format(OUT)).put("Shifts", shifts);
	}

	/** One shift as the app parses it; an assigned shift has Type 0, an open one Type 1. */
	static JSONObject shift(StandInServer server, JSONObject s) throws Exception {
		String employeeId = s.optString("employeeId");
		String[] name = employeeId.isEmpty() ? new String[] { "", "" } : server.find("employees", "id", employeeId).getString("name").split(" ", 2);
		String jobName = TimecardService.jobName(server, s.optString("jobId"));
		JSONObject job = new JSONObject().put("Description", jobName).put("DisplayName", jobName)
				.put("Location", new JSONObject().put("Description", s.optString("location")));
		JSONObject segment = new JSONObject().put("Id", s.getInt("id") * 10).put("Type", "REG")
				.put("StartDateTimeString", start(s).format(OUT)).put("EndDateTimeString", end(s).format(OUT)).put("Job", job);
		return new JSONObject().put("Id", s.getInt("id")).put("EmployeeId", employeeId).put("FirstName", name[0]).put("LastName", name[1])
				.put("Type", employeeId.isEmpty() ? 1 : 0).put("StartDateTimeString", start(s).format(OUT))
				.put("EndDateTimeString", end(s).format(OUT)).put("Job", new JSONObject().put("Description", jobName))
				.put("Location", new JSONObject().put("Description", s.optString("location")))
				.put("Properties", s.has("properties") ? s.getJSONArray("properties") : new JSONArray())
				.put("ShiftOfferId", s.optString("offerId")).put("ShiftSegments", new JSONArray().put(segment));
	}

	/** One side of a swap request: the shift with the name of the employee who held it when asked. */
	private static JSONObject side(StandInServer server, JSONObject shift, String employeeId) throws Exception {
		return new JSONObject().put("Employee", server.find("employees", "id", employeeId).getString("name"))
				.put("Job", TimecardService.jobName(server, shift.optString("jobId"))).put("Location", shift.optString("location"))
				.put("StartDateTimeString", start(shift).format(OUT)).put("EndDateTimeString", end(shift).format(OUT));
	}
}
