package com.valdanix.operation.webservice.listener;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;
import com.valdanix.operation.components.attachment.AttachmentModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hands an AttachmentModel[] to networkRequestSuccess. Each item of "data" carries name, fileName,
 * url (downloadable without headers) and title.
 */
public class GetAttachmentsListener extends ManagerConnectListener {
	public GetAttachmentsListener() {
		super();
	}

	@Override
	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result)) {
			return true;
		}
		try {
			JSONArray items = new JSONObject(new String((byte[]) result)).getJSONArray("data");
			AttachmentModel[] attachments = new AttachmentModel[items.length()];
			for (int i = 0; i < items.length(); i++) {
				JSONObject a = items.getJSONObject(i);
				attachments[i] = new AttachmentModel(a.optString("name"), a.optString("fileName"), a.optString("url"),
						a.optString("title"));
			}
			fireNetworkRequestSuccess(attachments);
		} catch (Exception e) {
			e.printStackTrace();
			fireNetworkRequestFail(new Exception(__.___2("Failed to parse response from server.")));
			return false;
		}
		return true;
	}
}
