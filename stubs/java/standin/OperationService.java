/*
 * Part of the stand-in server (see StandInServer): the endpoints of this area of the app, operations
 * (tasks), their surveys, attachments, uploads and locations, and the forms library (operation/*).
 *
 * State:
 * - "operations" (seed): one operation instance each, {instanceId, operationId, title, inboxId (0 =
 *   personal), recipientName, employeeIds [who receive it], priorityId, status (10 unread, 15 modified,
 *   20 read), dueDays (days from today) and dueTime ("HH:mm") of its expiry, components [{type Survey,
 *   Attachments, Upload or Gps, displayName}]}. Marking it complete sets completed (and drops it from
 *   the inbox), answering its survey sets status 15, a location sets gps {latitude, longitude}.
 * - "surveys" (seed): {operationId or formId, definition} (definition as the app parses it).
 * - "surveyAnswers": {operationId, employeeId, data} the saved answers of an operation's survey.
 * - "forms" (seed): {id, name, components}; "formDocuments": {documentId, formId, employeeId, data
 *   (answers), gps} one per document the app creates.
 * - "attachments" (seed, uploads add to it): {id, form (true: of a form document), instanceId (the
 *   operation instance or document), name, fileName, title, and content (text) or base64 (bytes)}.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Base64;

class OperationService {
	private static final String OP = "operation/";

	static void register(final StandInServer server) {
		server.routePrefix(OP + "operation/inbox/", req -> {
			String employeeId = req.user().optString("employeeId");
			JSONArray items = new JSONArray();
			JSONArray operations = server.list("operations");
			for (int i = 0; i < operations.length(); i++) {
				JSONObject o = operations.getJSONObject(i);
				if (!o.optBoolean("completed") && StandInServer.contains(o.optJSONArray("employeeIds"), employeeId)) {
					JSONObject item = new JSONObject(o, new String[] { "instanceId", "operationId", "title", "inboxId",
							"recipientName", "priorityId", "status", "components" });
					items.put(item.put("expiryDate", LocalDate.now().plusDays(o.optInt("dueDays"))
							.atTime(LocalTime.parse(o.optString("dueTime", "23:59"))).toString() + ":00"));
				}
			}
			return data(items);
		});
		server.routePrefix(OP + "operation/markascomplete/", req -> {
			req.user();
			JSONObject o = operation(server, req.rest.split("/")[0]);
			o.put("completed", true);
			return data("true");
		});

		// Surveys: operation/survey/Get|respond/<operationId>/<userId>, form/survey/getform/<formId>/<userId>,
		// form/survey/respond/<documentId>/<userId> (no session header; the user is in the path).
		server.routePrefix(OP + "operation/survey/Get/", req -> {
			String[] ids = req.rest.split("/");
			JSONObject survey = definition(server, "operationId", ids[0]);
			JSONObject answers = answers(server, ids[0], employee(server, ids[1]));
			if (answers != null) {
				survey.put("data", answers.get("data"));
			}
			return data(survey);
		});
		server.routePrefix(OP + "operation/survey/respond/", req -> {
			String[] ids = req.rest.split("/");
			String employeeId = employee(server, ids[1]);
			JSONObject o = server.find("operations", "operationId", ids[0]);
			if (o == null) {
				throw new StandInServer.Fault(404, "Operation not found.");
			}
			synchronized (server) {
				JSONObject answers = answers(server, ids[0], employeeId);
				if (answers == null) {
					server.list("surveyAnswers").put(answers = new JSONObject().put("operationId", ids[0]).put("employeeId", employeeId));
				}
				answers.put("data", req.json());
				o.put("status", 15);
			}
			return data("true");
		});
		server.routePrefix(OP + "form/survey/getform/", req -> {
			String[] ids = req.rest.split("/");
			employee(server, ids[1]);
			return data(definition(server, "formId", ids[0]));
		});
		server.routePrefix(OP + "form/survey/respond/", req -> {
			String[] ids = req.rest.split("/");
			employee(server, ids[1]);
			document(server, ids[0]).put("data", req.json());
			return data("true");
		});

		server.routePrefix(OP + "form/list/", req -> {
			req.user();
			return data(server.list("forms"));
		});
		server.routePrefix(OP + "form/create/", req -> {
			String employeeId = req.user().optString("employeeId");
			String formId = req.rest.split("/")[0];
			if (server.find("forms", "id", formId) == null) {
				throw new StandInServer.Fault(404, "Form not found.");
			}
			synchronized (server) {
				JSONArray docs = server.list("formDocuments");
				int documentId = 9001 + docs.length();
				docs.put(new JSONObject().put("documentId", documentId).put("formId", Integer.parseInt(formId))
						.put("employeeId", employeeId));
				return data(documentId);
			}
		});

		// Attachments, uploads and locations of an operation instance (operation/...) or a form document (form/...).
		for (final String kind : new String[] { "operation", "form" }) {
			final boolean form = kind.equals("form");
			server.routePrefix(OP + kind + "/attachments/", req -> {
				req.user();
				String instanceId = target(server, form, req.rest);
				JSONArray items = new JSONArray();
				JSONArray attachments = server.list("attachments");
				for (int i = 0; i < attachments.length(); i++) {
					JSONObject a = attachments.getJSONObject(i);
					if (a.optBoolean("form") == form && a.optString("instanceId").equals(instanceId)) {
						items.put(new JSONObject(a, new String[] { "name", "fileName", "title" })
								.put("url", server.baseUrl() + OP + "attachment/file/" + a.getInt("id") + "/" + a.getString("fileName")));
					}
				}
				return data(items);
			});
			server.routePrefix(OP + kind + "/upload/postAsBinary/", req -> {
				req.user();
				String instanceId = target(server, form, req.rest);
				String extension = req.header("FileExtension");
				if (req.raw.length == 0 || extension == null) {
					throw new StandInServer.Fault(400, "The upload has no file.");
				}
				synchronized (server) {
					JSONArray attachments = server.list("attachments");
					String name = "upload-" + (attachments.length() + 1) + "." + extension;
					attachments.put(new JSONObject().put("id", attachments.length() + 1).put("form", form)
							.put("instanceId", instanceId).put("name", name).put("fileName", name).put("title", name)
							.put("base64", Base64.getEncoder().encodeToString(req.raw)));
				}
				return data("true");
			});
			server.routePrefix(OP + kind + "/gps/", req -> {
				req.user();
				JSONObject body = req.json();
				JSONObject gps = new JSONObject().put("latitude", body.getDouble("latitude")).put("longitude", body.getDouble("longitude"));
				target(server, form, req.rest);
				(form ? document(server, req.rest) : operation(server, req.rest)).put("gps", gps);
				return data("true");
			});
		}
		server.routePrefix(OP + "attachment/file/", req -> {
			JSONObject a = server.find("attachments", "id", req.rest.split("/")[0]);
			if (a == null) {
				throw new StandInServer.Fault(404, "File not found.");
			}
			return a.has("base64") ? Base64.getDecoder().decode(a.getString("base64")) : a.optString("content").getBytes("UTF-8");
		});
	}

	private static JSONObject data(Object value) throws Exception {
		return new JSONObject().put("data", value);
	}

	/** The open operation instance. */
	private static JSONObject operation(StandInServer server, String instanceId) throws Exception {
		JSONObject o = server.find("operations", "instanceId", instanceId);
		if (o == null || o.optBoolean("completed")) {
			throw new StandInServer.Fault(404, "Operation not found.");
		}
		return o;
	}

	private static JSONObject document(StandInServer server, String documentId) throws Exception {
		JSONObject d = server.find("formDocuments", "documentId", documentId);
		if (d == null) {
			throw new StandInServer.Fault(404, "Form document not found.");
		}
		return d;
	}

	/** Checks the operation instance or form document of the path exists and returns its id. */
	private static String target(StandInServer server, boolean form, String id) throws Exception {
		return String.valueOf(form ? document(server, id).get("documentId") : operation(server, id).get("instanceId"));
	}

	/** The employee id of the path, checked against the users. */
	private static String employee(StandInServer server, String employeeId) throws Exception {
		if (server.find("users", "employeeId", employeeId) == null) {
			throw new StandInServer.Fault(404, "Unknown user.");
		}
		return employeeId;
	}

	/** {definition} of the survey, or {} when it has none. */
	private static JSONObject definition(StandInServer server, String field, String id) throws Exception {
		JSONObject survey = server.find("surveys", field, id);
		return survey == null ? new JSONObject() : new JSONObject().put("definition", survey.get("definition"));
	}

	private static JSONObject answers(StandInServer server, String operationId, String employeeId) throws Exception {
		JSONArray all = server.list("surveyAnswers");
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			if (a.getString("operationId").equals(operationId) && a.getString("employeeId").equals(employeeId)) {
				return a;
			}
		}
		return null;
	}
}
