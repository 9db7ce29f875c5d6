package com.valdanix.mmc.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welvatia.mf.androidframework.ui.fragments.MyJavaScriptInterface;
import com.welvatia.mmc.ui.GenericImpl;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.ApplicationReference;
import com.valdanix.mmc.java.command.EndSessionCommand;
import com.valdanix.mmc.java.command.LogoutCommand;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.webservices.listener.employee.EndSessionWSListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GenericWebViewActivity extends GenericActivity {
	private WebView wv;
	public final static String WEB_VIEW_TITLE = "name";
	public final static String URL = "url";

	/**
	 * Name of the hyperfind last sent as a cookie; it stays null until the first page start, so
	 * that start always triggers one reload.
	 */
	private String selectedHyperfind;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.generic_web_view);

		Intent i = getIntent();
		this.setScreenTitle(i.getStringExtra(WEB_VIEW_TITLE));

		// Cookies are set here, before the loadUrl call at the end of this method, so that the
		// very first request carries the session cookie.
		Uri url = Uri.parse(i.getStringExtra(URL));

		// set the cookies for the initial page
		setStaticCookies(url);

		wv = (WebView) findViewById(R.id.genericWebView);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		/*
		 * Enable JavaScript to prompt for unauthorized Vortex error messages
		 */
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue,
						result);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The title is lower-cased, and the text "401 " with its trailing space is also
				// checked, so a title such as "401 Unauthorized" triggers the dialog.
				String titleLC = title.toLowerCase();
				if (titleLC
						.contains(getString(R.string.unauthorized))
						|| titleLC.contains("401 ")) {
					ApplicationReference.getApplicationReference()
							.appMessenger.showExpiredDialogThenExit();
				}
			}
		});
		/*
		 * Required class for extracting the HTML in onPageFinished
		 */
		MyJavaScriptInterface htmlInterface = new MyJavaScriptInterface(this) {
			@android.webkit.JavascriptInterface
			@Override
			public void showHTML(String html) {
				Log.d(GenericActivity.TAG, html);
			}
		};

		// Exposes the interface to page scripts as window.HTMLOUT; onPageFinished calls it to log
		// the page source when the page has no title.
		wv.addJavascriptInterface(htmlInterface, "HTMLOUT");
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				// A URL holding "type=pdf" is URL-encoded and passed as the viewer's url
				// parameter; the docs.google.com check stops viewer links from being wrapped
				// again. Returning true cancels the original load, and returning false lets the
				// WebView load the link itself.
				if (url.contains("type=pdf") && !url.contains("docs.google.com")) {
					try {
						String encodedURL = URLEncoder.encode(url, "UTF-8");
						wv.loadUrl("http://docs.google.com/gview?embedded=true&url="
								+ encodedURL.toString());
						return true;
					} catch (UnsupportedEncodingException e) {
						// Should never happen really
						e.printStackTrace();
					}
				} else if (url.startsWith("mec://timecard?")) {
					startActivity(setupIntentForTimecard(url));
					return true;
				} else if (url.equals("mec://scheduleperiod")) {
					// RESULT_OK tells the caller that the schedule period link was chosen.
					setResult(Activity.RESULT_OK);
					finish();
					return true;
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// update cookies for the current page
				setDynamicCookies(url);

				// sync the title
				setTitle("");
			}

			@Override
			public void onPageFinished(WebView view, String url) {// done
																	// loading
																	// page

				String titleLC = null;

				// When the page has no title, titleLC stays null and the else branch injects
				// script that logs the page HTML.
				if (view != null && view.getTitle() != null) {
					titleLC = view.getTitle().toLowerCase();
				}

				if (titleLC != null) {
					if (titleLC
							.contains(getString(R.string.unauthorized))) {
						// On finish, an unauthorized title ends the server session and logs out,
						// while onReceivedTitle instead shows the expiry dialog.
						new EndSessionCommand(new EndSessionWSListener())
								.execute();
						new LogoutCommand().execute();
					}

					if (titleLC.contains("401")) {
					}
					setTitle(view.getTitle());

				} else {
					// no title yet: dump the page HTML to the log
					view.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
				}

			}
		});
		wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		wv.loadUrl(url.toString());
	}

	/**
	 * Values are taken by position, not by key: "a=X&b=Y&c=Z" gives startDate X, endDate Y and
	 * employeeId Z. Fewer than two pairs, or a pair with no '=', makes the indexing throw.
	 */
	private Intent setupIntentForTimecard(String url) {
		String params[];
		String parsed = url.replace("mec://timecards?", "");
		params = parsed.split("&");
		Intent i = new Intent(this, GenericImpl.TIMECARD_ACTIVITY_CLASS);
		i.putExtra("startDate", params[0].split("=")[1]);
		i.putExtra("endDate", params[1].split("=")[1]);
		if (params.length == 3) {
			i.putExtra("employeeId", params[2].split("=")[1]);
		}
		return i;
	}

	/*
	 * This sets the cookie for the initial loading of the page. This happens
	 * before onPageStarted(). and is used to connect to the host.
	 */
	private void setStaticCookies(Uri url) {
		// Only scheme and host are kept, so the cookies apply to every path on that host.
		String domain = url.getScheme() + "://" + url.getHost();
		CookieSyncManager.createInstance(this);

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(domain, "VC_SessionId="
				+ DataFacade.getInstance().getSessionToken());
		cookieManager.setCookie(domain, "VC_Platform=Android");
		cookieManager.setCookie(domain, "VC_Platform_Version="
				+ Build.VERSION.SDK_INT);
		// Flushes the cookies to storage before the WebView issues its request.
		CookieSyncManager.getInstance().sync();

	}

	private void setDynamicCookies(String url) {
		if (DataFacade.getInstance().getHyperfinds() != null) {
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			String hyperFind = "";
			try {
				// If any object in this chain is null, the exception is caught and hyperFind stays
				// empty.
				hyperFind = DataFacade.getInstance().getHyperfinds()
						.getSelectedHyperfind().getName();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			// check hyperfind and update it
			try {
				// URLEncoder turns spaces into '+', which is replaced so that "My Team" is sent as
				// "My%20Team".
				cookieManager.setCookie(url, "VC_SelectedFilter="
						+ URLEncoder.encode(hyperFind, "utf-8").replaceAll(
								"\\+", "%20"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			CookieSyncManager.getInstance().sync();

			// if hyperfind is different, reload the page to apply the hyperfind
			if (selectedHyperfind == null
					|| !selectedHyperfind.equals(hyperFind)) {
				selectedHyperfind = hyperFind;
				wv.loadUrl(url);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Writes into the layout's titleName view; onPageStarted blanks it and onPageFinished fills it
	 * with the page title.
	 */
	private void setTitle(String title) {
		TextView tv = (TextView) findViewById(R.id.titleName);
		tv.setText(title);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back steps through the WebView history first, and the activity closes only when
				// no earlier page is left.
				if (wv.canGoBack()) {
					wv.goBack();
					return true;
				} else {
					super.onBackPressed();
					return true;
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void refresh() {
		// A reload fires onPageStarted again, which refreshes the filter cookie.
		wv.reload();
	}


}
