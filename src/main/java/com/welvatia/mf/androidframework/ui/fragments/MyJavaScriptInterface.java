package com.welvatia.mf.androidframework.ui.fragments;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class MyJavaScriptInterface {

    private Context ctx;

    /**
     * Instantiate the interface and set the context
     */
    public MyJavaScriptInterface(Context c) {
        ctx = c;
    }

    @JavascriptInterface
    public void showHTML(String html)
    {
        this.getFrag().htmlsrc = html;
    }

    protected void processHTML(String html)
    {
        // Does nothing by default; subclasses may override
    }

    private WebViewFragment frag;

    public WebViewFragment getFrag() {
        return frag;
    }

    public void setFrag(WebViewFragment frag) {
        this.frag = frag;
    }
}
