/*
 * Part of the stand-in server (see StandInServer): the main tab screen's web tabs.
 *
 * harmony/tabs/navigation  (the login's TabsUrl) the items of list "tabs" (title, page, badge, color):
 *                          {"items":[{"title","badge","links":[{"rel":"screen","href"},
 *                          {"rel":"android-icon-<dpi>-<selected|unselected>","href"}]}]}
 * webviews/icons/<page>-<state>.png  a tab's icon: a square of its colour, darker when selected
 * webviews/<page>          a web page: a tab of "tabs" or an employee tab of "webtabs" (label, path). It
 *                          echoes the cookies the app sets (VC_SessionId, VC_Platform, VC_SelectedFilter);
 *                          without a live VC_SessionId its title is "Unauthorized".
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;

import javax.imageio.ImageIO;

class TabService {

	private static final String[] DPIS = {"ldpi", "mdpi", "hdpi", "xhdpi"};

	static void register(final StandInServer server) {
		server.route("harmony/tabs/navigation", req -> {
			req.user();
			return navigation(server, "webviews/");
		});
		server.routePrefix("webviews/", req -> {
			if (req.rest.startsWith("icons/")) {
				String name = req.rest.substring("icons/".length()).replace(".png", "");
				JSONObject tab = server.find("tabs", "page", name.substring(0, name.lastIndexOf('-')));
				if (tab == null) {
					throw new StandInServer.Fault(404, "No such icon: " + req.rest);
				}
				Color color = Color.decode(tab.getString("color"));
				return png(name.endsWith("-selected") ? color.darker() : color);
			}
			JSONObject tab = server.find("tabs", "page", req.rest);
			JSONObject empTab = server.find("webtabs", "path", req.rest);
			if (tab == null && empTab == null) {
				throw new StandInServer.Fault(404, "No such page: " + req.rest);
			}
			String title = tab != null ? tab.getString("title") : empTab.getString("label");
			JSONObject user = server.sessionUser(req.cookie("VC_SessionId"));
			if (user == null) {
				return page("Unauthorized", "<p>Sign in to see this page.</p>");
			}
			String filter = req.cookie("VC_SelectedFilter");
			return page(title, "<p>" + (tab != null ? tab.optString("text") : "") + "</p><p>Signed in as " + user.getString("fullName")
					+ " on " + req.cookie("VC_Platform") + "</p><p>Filter: "
					+ (filter == null ? "none" : URLDecoder.decode(filter, "UTF-8")) + "</p>");
		});
	}

	/** The items of list "tabs" with their icons (webviews/icons/); a tab's screen is its page under the folder. */
	static JSONObject navigation(StandInServer server, String folder) throws Exception {
		String web = server.baseUrl() + "webviews/";
		JSONArray items = new JSONArray();
		JSONArray tabs = server.list("tabs");
		for (int i = 0; i < tabs.length(); i++) {
			JSONObject t = tabs.getJSONObject(i);
			String page = t.getString("page");
			JSONArray links = new JSONArray().put(new JSONObject().put("rel", "screen").put("href", server.baseUrl() + folder + page));
			for (String dpi : DPIS) {
				for (String state : new String[] {"selected", "unselected"}) {
					links.put(new JSONObject().put("rel", "android-icon-" + dpi + "-" + state)
							.put("href", web + "icons/" + page + "-" + state + ".png"));
				}
			}
			items.put(new JSONObject().put("title", t.getString("title")).put("badge", String.valueOf(t.optInt("badge")))
					.put("links", links));
		}
		return new JSONObject().put("items", items);
	}

	private static String page(String title, String body) {
		return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
	}

	private static byte[] png(Color color) throws Exception {
		BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 32; x++) {
			for (int y = 0; y < 32; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
