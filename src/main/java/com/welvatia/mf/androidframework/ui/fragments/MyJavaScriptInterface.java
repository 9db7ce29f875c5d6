package com.welvatia.mf.androidframework.ui.fragments;

import android.content.Context;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class MyJavaScriptInterface {

    private Context ctx;

    /**
     * Instantiate the interface and set the context
     */
    public MyJavaScriptInterface(Context c) {
        ctx = c;
    }

    @android.webkit.JavascriptInterface
    public void showHTML(String html)
    {
        this.getFrag().htmlsrc = html;
    }

    protected void processHTML(String html)
    {
        // Does nothing by default; subclasses may override
    }

    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface JavascriptInterface {
    }

    private WebViewFragment frag;

    public WebViewFragment getFrag() {
        return frag;
    }

    public void setFrag(WebViewFragment frag) {
        this.frag = frag;
    }
}
