/*
 * Merges a request's detail reply into an ApprovalModal the caller already holds, instead of
 * building a new object. It then fires success with null, so the caller reads the updated approval
 * itself. Properties are merged without overwriting existing ones, and a non-empty comment list is
 * handed to the approval in one call.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.model.Comment;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads GetRequestDetailResult {Properties [{Name, Value}], Comments [{Comment, CommentNotes}]} into the
 * approval: properties it does not have yet are added and the comments replace its own. Fires
 * success(null).
 */
public class GetRequestDetailListener extends ManagerConnectListener {

	/**
	 * Changed in place by handleNetworkResult; the caller keeps this same reference to see the
	 * merged data.
	 */
	private ApprovalModal approval;

	public GetRequestDetailListener(ApprovalModal approval, Object activity) {
		super(activity);
		this.approval = approval;
	}

	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result)) {
			return true;
		}
		// No null or empty check comes before the cast, so such a body throws into the catch and
		// fires the get-response failure.
		try {
			JSONObject detail = new JSONObject(new String((byte[]) result)).getJSONObject("GetRequestDetailResult");
			JSONArray props = detail.optJSONArray("Properties");
			// A missing Properties array gives null and the loop never runs. A name the approval
			// already has keeps its existing value. Properties added before a later exception stay
			// on the approval.
			for (int i = 0; props != null && i < props.length(); i++) {
				JSONObject p = props.getJSONObject(i);
				if (approval.getProperty(p.getString("Name")) == null)
					approval.addProperty(p.getString("Name"), p.getString("Value"));
			}
			JSONArray comments = detail.optJSONArray("Comments");
			// An absent or empty Comments array leaves the approval's comments untouched.
			if (comments != null && comments.length() > 0) {
				Vector v = new Vector();
				for (int i = 0; i < comments.length(); i++) {
					JSONObject c = comments.getJSONObject(i);
					v.addElement(new Comment(c.optString("Comment"), c.optString("CommentNotes")));
				}
				approval.addComments(v);
			}
		} catch (Exception e) {
			e.printStackTrace();
			fireNetworkRequestFail(new Exception(__.___2("Failed to get response from server.")));
			return false;
		}
		fireNetworkRequestSuccess(null);
		return true;
	}
}
