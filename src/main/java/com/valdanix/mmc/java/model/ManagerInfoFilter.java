package com.valdanix.mmc.java.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the data of the signed-in manager's employees that the selected hyperfind finds, sent as
 * HyperfindQuery {Name, Scope "Public" or "Personal"} as HyperfindQueries named it; "(None)" sends none.
 */
public class ManagerInfoFilter implements IInfoFilter {

	public JSONObject getJsonBody() throws JSONException {
		JSONObject body = new JSONObject();
		Hyperfind selected = DataFacade.getInstance().getHyperfinds().getSelectedHyperfind();
		if (selected != null && !selected.getName().equals("(None)")) {
			body.put("HyperfindQuery", new JSONObject().put("Name", selected.getName())
					.put("Scope", selected.isPublic() ? "Public" : "Personal"));
		}
		return body;
	}
}
