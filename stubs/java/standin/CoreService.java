/*
 * Part of the stand-in server (see StandInServer): the config lookup, sign-in, account selection, change
 * password, external authentication and log-out.
 *
 * State: "users" {userName, password, employeeId, fullName, customer, features, permissions, accounts
 * ["id=name"], employeeByAccount {account id or company token: employeeId}}; the account or company chosen
 * sets the user's employeeId, and external authentication keeps the company tokens it gave in authTokens.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

class CoreService {

	static void register(final StandInServer server) {
		server.routePrefix("api/url/", req -> {
			// req.rest is the path after the prefix, so "api/url/acme" looks up the customer whose
			// account is "acme".
			JSONObject customer = server.find("customers", "account", req.rest);
			if (customer == null) {
				throw new StandInServer.Fault(404, "Unknown account: " + req.rest);
			}
			String base = server.baseUrl();
			// Every service URL comes from this server's base URL, so the app calls back here for
			// everything; ExternalAuthentication is "" unless the customer's externalAuth is true.
			return new JSONObject().put("Customer", customer.getString("customer"))
					.put("Fuji", base + "fuji/").put("Harmony", base + "harmony/").put("Operations", base + "operation/")
					.put("ExternalAuthentication", customer.optBoolean("externalAuth") ? base + "auth/authenticate" : "")
					.put("Webviews", base + "webviews/");
		});
		server.route("fuji/Membership.svc/LogIn", req -> {
			JSONObject info = req.json("logInInfo");
			JSONObject user = server.find("users", "userName", info.optString("Username"));
			String token = info.optString("AuthToken", null);
			// When an AuthToken is sent, the password is not checked at all; the token must be
			// among the authTokens that auth/authenticate stored for this user.
			if (user == null || !(token == null ? user.getString("password").equals(info.optString("Password"))
					: StandInServer.contains(user.optJSONArray("authTokens"), token))) {
				throw new StandInServer.Fault(401, "Login Failed: the user name or password is not correct.");
			}
			if (token != null) {
				// The company token also keys employeeByAccount; a token with no entry there makes
				// getString throw.
				user.put("employeeId", user.getJSONObject("employeeByAccount").getString(token));
			}
			// LogIn opens a new session, while SelectAccount reuses the ticket from the SessionId
			// header.
			return new JSONObject().put("LogInResult", loginResult(server, user, server.openSession(user)));
		});
		server.route("fuji/Membership.svc/SelectAccount", req -> {
			JSONObject user = req.user();
			String account = req.json("selectAccountInfo").optString("AccountId");
			if (!hasAccount(user, account)) {
				throw new StandInServer.Fault(400, "The account " + account + " is not available to this user.");
			}
			// This changes the shared user object, so later replies for the same user report the
			// chosen account's employee.
			user.put("employeeId", user.getJSONObject("employeeByAccount").getString(account));
			JSONObject result = loginResult(server, user, req.header("SessionId"));
			// This replaces the LookupData that loginResult built, leaving out the Accounts entry
			// (withAccounts is false).
			result.put("LookupData", lookupData(server, user, false));
			return new JSONObject().put("SelectAccountResult", result);
		});
		server.route("fuji/Membership.svc/ChangePassword", req -> {
			JSONObject user = req.user();
			JSONObject info = req.json("changePasswordInfo");
			String message = null;
			// The old password is checked first, then the length: "abc" is refused. A null result
			// means the change was made.
			if (!user.getString("password").equals(info.optString("OldPassword"))) {
				message = "The current password is not correct.";
			} else if (info.optString("NewPassword").length() < 4) {
				message = "The new password must have at least 4 characters.";
			} else {
				user.put("password", info.getString("NewPassword"));
			}
			return new JSONObject().put("ChangePasswordResult", message == null ? JSONObject.NULL : message);
		});
		server.route("auth/authenticate", req -> {
			JSONObject body = req.json();
			JSONObject user = server.find("users", "userName", body.optString("UserName"));
			if (user == null || !user.getString("password").equals(body.optString("Password"))) {
				throw new StandInServer.Fault(401, "Login Failed: the user name or password is not correct.");
			}
			JSONObject customer = server.find("customers", "customer", user.getString("customer"));
			JSONArray companies = customer.optJSONArray("companies");
			JSONArray tokens = new JSONArray();
			for (int i = 0; i < companies.length(); i++) {
				tokens.put(companies.getJSONObject(i).getString("CompanyToken"));
			}
			// A later call overwrites the tokens from an earlier one.
			user.put("authTokens", tokens);
			// The expiry is one hour ahead, in the "/Date(millis-0000)/" form.
			long expires = System.currentTimeMillis() + 3600000L;
			return new JSONObject().put("ExpirationDate", "/Date(" + expires + "-0000)/").put("Companies", companies);
		});
		server.route("harmony/System.svc/LogOut", req -> {
			req.user();
			server.endSession(req.header("SessionId"));
			return new JSONObject().put("LogOutResult", JSONObject.NULL);
		});
	}

	private static boolean hasAccount(JSONObject user, String account) throws Exception {
		JSONArray accounts = user.optJSONArray("accounts");
		for (int i = 0; accounts != null && i < accounts.length(); i++) {
			// Accounts are stored as "id=name", so the prefix test lets "1" match "1=Main" but not
			// "12=Other".
			if (accounts.getString(i).startsWith(account + "=")) {
				return true;
			}
		}
		return false;
	}

	/** The LogInResult the app parses: who signed in, what they may do, the settings and lookup data. */
	static JSONObject loginResult(StandInServer server, JSONObject user, String ticket) throws Exception {
		// employee is null when the user has no employeeId; FullName then falls back to the user's
		// fullName and ContextData to "".
		JSONObject employee = server.find("employees", "id", user.optString("employeeId"));
		JSONObject customer = server.find("customers", "customer", user.getString("customer"));
		// A customer's own "settings" replace the values of the seed's settings.
		JSONObject own = customer.has("settings") ? customer.getJSONObject("settings") : new JSONObject();
		JSONArray settings = new JSONArray();
		JSONArray seedSettings = server.list("settings");
		for (int i = 0; i < seedSettings.length(); i++) {
			JSONObject s = seedSettings.getJSONObject(i);
			// A seed setting with key A and value 1 and customer settings {"A":"2"} give "A|2";
			// keys found only in the customer's settings are not sent.
			settings.put(s.getString("key") + "|" + own.optString(s.getString("key"), s.getString("value")));
		}
		return new JSONObject().put("FullName", employee == null ? user.getString("fullName") : employee.getString("name"))
				.put("SessionTicket", ticket)
				.put("EmployeeId", user.has("employeeId") ? user.getString("employeeId") : JSONObject.NULL)
				.put("CustomerDetails", new JSONObject().put("CustomerId", customer.getInt("customerId")))
				.put("SettingSeparator", "|").put("Settings", settings)
				.put("AuthorizationSet", user.optJSONArray("features"))
				.put("PermissionsInBinary", user.getString("permissions"))
				.put("ContextData", employee == null ? "" : employee.optString("contextData"))
				.put("TabsUrl", "/tabs/navigation")
				.put("LookupData", lookupData(server, user, true));
	}

	private static JSONArray lookupData(StandInServer server, JSONObject user, boolean withAccounts) throws Exception {
		// The copy made through toString keeps the puts below out of the server's own "lookup"
		// list.
		JSONArray lookup = new JSONArray(server.list("lookup").toString());
		JSONArray accounts = user.optJSONArray("accounts");
		if (withAccounts && accounts != null && accounts.length() > 0) {
			lookup.put(new JSONObject().put("Name", "Accounts").put("Values", accounts));
		}
		JSONArray messages = server.list("messages");
		for (int i = 0; i < messages.length(); i++) {
			JSONObject m = messages.getJSONObject(i);
			if (m.optString("employeeId").equals(user.optString("employeeId")) && !m.optBoolean("read")) {
				// One unread message for the user's employee is enough; the break stops a second
				// HasMessagesToRead entry.
				lookup.put(new JSONObject().put("Name", "HasMessagesToRead").put("Values", new JSONArray()));
				break;
			}
		}
		JSONArray webTabs = server.list("webtabs");
		if (webTabs.length() > 0) {
			JSONArray values = new JSONArray();
			for (int i = 0; i < webTabs.length(); i++) {
				JSONObject t = webTabs.getJSONObject(i);
				// A label "Help" with path "help.html" gives "Help=" followed by the base URL and
				// "webviews/help.html".
				values.put(t.getString("label") + "=" + server.baseUrl() + "webviews/" + t.getString("path"));
			}
			lookup.put(new JSONObject().put("Name", "Tabs").put("Values", values));
		}
		return lookup;
	}
}
