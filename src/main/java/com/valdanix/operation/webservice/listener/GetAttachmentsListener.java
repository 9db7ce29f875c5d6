/*
 * readResult maps each item of the reply's "data" array, in order, to one AttachmentModel, so the
 * array it returns is as long as the item list.
 */
package com.valdanix.operation.webservice.listener;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.webservices.listener.JsonResultListener;
import com.valdanix.operation.components.attachment.AttachmentModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hands an AttachmentModel[] to networkRequestSuccess. Each item of "data" carries name, fileName,
 * url (downloadable without headers) and title.
 */
public class GetAttachmentsListener extends JsonResultListener {
	public GetAttachmentsListener() {
		super(null, __.___2("Failed to parse response from server."));
	}

	@Override
	protected Object readResult(JSONObject reply) throws Exception {
		// getJSONArray throws when "data" is missing or is not an array, so the parse fails rather
		// than giving an empty result. optString lets an item with missing fields still parse.
		JSONArray items = reply.getJSONArray("data");
		AttachmentModel[] attachments = new AttachmentModel[items.length()];
		for (int i = 0; i < items.length(); i++) {
			JSONObject a = items.getJSONObject(i);
			attachments[i] = new AttachmentModel(a.optString("name"), a.optString("fileName"), a.optString("url"),
					a.optString("title"));
		}
		return attachments;
	}
}
