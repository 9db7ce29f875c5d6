/*
 * Part of the stand-in server (see StandInServer): one call as a handler sees it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Request {
	public final StandInServer server;
	/** The path without the leading "/" or the query. */
	public final String path;
	/** With a prefix route: what follows the prefix. */
	public String rest;
	public final Map<String, String> query = new HashMap<String, String>();
	public final byte[] raw;
	private final HttpExchange exchange;

	Request(StandInServer server, HttpExchange exchange, byte[] raw) throws Exception {
		this.server = server;
		this.exchange = exchange;
		this.raw = raw;
		path = exchange.getRequestURI().getPath().substring(1);
		String q = exchange.getRequestURI().getRawQuery();
		if (q != null) {
			query.putAll(fields(q));
		}
	}

	/** The fields of a query or form body, "a=1&b=2", decoded. */
	static Map<String, String> fields(String text) throws Exception {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			String[] kv = pair.split("=", 2);
			fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return fields;
	}

	public String header(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}

	public String text() {
		return new String(raw, StandardCharsets.UTF_8);
	}

	/** The JSON body; an empty body gives an empty object. */
	public JSONObject json() throws Exception {
		String text = text().trim();
		return text.length() == 0 ? new JSONObject() : new JSONObject(text);
	}

	/** The JSON body's object under the name, as the app wraps it: {"<name>": {...}}. */
	public JSONObject json(String name) throws Exception {
		JSONObject body = json();
		JSONObject inner = body.optJSONObject(name);
		return inner == null ? body : inner;
	}

	/** The signed-in user of the SessionId header; an unknown or ended session fails as expired. */
	public JSONObject user() throws StandInServer.Fault {
		JSONObject user = server.sessionUser(header("SessionId"));
		if (user == null) {
			throw new StandInServer.Fault(401, "Your session has expired. Please log in again.");
		}
		return user;
	}

	/** The EmployeeId of info (null: none), which must be the user's own employee or one the user manages. */
	public String employeeOf(JSONObject info) throws StandInServer.Fault {
		JSONObject user = user();
		String employeeId = info == null ? "" : info.optString("EmployeeId");
		if (server.find("employees", "id", employeeId) == null) {
			throw new StandInServer.Fault(404, "Unknown employee: " + employeeId);
		}
		if (!employeeId.equals(user.optString("employeeId")) && !server.manages(user, employeeId)) {
			throw new StandInServer.Fault(403, "You may not act for employee " + employeeId + ".");
		}
		return employeeId;
	}

	/** Sets the cookie (path /) on the reply. */
	public void setCookie(String name, String value) {
		exchange.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/");
	}

	/** The cookie's value, or null. */
	public String cookie(String name) {
		String cookies = header("Cookie");
		if (cookies != null) {
			for (String c : cookies.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv[0].equals(name) && kv.length > 1) {
					return kv[1];
				}
			}
		}
		return null;
	}
}
