/*
 * Lets WebViewFragment report its WebView after a non-redirected page finishes.
 */
package com.welvatia.mf.androidframework.ui.fragments;

import android.webkit.WebView;

public interface IWebViewLoadedListener {

    void onLoadingFinished(WebView view);
}
