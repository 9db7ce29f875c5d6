/*
 * Base for commands that show a loading dialog. The constructor builds a ProgressDialog on the
 * application's current activity, and execute shows it.
 */
package com.welvatia.mf.androidframework.networking;

import android.app.Activity;
import android.app.ProgressDialog;

import com.welvatia.mf.androidframework.R;
import com.welvatia.mf.androidframework.application.MainApplication;

public class BaseCommand {

    protected ProgressDialog progressDialog;

    public BaseCommand() {
        MainApplication myApp = (MainApplication) MainApplication.getAppContext();
        // When there is no application context the dialog stays null, and execute then shows
        // nothing.
        if (myApp != null) {
            Activity cAct = myApp.getCurrentActivity();
            progressDialog = new ProgressDialog(cAct);
            progressDialog.setMessage(cAct.getString(R.string.loading));
        }
    }

    public void execute() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }
}
