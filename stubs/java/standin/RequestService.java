/*
 * Part of the stand-in server (see StandInServer): the endpoints of this area of the app, time-off
 * requests and accruals (harmony/employeerequest.svc/*, harmony/employee.svc/GetAccrualsByEmployee).
 *
 * State:
 * - "requests" (shared; approvals and schedule read and change it): one item per request, in the shape
 *   of an approval event, so it can be sent as is: Id (int), EmployeeId, Type (TimeOffRequest,
 *   TimeOffHourRequest, TimeOffIntervalRequest or GlobalTimeOffRequest), Status (Pending, Approved,
 *   Rejected, Retracted), StartDateString / EndDateString / DateString (created) as yyyy-MM-ddTHH:mm:ss,
 *   SummaryValues [{Name, Value}] (SubtypeName, Reason or Paycode and SymbolicAmount, Duration),
 *   Comments [{Comment, CommentNotes}]; and, for the server only, Hours (the time it takes off) and
 *   PayCode (the accrual it draws on).
 * - "requestTypes" (seed): the request subtypes, {RequestType, Name, SupportComment, Reasons[],
 *   Properties[{Name, Value}]}; the PayCode property names the accrual a subtype draws on. Type "5"
 *   (global time off) gets its PayCode and SymbolicAmounts from the lookup's "PayCodes-Request".
 * - "accruals" (seed): {employeeId, Name, Hours} the balance before any request.
 * - "events": each new request appends {employeeId, date, type, requestId, status}.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import static standin.StandInServer.OUT;

class RequestService {
	private static final String SVC = "harmony/employeerequest.svc/";

	static void register(final StandInServer server) {
		server.route(SVC + "GetRequests", req -> {
			req.user();
			JSONObject info = req.json("getRequestsInfo");
			String employeeId = info.optString("EmployeeId");
			String from = info.optString("StartDateString", null);
			JSONArray events = new JSONArray();
			JSONArray requests = server.list("requests");
			for (int i = 0; i < requests.length(); i++) {
				JSONObject r = requests.getJSONObject(i);
				if (employeeId.equals(r.optString("EmployeeId"))
						&& (from == null || r.getString("EndDateString").compareTo(from) >= 0)) {
					events.put(r);
				}
			}
			JSONObject employee = server.find("employees", "id", employeeId);
			return new JSONObject().put("GetRequestsResult", new JSONObject().put("EmployeeId", employeeId)
					.put("EmployeeName", employee == null ? "" : employee.optString("name")).put("Events", events));
		});
		server.route(SVC + "GetAllRequestSubtypes", req -> {
			req.user();
			JSONArray types = new JSONArray(server.list("requestTypes").toString());
			for (int i = 0; i < types.length(); i++) {
				JSONObject type = types.getJSONObject(i);
				if ("5".equals(type.optString("RequestType"))) {
					globalPayCodes(server, type);
				}
			}
			return new JSONObject().put("GetAllRequestSubtypesResult", new JSONObject().put("RequestSubtypes", types));
		});
		server.route(SVC + "MakeEmployeeRequest", req -> make(server, req, "makeEmployeeRequestInfo", "FULL_DAY"));
		server.route(SVC + "MakeHalfDayEmployeeRequest", req -> make(server, req, "makeEmployeeRequestInfo", "HALF_DAY"));
		server.route(SVC + "MakeEmployeeHoursRequest", req -> make(server, req, "makeEmployeeHoursRequestInfo", "HOURS"));
		server.route(SVC + "MakeEmployeeIntervalRequest", req -> make(server, req, "makeEmployeeIntervalRequestInfo", null));
		server.route("harmony/employee.svc/GetAccrualsByEmployee", req -> {
			req.user();
			String employeeId = req.json("getAccrualsByEmployeeInfo").optString("EmployeeId");
			JSONArray result = new JSONArray();
			JSONArray accruals = server.list("accruals");
			for (int i = 0; i < accruals.length(); i++) {
				JSONObject a = accruals.getJSONObject(i);
				if (employeeId.equals(a.optString("employeeId"))) {
					double balance = a.getDouble("Hours") - taken(server, employeeId, a.getString("Name"));
					result.put(new JSONObject().put("Name", a.getString("Name"))
							.put("DisplayValue", String.format(Locale.US, "%.2f hours", balance)));
				}
			}
			return new JSONObject().put("GetAccrualsByEmployeeResult", new JSONObject().put("Accruals", result));
		});
	}

	/** Type "5" offers the lookup's request paycodes ("Name,AMOUNT,...") and every amount they allow. */
	private static void globalPayCodes(StandInServer server, JSONObject type) throws Exception {
		JSONObject lookup = server.find("lookup", "Name", "PayCodes-Request");
		JSONArray values = lookup == null ? new JSONArray() : lookup.getJSONArray("Values");
		Set<String> names = new LinkedHashSet<String>();
		Set<String> amounts = new LinkedHashSet<String>();
		for (int i = 0; i < values.length(); i++) {
			String[] parts = values.getString(i).split(",");
			names.add(parts[0]);
			for (int j = 1; j < parts.length; j++) {
				amounts.add(parts[j]);
			}
		}
		JSONArray props = type.optJSONArray("Properties");
		if (props == null) {
			props = new JSONArray();
			type.put("Properties", props);
		}
		props.put(new JSONObject().put("Name", "PayCode").put("Value", String.join(";", names)));
		props.put(new JSONObject().put("Name", "SymbolicAmounts").put("Value", String.join(";", amounts)));
	}

	/**
	 * Stores a pending request. amount is what the endpoint asks for (FULL_DAY, HALF_DAY, HOURS, or
	 * null for an interval); a type "5" subtype makes it a global time-off request for the paycode
	 * the app sends as RequestSubKeyName.
	 */
	private static JSONObject make(StandInServer server, Request req, String objName, String amount) throws Exception {
		JSONObject user = req.user();
		JSONObject info = req.json(objName);
		String employeeId = info.optString("EmployeeId");
		JSONObject subtype = server.find("requestTypes", "Name", info.optString("RequestKeyName"));
		if (subtype == null) {
			throw new StandInServer.Fault(400, "Unknown request type: " + info.optString("RequestKeyName"));
		}
		boolean global = "5".equals(subtype.optString("RequestType"));
		String sub = info.optString("RequestSubKeyName", null);
		LocalDateTime start = parse(info.optString("StartDateString"));
		double duration = info.optDouble("DurationInHours", 0);
		LocalDateTime end = info.has("EndDateString") ? parse(info.getString("EndDateString"))
				: start.plusMinutes(Math.round(duration * 60));
		if (end.toLocalDate().isBefore(start.toLocalDate())) {
			throw new StandInServer.Fault(400, "The end date is before the start date.");
		}
		long days = ChronoUnit.DAYS.between(start.toLocalDate(), end.toLocalDate()) + 1;

		String type;
		double hours;
		if (amount == null) {
			type = "TimeOffIntervalRequest";
			boolean wholeDays = start.toLocalTime().equals(end.toLocalTime()) && start.getHour() == 0 && start.getMinute() == 0;
			hours = wholeDays ? 8 * days : ChronoUnit.MINUTES.between(start, end) / 60.0;
		} else if ("HOURS".equals(amount)) {
			type = global ? "GlobalTimeOffRequest" : "TimeOffHourRequest";
			hours = global ? duration * days : duration;
		} else {
			type = global ? "GlobalTimeOffRequest" : "TimeOffRequest";
			hours = ("HALF_DAY".equals(amount) ? 4 : 8) * days;
		}

		JSONArray summary = new JSONArray().put(property("SubtypeName", subtype.getString("Name")));
		if (global) {
			summary.put(property("Paycode", sub)).put(property("SymbolicAmount", amount));
		} else if (sub != null) {
			summary.put(property("Reason", sub));
		}
		if (duration > 0) {
			summary.put(property("Duration", String.format(Locale.US, "%.2f", duration)));
		}

		JSONArray requests = server.list("requests");
		int id = 1;
		for (int i = 0; i < requests.length(); i++) {
			id = Math.max(id, requests.getJSONObject(i).getInt("Id") + 1);
		}
		String created = LocalDateTime.now().withNano(0).format(OUT);
		JSONObject request = new JSONObject().put("Id", id).put("EmployeeId", employeeId).put("Type", type)
				.put("Status", "Pending").put("StartDateString", start.format(OUT)).put("EndDateString", end.format(OUT))
				.put("DateString", created).put("SummaryValues", summary)
				.put("Comments", info.optJSONArray("Comments") == null ? new JSONArray() : info.getJSONArray("Comments"))
				.put("Hours", hours).put("PayCode", global ? sub : payCodeOf(subtype));
		synchronized (server) {
			requests.put(request);
			server.list("events").put(new JSONObject().put("employeeId", employeeId).put("date", created)
					.put("type", type).put("requestId", id).put("status", "Pending").put("by", user.optString("employeeId")));
		}
		return new JSONObject().put("Id", id);
	}

	/** The hours the employee's pending and approved requests take from the accrual. */
	private static double taken(StandInServer server, String employeeId, String payCode) throws Exception {
		double hours = 0;
		JSONArray requests = server.list("requests");
		for (int i = 0; i < requests.length(); i++) {
			JSONObject r = requests.getJSONObject(i);
			String status = r.optString("Status");
			if (employeeId.equals(r.optString("EmployeeId")) && payCode.equals(r.optString("PayCode"))
					&& (status.equals("Pending") || status.equals("Approved"))) {
				hours += r.optDouble("Hours", 0);
			}
		}
		return hours;
	}

	private static String payCodeOf(JSONObject subtype) throws Exception {
		JSONArray props = subtype.optJSONArray("Properties");
		for (int i = 0; props != null && i < props.length(); i++) {
			if ("PayCode".equals(props.getJSONObject(i).optString("Name"))) {
				return props.getJSONObject(i).optString("Value");
			}
		}
		return "";
	}

	private static JSONObject property(String name, String value) throws Exception {
		return new JSONObject().put("Name", name).put("Value", value);
	}

	/** "yyyy-MM-dd" (start of the day) or "yyyy-MM-ddTHH:mm"; a missing date is a fault. */
	private static LocalDateTime parse(String s) throws StandInServer.Fault {
		try {
			return s.length() <= 10 ? LocalDate.parse(s).atStartOfDay() : LocalDateTime.parse(s);
		} catch (Exception e) {
			throw new StandInServer.Fault(400, "A start date and an end date are needed.");
		}
	}
}
