/*
 * Part of the stand-in server (see StandInServer): the endpoints of this area of the app, a manager's
 * approvals, sign-off, employees, group punch and labour search (harmony/manager.svc/*,
 * harmony/employee.svc/GetApprovalsByEmployee, employeerequest.svc/GetRequestDetail,
 * labor.svc/SearchLaborsByEmployee).
 *
 * State:
 * - "requests" (requests area): the events of the employees' requests; approving or rejecting one sets
 *   its Status, removing an approval sets it back to Pending.
 * - "punches" (punch area): the time cards (as the time card area builds them from punches and time
 *   entries) are approved and signed off here; a group punch appends punches {employeeId, time,
 *   direction, labors, jobId, workRule, comments} and sets the employee's status.
 * - "timecardApprovals": {employeeId, start (yyyy-MM-dd, the period's first day), status (Approved or
 *   Pending), signedOff}; a time card with no item is Pending and not signed off.
 * - "employees": managerId names the manager; "jobs" (punch area): a job's number is the digits of its
 *   JobId; "labors" (punch area): what the labour search looks in.
 * - "hyperfinds": {name, scope, employees}; a filter's HyperfindQuery keeps the lists to its employees.
 * - "events": approvals, rejections, sign-offs and group punches append {employeeId, date, type, by}.
 * A time card's approval Id is its Id, employeeId * 100000 + the epoch day of its period's start; request
 * Ids are smaller. Pay periods are the time card area's.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Locale;

import static standin.StandInServer.OUT;

class ApprovalService {
	private static final String SVC = "harmony/manager.svc/";

	static void register(final StandInServer server) {
		server.route(SVC + "GetApprovalsByFilter", req -> approvals(server, req, "approvalsFilterInfo",
				"GetApprovalsByFilterResult", "EntityFilter"));
		server.route("harmony/employee.svc/GetApprovalsByEmployee", req -> approvals(server, req,
				"getApprovalsByEmployeeInfo", "GetApprovalsByEmployeeResult", "ApprovalEntityFilter"));
		server.route(SVC + "ApproveApprovals", req -> act(server, req, "Approved"));
		server.route(SVC + "RejectApprovals", req -> act(server, req, "Rejected"));
		server.route(SVC + "RemoveApprovals", req -> act(server, req, "Pending"));
		server.route("harmony/employeerequest.svc/GetRequestDetail", req -> {
			JSONObject r = server.find("requests", "Id", req.json("requestDetailInfo").optString("RequestId"));
			if (r == null || !server.manages(req.user(), r.optString("EmployeeId"))) {
				throw new StandInServer.Fault(404, "No such request.");
			}
			JSONArray props = new JSONArray(r.optJSONArray("SummaryValues").toString());
			if (r.has("PayCode")) {
				props.put(new JSONObject().put("Name", "Paycode").put("Value", r.get("PayCode")));
			}
			if (r.has("Hours")) {
				props.put(new JSONObject().put("Name", "Hours").put("Value", r.get("Hours").toString()));
			}
			return new JSONObject().put("GetRequestDetailResult", new JSONObject().put("Properties", props)
					.put("Comments", r.optJSONArray("Comments") == null ? new JSONArray() : r.getJSONArray("Comments")));
		});
		server.route(SVC + "GetPendingSignoffs", req -> {
			JSONObject filter = req.json("signoffsFilterInfo");
			JSONArray result = new JSONArray();
			for (JSONObject e : employees(server, req.user(), filter)) {
				JSONArray cards = new JSONArray();
				for (int index = -1; index <= 0; index++) {
					LocalDate start = TimecardService.periodStart(index);
					JSONObject card = TimecardService.timecard(server, e.getString("id"), start);
					if (card != null && !state(server, e.getString("id"), start).optBoolean("signedOff")) {
						cards.put(card);
					}
				}
				if (cards.length() > 0) {
					result.put(new JSONObject().put("EmployeeId", e.getString("id")).put("EmployeeName", e.getString("name"))
							.put("Timecards", cards));
				}
			}
			return new JSONObject().put("GetPendingSignoffsResult", result);
		});
		server.route(SVC + "SignOffEmployees", req -> {
			JSONObject user = req.user();
			JSONArray ids = req.json("signOffEmployeesInfo").getJSONArray("EmployeeIds");
			synchronized (server) {
				for (int i = 0; i < ids.length(); i++) {
					if (!server.manages(user, ids.getString(i))) {
						throw new StandInServer.Fault(403, "You may not sign off employee " + ids.getString(i) + ".");
					}
					for (int index = -1; index <= 0; index++) {
						LocalDate start = TimecardService.periodStart(index);
						if (TimecardService.timecard(server, ids.getString(i), start) != null) {
							state(server, ids.getString(i), start).put("signedOff", true);
						}
					}
					event(server, user, ids.getString(i), "SignOff");
				}
			}
			return new JSONObject().put("SignOffEmployeesResult", ids.length());
		});
		server.route(SVC + "GetEmployeesByManager", req -> {
			JSONArray result = new JSONArray();
			for (JSONObject e : employees(server, req.user(), req.json("employeesFilterInfo"))) {
				JSONArray jobIds = new JSONArray();
				JSONArray jobs = server.list("jobs");
				for (int i = 0; i < jobs.length(); i++) {
					if (StandInServer.contains(jobs.getJSONObject(i).getJSONArray("employees"), e.getString("id"))) {
						jobIds.put(jobNumber(jobs.getJSONObject(i)));
					}
				}
				result.put(new JSONObject().put("Id", e.getString("id")).put("Name", e.getString("name"))
						.put("ContextData", e.optString("contextData")).put("Status", e.opt("status"))
						.put("Contacts", contacts(e)).put("JobIds", jobIds));
			}
			return new JSONObject().put("GetEmployeesByManagerResult", result);
		});
		server.route(SVC + "GetJobsByManagerId", req -> {
			JSONObject user = req.user();
			JSONArray result = new JSONArray();
			JSONArray jobs = server.list("jobs");
			for (int i = 0; i < jobs.length(); i++) {
				JSONObject job = jobs.getJSONObject(i);
				for (int j = 0; j < job.getJSONArray("employees").length(); j++) {
					if (server.manages(user, job.getJSONArray("employees").getString(j))) {
						result.put(new JSONObject().put("Id", jobNumber(job)).put("LongName", job.getString("Description")));
						break;
					}
				}
			}
			return new JSONObject().put("GetJobsByManagerIdResult", result);
		});
		server.route(SVC + "PunchMultiple", req -> {
			JSONObject user = req.user();
			JSONObject info = req.json("punchMultipleInfo");
			String jobNumber = info.optString("JobId", null);
			JSONArray emps = info.getJSONArray("Employees");
			JSONArray failed = new JSONArray();
			int done = 0;
			synchronized (server) {
				for (int i = 0; i < emps.length(); i++) {
					String id = emps.getJSONObject(i).getString("Id");
					JSONObject employee = server.find("employees", "id", id);
					JSONObject job = null;
					JSONArray jobs = server.list("jobs");
					for (int j = 0; jobNumber != null && j < jobs.length(); j++) {
						if (jobNumber.equals(String.valueOf(jobNumber(jobs.getJSONObject(j))))
								&& StandInServer.contains(jobs.getJSONObject(j).getJSONArray("employees"), id)) {
							job = jobs.getJSONObject(j);
						}
					}
					if (employee == null || !server.manages(user, id) || (jobNumber != null && job == null)) {
						failed.put(employee == null ? id : employee.getString("name"));
						continue;
					}
					// A transfer punches in to the job; a plain punch flips the employee's status.
					String direction = job != null || !"In".equals(employee.optString("status")) ? "In" : "Out";
					String now = LocalDateTime.now().withNano(0).format(OUT);
					server.list("punches").put(new JSONObject().put("employeeId", id).put("time", now).put("direction", direction)
							.put("labors", new JSONArray()).put("jobId", job == null ? JSONObject.NULL : job.get("JobId"))
							.put("workRule", JSONObject.NULL).put("comments", new JSONArray()));
					employee.put("status", direction);
					event(server, user, id, job == null ? "Punch" : "Transfer");
					done++;
				}
			}
			return new JSONObject().put("PunchMultipleResult", new JSONObject().put("SuccessCount", done).put("FailedEmployees", failed));
		});
		server.route("harmony/labor.svc/SearchLaborsByEmployee", req -> {
			JSONObject user = req.user();
			JSONObject info = req.json("info");
			String id = info.optString("EmployeeId");
			if (!id.equals(user.optString("employeeId")) && !server.manages(user, id)) {
				throw new StandInServer.Fault(403, "You may not act for employee " + id + ".");
			}
			String search = info.optString("Search").toLowerCase(Locale.ROOT);
			JSONArray found = new JSONArray();
			JSONArray labors = PunchService.of(server, "labors", id);
			for (int i = 0; i < labors.length(); i++) {
				JSONObject l = labors.getJSONObject(i);
				if (l.optInt("Level") == info.optInt("Level")
						&& (l.optString("Name") + " " + l.optString("Value")).toLowerCase(Locale.ROOT).contains(search)) {
					found.put(l);
				}
			}
			return new JSONObject().put("SearchLaborsByEmployeeResult", new JSONObject().put("Labors", found)
					.put("Message", found.length() == 0 ? "No labours match \"" + info.optString("Search") + "\"." : JSONObject.NULL));
		});
	}

	/** The pending and decided requests and the time cards of the period, per employee (filter: EmployeeId). */
	private static JSONObject approvals(StandInServer server, Request req, String objName, String resultName,
			String entityKey) throws Exception {
		JSONObject info = req.json(objName);
		String entity = info.optString(entityKey, "0");
		LocalDate start = TimecardService.periodStart(info.getJSONObject("PeriodRange").optInt("PeriodIndex"));
		LocalDate end = start.plusDays(TimecardService.PERIOD_DAYS - 1);
		JSONArray approvals = new JSONArray();
		JSONArray totals = new JSONArray();
		int teamMinutes = 0;
		for (JSONObject e : employees(server, req.user(), info)) {
			String id = e.getString("id");
			JSONArray events = new JSONArray();
			if (!"1".equals(entity)) {
				JSONArray requests = server.list("requests");
				for (int i = 0; i < requests.length(); i++) {
					JSONObject r = requests.getJSONObject(i);
					if (id.equals(r.optString("EmployeeId")) && !"Retracted".equals(r.optString("Status"))
							&& !LocalDate.parse(r.getString("StartDateString").substring(0, 10)).isAfter(end)
							&& !LocalDate.parse(r.getString("EndDateString").substring(0, 10)).isBefore(start)) {
						events.put(r);
					}
				}
			}
			JSONObject card = "2".equals(entity) ? null : TimecardService.timecard(server, id, start);
			if (card != null) {
				teamMinutes += card.getInt("TotalMinutes");
				events.put(card.put("Type", "Timecard").put("DateString", start.atStartOfDay().format(OUT))
						.put("SummaryValues", new JSONArray().put(new JSONObject().put("Name", "Ratio").put("Value", hours(card.getInt("TotalMinutes"))))));
			}
			if (events.length() > 0) {
				approvals.put(new JSONObject().put("EmployeeId", id).put("EmployeeName", e.getString("name"))
						.put("ContextData", e.optString("contextData")).put("Events", events));
			}
		}
		if (teamMinutes > 0) {
			totals.put(new JSONObject().put("Name", "Worked").put("DisplayValue", hours(teamMinutes)));
		}
		return new JSONObject().put(resultName, new JSONObject().put("StartDateString", start.atStartOfDay().format(OUT))
				.put("EndDateString", end.atStartOfDay().format(OUT)).put("TotalCount", approvals.length())
				.put("Approvals", approvals).put("Totals", totals));
	}

	/** Approves, rejects or un-approves (Pending) the requests and time cards the Ids name. */
	private static JSONObject act(StandInServer server, Request req, String status) throws Exception {
		JSONObject user = req.user();
		JSONArray ids = req.json("approvalActionInfo").getJSONArray("ApprovalIds");
		synchronized (server) {
			for (int i = 0; i < ids.length(); i++) {
				long id = Long.parseLong(ids.getString(i));
				String employeeId;
				if (id >= TimecardService.CARD_IDS) {
					employeeId = String.valueOf(id / TimecardService.CARD_IDS);
					if (!server.manages(user, employeeId) || "Rejected".equals(status)) {
						throw new StandInServer.Fault(400, "The time card " + id + " cannot be changed.");
					}
					state(server, employeeId, LocalDate.ofEpochDay(id % TimecardService.CARD_IDS)).put("status", status);
				} else {
					JSONObject r = server.find("requests", "Id", id);
					if (r == null || !server.manages(user, r.optString("EmployeeId"))) {
						throw new StandInServer.Fault(404, "No such approval: " + id);
					}
					employeeId = r.getString("EmployeeId");
					r.put("Status", status);
				}
				event(server, user, employeeId, status.equals("Pending") ? "ApprovalRemoved" : status);
			}
		}
		return new JSONObject().put("Result", ids.length());
	}

	/** The approval and sign-off state of an employee's time card, added when first asked for. */
	static JSONObject state(StandInServer server, String employeeId, LocalDate start) throws Exception {
		synchronized (server) {
			JSONArray list = server.list("timecardApprovals");
			for (int i = 0; i < list.length(); i++) {
				JSONObject s = list.getJSONObject(i);
				if (employeeId.equals(s.optString("employeeId")) && start.toString().equals(s.optString("start"))) {
					return s;
				}
			}
			JSONObject s = new JSONObject().put("employeeId", employeeId).put("start", start.toString()).put("status", "Pending")
					.put("signedOff", false);
			list.put(s);
			return s;
		}
	}

	private static String hours(int minutes) {
		return String.format(Locale.US, "%.2f hours", minutes / 60.0);
	}

	/** The user's employees the filter finds (only its EmployeeId, if any); fails for another manager's employee. */
	private static java.util.List<JSONObject> employees(StandInServer server, JSONObject user, JSONObject filter) throws Exception {
		String only = filter.optString("EmployeeId", null);
		java.util.List<JSONObject> result = new java.util.ArrayList<JSONObject>();
		JSONArray all = server.list("employees");
		for (int i = 0; i < all.length(); i++) {
			JSONObject e = all.getJSONObject(i);
			if (server.manages(user, e.optString("id")) && (only == null || only.equals(e.getString("id")))
					&& server.inHyperfind(filter, e.getString("id"))) {
				result.add(e);
			}
		}
		if (only != null && result.isEmpty()) {
			throw new StandInServer.Fault(403, "You may not see employee " + only + ".");
		}
		return result;
	}

	/** The employee's contacts as the app parses them: [{Type, Value}]. */
	static JSONArray contacts(JSONObject employee) throws Exception {
		JSONArray contacts = new JSONArray();
		JSONArray c = employee.optJSONArray("contacts");
		for (int i = 0; c != null && i < c.length(); i++) {
			contacts.put(new JSONObject().put("Type", c.getJSONObject(i).getInt("type")).put("Value", c.getJSONObject(i).getString("value")));
		}
		return contacts;
	}

	private static int jobNumber(JSONObject job) throws Exception {
		return Integer.parseInt(job.getString("JobId").replaceAll("\\D", ""));
	}

	/** Appends {employeeId, date (now), type, by (the user's employee)} to "events". */
	static void event(StandInServer server, JSONObject user, String employeeId, String type) throws Exception {
		server.list("events").put(new JSONObject().put("employeeId", employeeId).put("date", LocalDateTime.now().withNano(0).format(OUT))
				.put("type", type).put("by", user.optString("employeeId")));
	}
}
