/*
 * Lets the user change their password. The three fields are checked on the device, then the old
 * and new passwords are sent over the network. On success, the stored password is replaced when
 * both remember settings are on, and the activity finishes with PASSWORD_CHANGE_SUCCESSFUL; any
 * failure is shown in an alert and the screen stays open.
 */
package com.valdanix.mmc.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.ChangePasswordInfo;
import com.valdanix.mmc.java.webservices.listener.employee.ChangePasswordListener;

public class  ChangePasswordActivity extends GenericActivity implements View.OnClickListener
{
	/**
	 * Set one above RESULT_FIRST_USER so a caller can tell a completed change apart from other
	 * results.
	 */
	public static final int PASSWORD_CHANGE_SUCCESSFUL = Activity.RESULT_FIRST_USER + 1;
	
	private Button btn;
	private EditText oldPwd, newPwd, newPwd2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.change_password);
        TextView titleBar = (TextView) findViewById(R.id.titleName);
        titleBar.setText(R.string.change_password);
		
		btn = (Button)findViewById(R.id.submitBtn);
		btn.setOnClickListener(this);
		
		oldPwd = (EditText)findViewById(R.id.oldPassword);
		newPwd = (EditText)findViewById(R.id.npassword);
		newPwd2 = (EditText)findViewById(R.id.npassword2);
	}

	public void onClick(View v) 
	{
		//handle button clicks
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// One builder serves every validation message, and only the first failing check is shown.
		builder.setTitle(R.string.validation_error);
		builder.setPositiveButton(R.string.ok, null);
		
		String oldPwdText = oldPwd.getText().toString();
		String newPwdText = newPwd.getText().toString();
		String newPwd2Text = newPwd2.getText().toString();
		
		// The checks run in order: any field empty, then the new password equal to the old one
		// ignoring case ("Secret1" against "secret1" is refused), then a case-sensitive mismatch
		// with the confirmation field.
		if (oldPwdText.length() == 0 || newPwdText.length() == 0 || newPwd2Text.length() == 0)
		{
			builder.setMessage(R.string.one_or_more_textfields_are_empty_please_populate_empty_fields);
			builder.show();
		}
		else if(oldPwdText.equalsIgnoreCase(newPwdText))
		{
			builder.setMessage(R.string.your_new_password_cannot_match_your_existing_password);
			builder.show();
		} 
		else if(!newPwdText.equals(newPwd2Text))
		{
			builder.setMessage(R.string.the_new_password_you_re_entered_does_not_match_);
			builder.show();
		} 
		else 
		{
			ChangePasswordInfo info = new ChangePasswordInfo(oldPwd.getText().toString(), newPwd.getText().toString());
			ChangePasswordListener listener = new ChangePasswordListener(this){
				protected void networkRequestSuccess(Object result){
					// The progress dialog is dismissed before either outcome is shown.
					statusDlg.dismiss();
					 
					// A String result is shown as a submission error and the screen stays open.
					if(result!=null && result instanceof String){
						AlertDialog.Builder builder = new AlertDialog.Builder(ChangePasswordActivity.this);
						builder.setTitle(R.string.submission_error);
						builder.setMessage((String)result);
						builder.setPositiveButton(R.string.ok, null);
						builder.show();
					}else{
						int rememberPasswordProp = MMCApplication.getInstance().getPreferenceHandler().getProperty("harmony.login_remember_password", 0);
						int rememberMeProp = MMCApplication.getInstance().getPreferenceHandler().getProperty("rememberMe", 0);
						//If profile selected is true i.e., remember password then store the new password
						if((rememberPasswordProp + rememberMeProp) >= 2){
							// The new password is stored encrypted under the "password"
							// preference.
							String encryptPassword = LoginActivity.encryptPassword(newPwdText);
							MMCApplication.getInstance().getPreferenceHandler().setProperty("password", encryptPassword);					
						}
						setResult(PASSWORD_CHANGE_SUCCESSFUL);
						finish();
					}
				}
				
				// A network failure shows the exception's message in an alert.
				protected void networkRequestFail(final Exception fault){
					statusDlg.dismiss();
					AlertDialog.Builder builder = new AlertDialog.Builder(ChangePasswordActivity.this);
					builder.setTitle("Error");
					builder.setMessage(fault.getMessage());
					builder.setPositiveButton(R.string.ok, null);
					builder.show();
				}
			};
			HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
			// statusDlg is assigned before showSendMessage and submission, because both callbacks
			// dismiss it.
			listener.statusDlg = new ProgressDialog(this);
			listener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
			listener.showSendMessage();
			request.submitRequest();
		}
	}

}
