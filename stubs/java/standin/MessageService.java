/*
 * Part of the stand-in server (see StandInServer): messages, the manager's workfeed and contact us.
 *
 * State:
 * - "messages" {id, employeeId, subject, body (HTML), skipsLeft, confirmRequired, read}: a user's messages.
 *   The login's HasMessagesToRead says whether one of the user's is unread.
 * - "events" {employeeId, date "yyyy-MM-dd'T'HH:mm:ss" (or daysAgo), type, ...}: what the other areas
 *   record (punches, requests, approvals, sign-offs, swaps); a "Message" event carries subject and html.
 *   A workfeed item's id is its place in the list, counted from 1.
 * - "contactus" {customer, category, name, phone, fax, hours[]}: the offices a customer's users can call.
 *
 * harmony/employee.svc/GetMessages     {"getMessagesInfo":{IncludeRead}} -> the user's unread (or all)
 *                                      messages {"GetMessagesResult":[{Id, Subject, Body, RequiresConfirmation,
 *                                      RemainingSkips, IsRead}]}
 * harmony/employee.svc/ReadMessage     {"readMessageInfo":{MessageId, Confirmed}}: a confirm reads the message;
 *                                      a skip uses one of its skips (a message that needs no confirming is
 *                                      then read); with none left the skip fails
 * harmony/manager.svc/GetWorkfeed      {"workfeedInfo":{StartDate, EndDate "/Date(ms)/", EmployeeId?, HyperfindQuery?}} -> the
 *                                      events of the manager's employees (or that one) in the range, newest
 *                                      first: {"GetWorkfeedResult":[{Id, EmployeeId, Name, DisplayText,
 *                                      Date "/Date(ms-0000)/", EventLink, ContactDetails [{Type, Value}] or null}]}
 * harmony/manager.svc/GetWorkfeedDetailsById {"workfeedDetailsInfo":{WorkfeedId}} -> the item's HTML
 * harmony/employee.svc/GetContactUsInfo -> {"GetContactUsInfoResult":[{Category, Name, Phone, Fax,
 *                                      BusinessHours []}]} of the user's customer, by category
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class MessageService {

	static void register(final StandInServer server) {
		server.route("harmony/employee.svc/GetMessages", req -> {
			JSONObject user = req.user();
			boolean includeRead = req.json("getMessagesInfo").optBoolean("IncludeRead");
			JSONArray result = new JSONArray();
			JSONArray messages = server.list("messages");
			for (int i = 0; i < messages.length(); i++) {
				JSONObject m = messages.getJSONObject(i);
				if (m.optString("employeeId").equals(user.optString("employeeId")) && (includeRead || !m.optBoolean("read"))) {
					result.put(new JSONObject().put("Id", m.getString("id")).put("Subject", m.getString("subject"))
							.put("Body", m.getString("body")).put("RequiresConfirmation", m.optBoolean("confirmRequired"))
							.put("RemainingSkips", m.optInt("skipsLeft")).put("IsRead", m.optBoolean("read")));
				}
			}
			return new JSONObject().put("GetMessagesResult", result);
		});
		server.route("harmony/employee.svc/ReadMessage", req -> {
			JSONObject user = req.user();
			JSONObject info = req.json("readMessageInfo");
			JSONObject m = server.find("messages", "id", info.optString("MessageId"));
			if (m == null || !m.optString("employeeId").equals(user.optString("employeeId"))) {
				throw new StandInServer.Fault(404, "No such message: " + info.optString("MessageId"));
			}
			synchronized (server) {
				if (info.optBoolean("Confirmed")) {
					m.put("read", true);
				} else if (m.optInt("skipsLeft") <= 0) {
					throw new StandInServer.Fault(400, "This message can no longer be skipped.");
				} else {
					m.put("skipsLeft", m.optInt("skipsLeft") - 1);
					if (!m.optBoolean("confirmRequired")) {
						m.put("read", true);
					}
				}
			}
			return new JSONObject().put("ReadMessageResult", true);
		});
		server.route("harmony/manager.svc/GetWorkfeed", req -> {
			JSONObject manager = req.user();
			JSONObject info = req.json("workfeedInfo");
			long start = dotNetMillis(info.getString("StartDate"));
			long end = dotNetMillis(info.getString("EndDate"));
			String only = info.optString("EmployeeId", null);
			JSONArray events = server.list("events");
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (int i = 0; i < events.length(); i++) {
				JSONObject e = events.getJSONObject(i);
				JSONObject employee = server.find("employees", "id", e.optString("employeeId"));
				long when = millis(e);
				if (server.manages(manager, e.optString("employeeId")) && server.inHyperfind(info, e.optString("employeeId"))
						&& (only == null || only.equals(employee.getString("id"))) && when >= start && when <= end) {
					items.add(item(i + 1, e, employee, when));
				}
			}
			items.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("when")).reversed());
			JSONArray result = new JSONArray();
			for (JSONObject o : items) {
				o.remove("when");
				result.put(o);
			}
			return new JSONObject().put("GetWorkfeedResult", result);
		});
		server.route("harmony/manager.svc/GetWorkfeedDetailsById", req -> {
			JSONObject manager = req.user();
			int id = req.json("workfeedDetailsInfo").optInt("WorkfeedId");
			JSONArray events = server.list("events");
			JSONObject e = id >= 1 && id <= events.length() ? events.getJSONObject(id - 1) : null;
			JSONObject employee = e == null ? null : server.find("employees", "id", e.optString("employeeId"));
			if (employee == null || !server.manages(manager, employee.getString("id"))) {
				throw new StandInServer.Fault(404, "No such workfeed item: " + id);
			}
			String html = e.has("html") ? e.getString("html")
					: "<p>" + describe(e) + "</p><p>" + employee.getString("name") + ", " + e.optString("date") + "</p>";
			return new JSONObject().put("GetWorkfeedDetailsByIdResult", "<html><body><h2>" + e.optString("subject", e.getString("type"))
					+ "</h2>" + html + "</body></html>");
		});
		server.route("harmony/employee.svc/GetContactUsInfo", req -> {
			JSONObject user = req.user();
			List<JSONObject> contacts = new ArrayList<JSONObject>();
			JSONArray all = server.list("contactus");
			for (int i = 0; i < all.length(); i++) {
				JSONObject c = all.getJSONObject(i);
				if (c.getString("customer").equals(user.getString("customer"))) {
					contacts.add(new JSONObject().put("Category", c.getString("category")).put("Name", c.getString("name"))
							.put("Phone", c.optString("phone")).put("Fax", c.optString("fax"))
							.put("BusinessHours", c.optJSONArray("hours") == null ? new JSONArray() : c.getJSONArray("hours")));
				}
			}
			contacts.sort(Comparator.comparing((JSONObject o) -> o.optString("Category")));
			return new JSONObject().put("GetContactUsInfoResult", new JSONArray(contacts));
		});
	}

	/** A workfeed item: a message opens its HTML, a request its approval, anything else the time card. */
	private static JSONObject item(int id, JSONObject e, JSONObject employee, long when) throws Exception {
		String type = e.getString("type");
		String link = type.equals("Message") ? "MessageDetails" : e.has("requestId") ? "Approval" : "Timecard";
		JSONArray details = ApprovalService.contacts(employee);
		return new JSONObject().put("Id", id).put("EmployeeId", employee.getString("id")).put("Name", employee.getString("name"))
				.put("DisplayText", employee.getString("name") + ": " + describe(e)).put("Date", "/Date(" + when + "-0000)/")
				.put("EventLink", link).put("ContactDetails", details.length() == 0 ? JSONObject.NULL : details).put("when", when);
	}

	/** "Punch In", "Time Off Request (Pending)", "Sign Off", the subject of a message. */
	private static String describe(JSONObject e) throws Exception {
		if (e.has("subject")) {
			return e.getString("subject");
		}
		String text = e.getString("type").replaceAll("([a-z])([A-Z])", "$1 $2");
		if (e.has("direction")) {
			text += " " + e.getString("direction");
		}
		if (e.has("status")) {
			text += " (" + e.getString("status") + ")";
		}
		return text;
	}

	private static long millis(JSONObject e) throws Exception {
		LocalDateTime date = e.has("date") ? LocalDateTime.parse(e.getString("date"))
				: LocalDateTime.now().minusDays(e.optInt("daysAgo")).withHour(9).withMinute(0).withSecond(0).withNano(0);
		return date.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/** "/Date(1700000000000)/" or with an offset "/Date(1700000000000-0500)/". */
	static long dotNetMillis(String date) {
		return Long.parseLong(date.replaceAll("^/Date\\((-?\\d+).*$", "$1"));
	}
}
