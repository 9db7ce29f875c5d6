/*
 * Wraps one ProgressDialog built from the given context; showLoadingMask sets a fixed "Loading..."
 * message and shows it, and hideLoadingMask dismisses that same dialog.
 */
package com.welvatia.mf.androidframework.views;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Utility object for showing a progress dialog modally
 */
public class LoadingMask {

    ProgressDialog progressDialog;

    public LoadingMask(Context context)
    {
        progressDialog =new ProgressDialog(context);
    }

    public void showLoadingMask()
    {
        progressDialog.setMessage("Loading...");
        progressDialog.show();
    }

    public void hideLoadingMask()
    {
        progressDialog.dismiss();
    }
}
