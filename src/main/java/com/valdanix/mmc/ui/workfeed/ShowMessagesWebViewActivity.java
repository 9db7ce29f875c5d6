/*
 * Shows the detail of one workfeed item as HTML. onCreate reads the workfeedId extra, submits a
 * details request and shows a progress dialog. On success the listener passes the returned string
 * to displayMessage, which builds a WebView on the UI thread, makes it the content view and
 * dismisses the dialog. On failure the dialog is dismissed before the listener's inherited failure
 * handling runs.
 */
package com.valdanix.mmc.ui.workfeed;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.manager.GetWorkfeedDetailsByIdInfo;
import com.valdanix.mmc.java.webservices.listener.manager.GetWorkfeedDetailsByIdListener;
import com.valdanix.mmc.ui.GenericActivity;

public class ShowMessagesWebViewActivity extends GenericActivity {

	private ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dialog = new ProgressDialog(this);
		dialog.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
		addRefreshOption = false;
		// -1 is the fallback when the caller supplied no workfeedId, and it is still sent in the
		// request.
		int workfeedId = getIntent().getIntExtra("workfeedId", -1);

		GetWorkfeedDetailsByIdInfo info = new GetWorkfeedDetailsByIdInfo(workfeedId);
		GetWorkfeedDetailsByIdListener listener = new GetWorkfeedDetailsByIdListener(this) {
			@Override
			protected void networkRequestSuccess(Object result) {
				// The result is cast to String, so the details listener must deliver the HTML body
				// as text.
				displayMessage((String) result);
			}

			@Override
			protected void networkRequestFail(Exception e) {
				dialog.dismiss();
				super.networkRequestFail(e);
			}
		};

		new HttpNetworkRequest(info, listener).submitRequest();
		dialog.show();

	}

	private void displayMessage(final String htmlStr) {
		// Creating the WebView and calling setContentView must happen on the UI thread, so the
		// work is posted there from the network callback.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebView wv = new WebView(ShowMessagesWebViewActivity.this);
				wv.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null);
				setContentView(wv);
				dialog.dismiss();
			}
		});

	}

}
