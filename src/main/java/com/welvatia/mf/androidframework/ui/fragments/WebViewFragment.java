/*
 * Hosts a WebView with JavaScript on and a JavaScript bridge named HtmlViewer that copies page
 * HTML into htmlsrc. The client keeps http and https navigation in the same WebView and hands
 * other schemes to Router. The loadingFinished and redirect flags make onPageFinished report only
 * once a page settles with no pending redirect; it then records the URL, injects the HTML capture
 * script and calls the listener. The current URL survives recreation through saved instance state.
 */
package com.welvatia.mf.androidframework.ui.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvatia.mf.androidframework.routing.Router;

public class WebViewFragment extends Fragment {

    /**
     * Bundle key for the current URL in saved instance state.
     */
    public static String URL = "com.welvatia.mf.androidframework.ui.fragments.WebViewFragment.URL";

    private static final String TAG = WebViewFragment.class.getName();

    private WebView webView;

    private String url;

    /**
     * Load tracking: loadingFinished drops to false on each intercepted navigation, and redirect
     * marks a navigation that began before the previous one finished.
     */
    boolean loadingFinished = true;
    boolean redirect = false;

    /**
     * The URL is held only in a field, so after the system recreates the fragment it comes back
     * from saved state instead.
     */
    public static final WebViewFragment newInstance(String url, IWebViewLoadedListener listener)
    {
        WebViewFragment wv = new WebViewFragment();
        wv.url = url;
        wv.setWebViewLoadedListener(listener);
        return wv;
    }

    /** Indicates whether our instance's WebView has been created and not destroyed. */
    private boolean mIsWebViewAvailable;

    // Inherited (from Fragment)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Always create a new view
        if (webView != null) {
            // onDestroyView leaves the WebView alive, so without this a view recreated for the
            // same instance would leave the old WebView undestroyed.
            webView.destroy();
        }
        webView = new WebView(getActivity());

        return webView;
    }


    // Inherited (from Fragment)
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set our flag
        mIsWebViewAvailable = true;
        webView.getSettings().setJavaScriptEnabled(true);

        MyJavaScriptInterface jsInterface = new MyJavaScriptInterface(this.getActivity());
        jsInterface.setFrag(this);
        webView.addJavascriptInterface(jsInterface, "HtmlViewer");

        webView.setWebViewClient(getWebViewClient());

        // A fragment recreated by the system has a null url, so it is read back from the key
        // written in onSaveInstanceState.
        if (url == null && savedInstanceState != null) {
            url = savedInstanceState.getString(URL);
        }
        webView.loadUrl(url);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(URL, url);
    }


    public WebViewClient getWebViewClient()
    {
        return new WebViewClient()
        {

            @Override
            @JavascriptInterface
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                // Example: page A is still loading when a link to B is intercepted, so redirect
                // becomes true; A's onPageFinished then only clears redirect, and B's
                // onPageFinished does the reporting.
                if (!loadingFinished) {
                    redirect = true;
                }

                loadingFinished = false;

                Uri uri = Uri.parse(urlNewString);

                // Any scheme other than http or https is handed to Router instead of the WebView.
                if (!uri.getScheme().equalsIgnoreCase("http") && !uri.getScheme().equalsIgnoreCase("https"))
                {
                    // Non-http(s) URIs are routed to a fragment
                    Router.getInstance().fragmentForUri(uri, getActivity());
                    Router.loadFrag(null, uri, WebViewFragment.this.getActivity(), WebViewFragment.this.getActivity().getSupportFragmentManager().beginTransaction());
                }
                else
                {
                    webView.loadUrl(urlNewString);
                }
                // Returning true stops the WebView's own navigation; http and https pages were
                // loaded explicitly above.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!redirect) {
                    loadingFinished = true;
                }

                if (loadingFinished && !redirect) {
                    // Record the settled URL so onSaveInstanceState stores where the user ended
                    // up.
                    WebViewFragment.this.url = url;

                    // Runs script in the page that passes the html element's innerHTML, wrapped in
                    // head tags, to HtmlViewer.showHTML.
                    webView.loadUrl("javascript:window.HtmlViewer.showHTML" +
                            "('<head>'+document.getElementsByTagName" +
                            "('html')[0].innerHTML+'</head>');");

                    if (callback != null) {
                        callback.onLoadingFinished(webView);
                    }

                } else {
                    redirect = false;
                }
            }
        };
    }



    // Inherited (from Fragment)
    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }


    // Inherited (from Fragment)
    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }



    // Inherited (from Fragment)
    @Override
    public void onDestroyView() {
        // Set our flag
        mIsWebViewAvailable = false;
        super.onDestroyView();
    }

    // Inherited (from Fragment)
    @Override
    public void onDestroy() {
        // If WebView is present:
        // - destroy it
        // - set to null
        if (webView != null) {
            webView.destroy();
            // Cleared so the null checks here and in onCreateView skip an already destroyed
            // WebView.
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Gets the WebView.
     */
    public WebView getWebView() {
        // mIsWebViewAvailable is true only from onActivityCreated until onDestroyView, so this
        // returns null outside that span.
        return mIsWebViewAvailable ? webView : null;
    }

    public String getUrl() throws Exception {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void load(String targetUrl)
    {
        this.url = targetUrl;
        // Needs a live WebView, from onCreateView until onDestroy.
        webView.loadUrl(targetUrl);
    }

    private IWebViewLoadedListener callback;

    public IWebViewLoadedListener getWebViewLoadedListener() {
        return callback;
    }

    public void setWebViewLoadedListener(IWebViewLoadedListener listener) {
        this.callback = listener;
    }

    /**
     * Page HTML written by the HtmlViewer bridge's showHTML.
     */
    public String htmlsrc;
}
