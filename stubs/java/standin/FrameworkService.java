/*
 * Part of the stand-in server (see StandInServer): the services of the com.welvatia framework.
 *
 * The framework names fixed https hosts: the Vortex config lookup (config.service.example) and the Refs
 * provisioning (cps.provisioning.example). startTls answers them on 127.0.0.1:443 (a run points their names
 * at 127.0.0.1 with jdk.net.hosts.file) with this server's own self-signed certificate, which register makes
 * with keytool into the key store the run trusts (javax.net.ssl.trustStore, javax.net.ssl.trustStorePassword).
 * Each https call goes on to this server under its host's folder: config.service.example to the root
 * (CoreService's config lookup api/url/), cps.provisioning.example to cps/.
 *
 * cps/data/cps/v1-alpha1/provisions/<account>  {"data":{"refsUrl": base + "refs/<customer>"}} (list customers)
 * refs/<customer>/data/login         form loginName, password of a user of that customer; the cookie RefsSession
 *                                    holds the session it opens
 * refs/<customer>/data/getSiteData   that session's sites: {"defaultSiteId", "sites":[{siteId, nativeId, server}]}
 *                                    (list "sites": customer, siteId, nativeId, server, isDefault)
 * harmony/frame/navigation,          the nav items of the tabbed shell after a Vortex or a Refs sign-in
 * refs/<customer>/frame/navigation   (TabActivity loads them with no session):
 *                                    the web tabs of TabService's list "tabs" (title, page, badge, text) in its
 *                                    form, with its icons (webviews/icons/) and the pages below
 * frame/pages/<page>                 the tab's page (HTML), linking to the other tabs' pages
 */
package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FrameworkService {

	static void register(final StandInServer server) throws Exception {
		makeKeyStore();
		server.routePrefix("cps/data/cps/v1-alpha1/provisions/", req -> {
			JSONObject customer = server.find("customers", "account", req.rest);
			if (customer == null) {
				throw new StandInServer.Fault(404, "Unknown customer: " + req.rest);
			}
			return new JSONObject().put("data", new JSONObject().put("refsUrl", server.baseUrl() + "refs/" + customer.getString("customer")));
		});
		server.routePrefix("refs/", req -> {
			String customer = req.rest.substring(0, req.rest.indexOf('/'));
			if (req.rest.endsWith("/data/login")) {
				Map<String, String> form = Request.fields(req.text());
				JSONObject user = server.find("users", "userName", form.get("loginName"));
				if (user == null || !user.getString("customer").equals(customer) || !user.getString("password").equals(form.get("password"))) {
					throw new StandInServer.Fault(401, "Login Failed: the user name or password is not correct.");
				}
				req.setCookie("RefsSession", server.openSession(user));
				return new JSONObject().put("fullName", user.getString("fullName"));
			}
			if (req.rest.endsWith("/frame/navigation")) {
				return TabService.navigation(server, "frame/pages/");
			}
			JSONObject user = server.sessionUser(req.cookie("RefsSession"));
			if (user == null || !req.rest.endsWith("/data/getSiteData")) {
				throw new StandInServer.Fault(401, "Not signed in.");
			}
			JSONObject data = new JSONObject().put("sites", new JSONArray());
			JSONArray sites = server.list("sites");
			for (int i = 0; i < sites.length(); i++) {
				JSONObject site = sites.getJSONObject(i);
				if (site.getString("customer").equals(user.getString("customer"))) {
					data.getJSONArray("sites").put(site);
					if (site.optBoolean("isDefault")) {
						data.put("defaultSiteId", site.getString("siteId"));
					}
				}
			}
			return data;
		});
		server.route("harmony/frame/navigation", req -> TabService.navigation(server, "frame/pages/"));
		server.routePrefix("frame/pages/", req -> {
			JSONObject tab = server.find("tabs", "page", req.rest);
			if (tab == null) {
				throw new StandInServer.Fault(404, "No such page: " + req.rest);
			}
			StringBuilder html = new StringBuilder("<html><head><title>" + tab.getString("title") + "</title></head><body><h1>"
					+ tab.getString("title") + "</h1><p>" + tab.optString("text") + "</p>");
			JSONArray tabs = server.list("tabs");
			for (int i = 0; i < tabs.length(); i++) {
				JSONObject other = tabs.getJSONObject(i);
				if (other != tab) {
					html.append("<p><a href=\"").append(server.baseUrl()).append("frame/pages/").append(other.getString("page")).append("\">")
							.append(other.getString("title")).append("</a></p>");
				}
			}
			return html.append("</body></html>").toString();
		});
	}

	/** Makes the server's self-signed certificate in the key store the run trusts, when the run names one not yet made. */
	private static void makeKeyStore() throws Exception {
		String path = System.getProperty("javax.net.ssl.trustStore");
		if (path == null || new File(path).exists()) {
			return;
		}
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", path,
				"-storetype", "PKCS12", "-storepass", System.getProperty("javax.net.ssl.trustStorePassword"), "-alias", "standin",
				"-keyalg", "EC", "-dname", "CN=standin", "-validity", "3650",
				"-ext", "SAN=dns:config.service.example,dns:cps.provisioning.example").inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IllegalStateException("keytool could not make " + path);
		}
	}

	/** Answers the framework's fixed https hosts on 127.0.0.1:443 for the server; stop it with stop(0). */
	public static HttpsServer startTls(final StandInServer server) throws Exception {
		final Map<String, String> folders = new HashMap<String, String>();
		folders.put("config.service.example", "");
		folders.put("cps.provisioning.example", "cps/");
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", exchange -> {
			String host = exchange.getRequestHeaders().getFirst("Host").split(":")[0];
			HttpURLConnection call = (HttpURLConnection) new URL(server.baseUrl() + folders.get(host)
					+ exchange.getRequestURI().toString().substring(1)).openConnection();
			int status = call.getResponseCode();
			InputStream in = status < 400 ? call.getInputStream() : call.getErrorStream();
			byte[] body = in == null ? new byte[0] : in.readAllBytes();
			exchange.getResponseHeaders().set("Content-Type", call.getContentType());
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		https.start();
		return https;
	}
}
