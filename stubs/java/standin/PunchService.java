/*
 * Part of the stand-in server (see StandInServer): the endpoints of this area of the app, punches and
 * punch status (harmony/timekeeper.svc/*, harmony/labor.svc/GetLaborsByEmployee).
 *
 * State:
 * - "punches" (shared; the time card area reads and edits it): one item per punch, {employeeId, time
 *   (yyyy-MM-ddTHH:mm:ss local, or ms), direction (In or Out), labors [{Name, Value, Description, Level}],
 *   jobId, workRule, comments [{Comment, CommentNotes}], location ("lat,lon" from the GPS comment)}.
 *   An employee's punch status is the direction of their latest punch; with none, their record's status.
 * - "employees": a punch sets the employee's status to In or Out.
 * - "labors" (seed): {Name, Value, Description, Level, employees [ids]} the labours each employee may
 *   punch to; "jobs" (seed): {JobId, Description, employees [ids]}; "workRules" (seed): names;
 *   "extraPunchLabels" (seed): the labels of the extra punch comments.
 * - "events": each punch appends {employeeId, date, type "Punch", direction, by}.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

import static standin.StandInServer.OUT;

class PunchService {
	private static final String SVC = "harmony/timekeeper.svc/";

	static void register(final StandInServer server) {
		server.route(SVC + "GetPunchStatusBasic", req -> {
			String employeeId = req.employeeOf(req.json("employeeIdInfo"));
			return new JSONObject().put("GetPunchStatusBasicResult", status(server, employeeId));
		});
		server.route(SVC + "PunchWithMultiLabor", req -> {
			JSONObject info = req.json("punchWithMultiLaborInfo");
			String employeeId = req.employeeOf(info.optJSONObject("EmployeeIdInfo"));
			JSONObject punch = new JSONObject().put("employeeId", employeeId).put("time", LocalDateTime.now().withNano(0).format(OUT))
					.put("labors", info.optJSONArray("LaborList") == null ? new JSONArray() : info.getJSONArray("LaborList"))
					.put("jobId", info.optString("JobId", null)).put("workRule", info.optString("WorkRule", null));
			JSONArray comments = new JSONArray();
			JSONArray sent = info.optJSONArray("Comments");
			for (int i = 0; sent != null && i < sent.length(); i++) {
				JSONObject c = sent.getJSONObject(i);
				if ("GPS".equals(c.optString("Comment"))) {
					String[] parts = c.getString("CommentNotes").split(",");
					punch.put("location", parts[0] + "," + parts[1]);
				} else {
					comments.put(c);
				}
			}
			punch.put("comments", comments);
			synchronized (server) {
				int type = info.optInt("PunchType", -1);
				boolean in = type == 0 || (type != 1 && status(server, employeeId).getInt("Status") != 0);
				punch.put("direction", in ? "In" : "Out");
				server.list("punches").put(punch);
				server.find("employees", "id", employeeId).put("status", punch.getString("direction"));
				server.list("events").put(new JSONObject().put("employeeId", employeeId).put("date", punch.getString("time"))
						.put("type", "Punch").put("direction", punch.getString("direction")).put("by", req.user().optString("employeeId")));
			}
			return new JSONObject().put("PunchWithMultiLaborResult", status(server, employeeId));
		});
		server.route("harmony/labor.svc/GetLaborsByEmployee", req -> {
			String employeeId = req.employeeOf(req.json("info"));
			return new JSONObject().put("GetLaborsByEmployeeResult", new JSONObject().put("Labors", of(server, "labors", employeeId)));
		});
		server.route(SVC + "GetJobsByEmployeeId", req -> {
			String employeeId = req.employeeOf(req.json("getJobsByEmployeeIdInfo"));
			return new JSONObject().put("GetJobsByEmployeeIdResult", new JSONObject().put("Jobs", of(server, "jobs", employeeId)));
		});
		server.route(SVC + "GetWorkRule", req -> {
			req.user();
			return new JSONObject().put("GetWorkRuleResult", new JSONObject().put("WorkRules", server.list("workRules")));
		});
		server.route(SVC + "getEmployeeExtraPunch", req -> {
			req.employeeOf(req.json("getEmployeeExtraPunchInfo"));
			return new JSONObject().put("GetEmployeeExtraPunchResult", new JSONObject().put("Labels", server.list("extraPunchLabels")));
		});
	}

	/** The punch status the app parses: Status (0 in, 1 out, 2 unknown), DateTimeString, Location, Labors. */
	private static JSONObject status(StandInServer server, String employeeId) throws Exception {
		JSONObject last = null;
		JSONArray punches = server.list("punches");
		for (int i = 0; i < punches.length(); i++) {
			JSONObject p = punches.getJSONObject(i);
			if (employeeId.equals(p.optString("employeeId")) && (last == null || !time(p).isBefore(time(last)))) {
				last = p;
			}
		}
		JSONObject status = new JSONObject().put("Labors", new JSONArray());
		if (last == null) {
			String s = server.find("employees", "id", employeeId).optString("status");
			return status.put("Status", s.equals("In") ? 0 : s.equals("Out") ? 1 : 2);
		}
		status.put("Status", "In".equals(last.optString("direction")) ? 0 : 1).put("DateTimeString", time(last).format(OUT));
		if (last.has("location")) {
			status.put("Location", new JSONObject().put("Description", last.getString("location")));
		}
		return status.put("Labors", last.optJSONArray("labors") == null ? new JSONArray() : last.getJSONArray("labors"));
	}

	/** A punch's time, kept as yyyy-MM-ddTHH:mm:ss local or as ms. */
	static LocalDateTime time(JSONObject punch) throws Exception {
		Object t = punch.get("time");
		return t instanceof Number ? LocalDateTime.ofInstant(Instant.ofEpochMilli(((Number) t).longValue()), ZoneId.systemDefault())
				: LocalDateTime.parse(t.toString());
	}

	/** The items of the seed list that name the employee, without that field. */
	static JSONArray of(StandInServer server, String list, String employeeId) throws Exception {
		JSONArray items = server.list(list);
		JSONArray out = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = new JSONObject(items.getJSONObject(i).toString());
			if (StandInServer.contains(item.getJSONArray("employees"), employeeId)) {
				item.remove("employees");
				out.put(item);
			}
		}
		return out;
	}
}
