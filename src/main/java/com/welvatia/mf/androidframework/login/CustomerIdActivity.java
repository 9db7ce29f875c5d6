/*
 * Screen where the user enters a customer id. It asks the application's login provider to obtain
 * an environment for that id, then hands the id back to the caller. It is started with the current
 * id in the LoginActivity.CUSTOMER_ID extra. It finishes with RESULT_OK and the field's text in
 * two cases: after a successful lookup, or when back is pressed. A loading mask covers the screen
 * while the request runs.
 */
package com.welvatia.mf.androidframework.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welvatia.mf.androidframework.R;
import com.welvatia.mf.androidframework.application.MainApplication;
import com.welvatia.mf.androidframework.views.LoadingMask;

public class CustomerIdActivity extends Activity implements View.OnClickListener {

    private EditText customerIdTextField;
    private Button submitButton;
    private LoadingMask loadingMask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customerid_activity);

        this.customerIdTextField = (EditText) findViewById(R.id.customerIdField);
        this.submitButton = (Button) findViewById(R.id.submitButton);
        this.submitButton.setOnClickListener(this);
        this.loadingMask = new LoadingMask(this);

        Bundle extras = getIntent().getExtras();
        String customerId = "";
        if (extras != null) {
            customerId = extras.getString(LoginActivity.CUSTOMER_ID);
        }
        customerIdTextField.setText(customerId);
    }
    /**
     * Returns whatever text is in the field, whether or not the provider accepted it; the result
     * code is always RESULT_OK.
     */
    private void goBackToLogin() {
        Intent output = new Intent();
        output.putExtra(LoginActivity.CUSTOMER_ID, customerIdTextField.getText().toString());
        setResult(RESULT_OK, output);
        finish();
    }

    @Override
    public void onClick(View view) {
        loadingMask.showLoadingMask();
        // The application must be a MainApplication with a login provider already set, or this
        // call fails with NullPointerException.
        final ILoginProvider loginProvider = ((MainApplication) getApplication()).getLoginProvider();
        loginProvider.obtainEnviroment(customerIdTextField.getText().toString(), new ILoginResponseHandler() {

            @Override
            public void operationComplete(Exception error) {
                // The mask is hidden on both outcomes. On error the screen stays open and the
                // failure is only logged.
                loadingMask.hideLoadingMask();
                if (error != null) {
                    Log.e("", "ERROR OBTAINING ENVIRONMENT ", error);
                } else {
                    goBackToLogin();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back does not cancel; it returns the current text as an OK result, just as a successful
        // lookup does.
        goBackToLogin();
    }

}
