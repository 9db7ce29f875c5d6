/*
 * Loads the user's messages from the GetMessages service into messages, mirrors them into one
 * string map per message for a list adapter, then notifies observers with code 0. As a singleton
 * it keeps the loaded list and selectedMessage between screens. Both lists change only when a
 * reply is read.
 */
package com.valdanix.mmc.ui.messages;

import android.app.Activity;

import com.google.inject.Singleton;
import com.redprairie.i18n.__;
import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.employee.Message;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.webservices.listener.JsonResultListener;
import com.valdanix.mmc.models.SimpleObservable;
import com.valdanix.mmc.utils.MobileConnectConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's messages, shared by the list and the details screen (selectedMessage). A load fires
 * change code 0.
 */
@Singleton
public class MessagesModel extends SimpleObservable<MessagesModel> {

	/**
	 * Cleared and refilled in reply order by each successful load.
	 */
	public List<Message> messages = new ArrayList<Message>();
	public Message selectedMessage;
	/**
	 * One row map per message, in the same order. Always the same list object, since the list's
	 * adapter keeps it.
	 */
	private final List<Map<String, String>> messagesArrayList = new ArrayList<Map<String, String>>();

	public List<? extends Map<String, ?>> getMessagesArrayList() {
		return messagesArrayList;
	}

	public void initMessagesArrayList() {
		// The subject key is a localized string resource, so any adapter reading these maps has to
		// use the same resource as its key.
		String subjectKey = MMCApplication.getInstance().getString(R.string.subject_lower_case);
		// Cleared and refilled rather than replaced, so an adapter holding this list sees the new
		// rows.
		messagesArrayList.clear();
		for (Message m : messages) {
			Map<String, String> row = new HashMap<String, String>();
			row.put(subjectKey, m.getSubject());
			row.put("id", m.getId());
			// Stored as a string because the row maps hold only strings.
			row.put("isRead", m.isRead() ? MobileConnectConstants.TRUE : "false");
			messagesArrayList.add(row);
		}
	}

	/**
	 * Loads the messages: the unread ones, or, from the dashboard, the read ones too.
	 */
	public void refresh(Activity activity, boolean isLaunchFromDashboard) {
		JsonWebServiceInfo info = new JsonWebServiceInfo(WebServiceConstants.getHarmonyURLString() + "employee.svc/GetMessages");
		info.jsonObjName = "getMessagesInfo";
		info.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		try {
			// true also asks for read messages; if the put fails the request is still sent,
			// without the flag.
			info.jsonObject.put("IncludeRead", isLaunchFromDashboard);
		} catch (Exception e) {
			e.printStackTrace();
		}
		JsonResultListener listener = new JsonResultListener(activity, __.___2("Failed to get response from server.")) {
			@Override
			protected Object readResult(JSONObject reply) throws Exception {
				JSONArray list = reply.getJSONArray("GetMessagesResult");
				messages.clear();
				for (int i = 0; i < list.length(); i++) {
					JSONObject m = list.getJSONObject(i);
					// Id, Subject and Body are required and throw out of readResult when missing;
					// the optional fields fall back to false or 0.
					messages.add(new Message(m.getString("Id"), m.getString("Subject"), m.getString("Body"),
							m.optBoolean("RequiresConfirmation"), m.optInt("RemainingSkips"), m.optBoolean("IsRead")));
				}
				initMessagesArrayList();
				// Fired only after both lists are rebuilt, so observers can read either one.
				notifyObservers(MessagesModel.this, 0);
				return null;
			}
		};
		listener.showSendMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
		new HttpNetworkRequest(info, listener).submitRequest();
	}
}
