/*
 * Stand-in for the app's servers (config, Fuji, Harmony, Operation, external authentication, web views),
 * which can't be had here. A small HTTP server on 127.0.0.1 that does their work on its own state: lists
 * loaded from the seed files in stubs/seed/ (<name>.json, a JSON array each) and changed by the calls.
 * A seed file's TODAY, TODAY+n or TODAY-n is that date (yyyy-MM-dd) when it is read, so the seed does not age.
 * Each area of the app registers its endpoints in its own *Service class of this package.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class StandInServer {

	/** Answers one call. Returns a JSONObject, JSONArray, String (HTML) or byte[]; throws Fault to fail. */
	public interface Handler {
		Object handle(Request request) throws Exception;
	}

	/** A failed call: sent with its HTTP status and the body {"Message": message}. */
	public static class Fault extends Exception {
		final int status;

		public Fault(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	public static final String SEED_DIR = System.getProperty("standin.seed", "stubs/seed");
	/** The date-time form of the app's JSON: yyyy-MM-ddTHH:mm:ss. */
	static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	private static final Pattern TODAY = Pattern.compile("TODAY([+-]\\d+)?");

	private final HttpServer http;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final Map<String, Handler> prefixRoutes = new LinkedHashMap<String, Handler>();
	private final Map<String, JSONArray> lists = new HashMap<String, JSONArray>();
	private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();

	private StandInServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		CoreService.register(this);
		PunchService.register(this);
		TimecardService.register(this);
		RequestService.register(this);
		ApprovalService.register(this);
		ScheduleService.register(this);
		OperationService.register(this);
		MessageService.register(this);
		TabService.register(this);
		FrameworkService.register(this);
	}

	/** Starts a server on the port, 0 for a free one. */
	public static StandInServer start(int port) throws Exception {
		StandInServer server = new StandInServer(port);
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	/** http://127.0.0.1:port/ */
	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** Answers the path (without the leading "/"), e.g. "harmony/employee.svc/GetPunchStatus". */
	public void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	/** Answers every path that starts with the prefix; Request.rest holds what follows it. */
	public void routePrefix(String prefix, Handler handler) {
		prefixRoutes.put(prefix, handler);
	}

	/** The named list of the server's state, first read from stubs/seed/<name>.json (empty if none). */
	public synchronized JSONArray list(String name) {
		JSONArray list = lists.get(name);
		if (list == null) {
			File file = new File(SEED_DIR, name + ".json");
			try {
				list = file.exists() ? new JSONArray(TODAY.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
						.replaceAll(m -> LocalDate.now().plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1))).toString()))
						: new JSONArray();
			} catch (Exception e) {
				throw new IllegalStateException("Bad seed file " + file, e);
			}
			lists.put(name, list);
		}
		return list;
	}

	/** The first item of the list whose field equals the value, or null. */
	public JSONObject find(String listName, String field, Object value) {
		JSONArray list = list(listName);
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			if (item != null && String.valueOf(value).equals(item.opt(field) == null ? null : String.valueOf(item.opt(field)))) {
				return item;
			}
		}
		return null;
	}

	/** Whether the employee of that id has the user for manager. */
	public boolean manages(JSONObject user, String employeeId) {
		JSONObject employee = find("employees", "id", employeeId);
		return employee != null && user.optString("employeeId").equals(employee.optString("managerId"));
	}

	/** Whether the filter's HyperfindQuery {Name, Scope} (none: everyone) of list "hyperfinds" has the employee. */
	public boolean inHyperfind(JSONObject filter, String employeeId) throws Exception {
		JSONObject query = filter.optJSONObject("HyperfindQuery");
		JSONArray list = list("hyperfinds");
		for (int i = 0; query != null && i < list.length(); i++) {
			JSONObject h = list.getJSONObject(i);
			if (h.getString("name").equals(query.optString("Name")) && h.getString("scope").equals(query.optString("Scope"))) {
				return contains(h.getJSONArray("employees"), employeeId);
			}
		}
		return query == null;
	}

	/** Whether the array (null: none) holds the value. */
	static boolean contains(JSONArray array, String value) {
		for (int i = 0; array != null && i < array.length(); i++) {
			if (array.optString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** Opens a session for the user and returns its ticket. */
	public synchronized String openSession(JSONObject user) {
		String ticket = UUID.randomUUID().toString();
		sessions.put(ticket, user);
		return ticket;
	}

	public synchronized void endSession(String ticket) {
		sessions.remove(ticket);
	}

	public synchronized JSONObject sessionUser(String ticket) {
		return ticket == null ? null : sessions.get(ticket);
	}

	private void serve(HttpExchange exchange) {
		int status = 200;
		byte[] body;
		String type = "application/json";
		try {
			Request request = new Request(this, exchange, readAll(exchange.getRequestBody()));
			Handler handler = routes.get(request.path);
			if (handler == null) {
				for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
					if (request.path.startsWith(e.getKey())) {
						request.rest = request.path.substring(e.getKey().length());
						handler = e.getValue();
						break;
					}
				}
			}
			if (handler == null) {
				throw new Fault(404, "No such service: " + request.path);
			}
			Object result = handler.handle(request);
			if (result instanceof byte[]) {
				body = (byte[]) result;
				type = "application/octet-stream";
			} else if (result instanceof String) {
				body = ((String) result).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else {
				body = String.valueOf(result).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Fault f) {
			status = f.status;
			body = message(f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = message(String.valueOf(e));
		}
		try {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static byte[] message(String text) {
		try {
			return new JSONObject().put("Message", text).toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Runs the server until it is stopped: java standin.StandInServer [port]. */
	public static void main(String[] args) throws Exception {
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stand-in server at " + server.baseUrl() + " (config: " + server.baseUrl() + "api/url/<account>)");
	}
}
