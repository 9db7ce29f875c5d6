/*
 * Wraps a prepared web-service description and listener so a caller can send the call later
 * through execute.
 */
package com.valdanix.mmc.java.command;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.rim.framework.network.RIMNetworkListener;

/**
 * Sends one web-service call, showing the listener's progress message while it runs.
 */
public class HttpRequestCommand implements ICommand {
	protected JsonWebServiceInfo info;
	protected RIMNetworkListener listener;
	protected String progressMsg;

	public HttpRequestCommand(JsonWebServiceInfo info, RIMNetworkListener listener, String progressMsg) {
		this.info = info;
		this.listener = listener;
		this.progressMsg = progressMsg;
	}

	@Override
	public void execute() {
		// The progress message is shown first, so it is up before the request goes out.
		listener.showSendMessage(progressMsg);
		new HttpNetworkRequest(info, listener).submitRequest();
	}
}
