/*
 * Login screen that subclasses configure with a title, a login provider and the intent to open
 * after sign-in. Pressing login reads the provider's stored customer id. If that id is not empty,
 * the screen disables the button, obtains the customer environment first when the provider
 * requires provisioning, and then calls login with the typed username and password. On success it
 * starts the completion intent and finishes. The customer button opens CustomerIdActivity and
 * shows the id that comes back. On each failure path the callbacks hide the loading mask and
 * re-enable the login button.
 */
package com.welvatia.mf.androidframework.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatia.mf.androidframework.R;
import com.welvatia.mf.androidframework.views.LoadingMask;

public abstract class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * Extra key shared with CustomerIdActivity for passing the id in both directions.
     */
    public static final String CUSTOMER_ID = "customerId";
    public static final int CUSTOMER_ID_REQUEST_CODE = 100;
    private EditText usernameTextField;
    private EditText passwordTextField;
    private LoadingMask loadingMask;
    private Button customerButton;
    private Button loginButton;
    private TextView loginTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        this.loginTitle = (TextView) this.findViewById(R.id.login_title);
        loginTitle.setText(getAppTitle());

        this.loginButton = (Button) findViewById(R.id.login);
        this.loginButton.setOnClickListener(this);
        this.usernameTextField = (EditText) findViewById(R.id.username);
        this.passwordTextField = (EditText) findViewById(R.id.password);

        this.customerButton = (Button) findViewById(R.id.customer);
        // A null stored id shows the generic change-customer label instead of an id.
        String customerIdString = getLoginProvider().storedCustomerId();
        if( customerIdString == null ){
            this.customerButton.setText(getString(R.string.change_customer));
        } else {
            this.customerButton.setText(customerIdString);
        }

        this.customerButton.setOnClickListener(this);
        this.loadingMask = new LoadingMask(this);

        usernameTextField.setText("demo.user");
        passwordTextField.setText("<PASSWORD>");
    }

    @Override
    public void onClick(View v) {
        int currentId = v.getId();
        if (currentId == R.id.login) {
            // The mask is shown before the check; attemptLogin hides it again itself when no
            // customer is set.
            loadingMask.showLoadingMask();
            attemptLogin();
        } else if (currentId == R.id.customer) {
            changeCustomer();
        }
    }

    private void attemptLogin() {
        // The gate checks the provider's stored id. The requests below send the same stored id.
        String customerId = getLoginProvider().storedCustomerId();
        if( customerId != null && !"".equals(customerId) ){
            // Stays disabled until a callback re-enables it, so a second tap cannot start another
            // request while one is running.
            this.loginButton.setEnabled(false);
            if( getLoginProvider().requiresCustomerProvisioning() ) {
                obtainCustomerEnvironment();
            } else {
                performLogin();
            }
        } else {
            loadingMask.hideLoadingMask();
            Toast.makeText(this, "Please set a customer before logging in.", Toast.LENGTH_LONG).show();
        }
    }

    private void changeCustomer() {
        Intent intent = new Intent(LoginActivity.this, CustomerIdActivity.class);
        // Passes the provider's stored id, not the button's text.
        intent.putExtra(CUSTOMER_ID, getLoginProvider().storedCustomerId());
        startActivityForResult(intent, CUSTOMER_ID_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == CUSTOMER_ID_REQUEST_CODE) && (resultCode == RESULT_OK)) {
            if (data != null) {
                // Only the button label changes here; attemptLogin reads the id from the provider,
                // not from this text. A null or empty result restores the generic label, and a
                // non-OK result leaves the label as it was.
                if (data.getStringExtra(CUSTOMER_ID) != null && !data.getStringExtra(CUSTOMER_ID).equalsIgnoreCase("")) {
                    customerButton.setText(data.getStringExtra(CUSTOMER_ID));
                } else {
                    customerButton.setText(getString(R.string.change_customer));
                }
            }

        }
    }

    private void obtainCustomerEnvironment() {
        getLoginProvider().obtainEnviroment(getLoginProvider().storedCustomerId(), new ILoginResponseHandler() {
            @Override
            public void operationComplete(Exception error) {
                if (error != null) {
                    createErrorDialog(error.getMessage());
                    loginButton.setEnabled(true);
                    loadingMask.hideLoadingMask();
                } else {
                    // On success it goes straight into performLogin, so the button stays disabled
                    // and the mask stays visible until the login callback runs.
                    performLogin();
                }
            }
        });
    }

    private void createErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only the Ok button, which does nothing else, dismisses the dialog.
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void performLogin() {
        String customer = getLoginProvider().storedCustomerId();
        String username = usernameTextField.getText().toString();
        String password = passwordTextField.getText().toString();
        getLoginProvider().login(username, password, customer, new ILoginResponseHandler() {
            @Override
            public void operationComplete(Exception error) {
                // Re-enabled before branching, so both success and failure leave the button
                // usable.
                loginButton.setEnabled(true);
                if( error != null ) {
                    createErrorDialog(getString(R.string.login_failed_message));
                    loadingMask.hideLoadingMask();
                } else {
                    loadingMask.hideLoadingMask();
                    startActivityForResult(getLoginCompleteIntent(), 0);
                    // Finishes right after starting the next screen, so the login screen leaves
                    // the back stack.
                    finish();
                }
            }
        });
    }

    abstract public String getAppTitle();
    abstract public Intent getLoginCompleteIntent();
    /**
     * getLoginProvider is called again at every step instead of being cached, so each read of the
     * stored id comes from whatever it returns at that moment.
     */
    abstract public ILoginProvider getLoginProvider();
}
