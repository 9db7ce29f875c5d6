/*
 * Implements ApplicationMessenger for Android around one lazily created shared instance whose
 * current Activity is used by every dialog and logout step, so setActivity needs a live screen
 * before any message goes out. Message text has escaped sequences (backslash, u, four hex digits)
 * turned into characters before a dialog is built on the UI thread. Dismissing that dialog can
 * also finish the screen. Login success registers the operation factory and picks the punch screen
 * classes. Logout hands off to the current screen and may clear the remembered-password
 * preference. stripCurlies pulls the Message text out of a JSON-like error body.
 */
package com.valdanix.mmc.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welvatia.mmc.ui.GenericImpl;
import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.mmc.app.operations.AndroidOperationComponentFactory;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.ApplicationMessenger;
import com.valdanix.mmc.java.command.LogoutCommand;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.ui.ExplicitPunchDetailsActivity;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.mmc.ui.LoginActivity;
import com.valdanix.mmc.ui.PunchDetailsActivity;
import com.valdanix.mmc.ui.operation.AndroidFormComponentFactory;
import com.valdanix.mmc.ui.punch.ExplicitPunchActivity;
import com.valdanix.mmc.ui.punch.PunchActivity;
import com.valdanix.operation.model.FormComponentFactory;
import com.valdanix.operation.model.OperationComponentFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AndroidApplicationMessenger implements ApplicationMessenger {
	public ScheduleShiftModel myShiftModel;
	public Object relayObject;
	public String tmpImagePath;
	/**
	 * @return the approval relay
	 */
	public ApprovalModal getApprovalRelay() {
		return approvalRelay;
	}

	/**
	 * @param relayModal the approval relay to set
	 */
	public void setApprovalRelay(ApprovalModal relayModal) {
		this.approvalRelay = relayModal;
	}

	private static AndroidApplicationMessenger instance;
	private ApprovalModal approvalRelay;
	public Activity activity;
	protected boolean _finish;

	/**
	 * Every dialog from showDialogInfo shares this one listener, and it reads _finish only at
	 * click time, so the value set by the most recently shown dialog applies. The Activity is
	 * finished when that flag is true or when the Activity still contains a view with id loading.
	 */
	private DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
        	dialog.dismiss();
        	if(_finish || activity.findViewById(R.id.loading) != null) {
        		activity.finish();
        	}
        }
    };
	
	public AndroidApplicationMessenger()
	{
		//We must register our Form Component Factory for this platform.
		FormComponentFactory.RegisterFactory(new AndroidFormComponentFactory());
	}
	
	/**
	 * The first call creates the instance, and creating it also registers the form factory; later
	 * calls return that same object.
	 */
	public static AndroidApplicationMessenger getInstance() {
		if(instance == null) {
			instance = new AndroidApplicationMessenger();
		}
		
		return instance;
	}

	/**
	 * Returns the shared instance, which allows getInstance().setActivity(a) to be chained.
	 */
	public AndroidApplicationMessenger setActivity(Activity a) {
		activity = a;
		
		return instance;
	}
	
	/**
	 * The operation factory is registered only after login. The form factory is registered once,
	 * when the shared instance is created. The account's build type picks the punch screens.
	 */
	@Override
	public void loginSuccessful() {
		OperationComponentFactory.RegisterFactory(new AndroidOperationComponentFactory());
		boolean explicit = FeatureConfig.getFeatureConfig().isInforBuild();
		GenericImpl.PUNCH_ACTIVITY_CLASS = explicit ? ExplicitPunchActivity.class : PunchActivity.class;
		GenericImpl.PUNCH_DETAILS_ACTIVITY_CLASS = explicit ? ExplicitPunchDetailsActivity.class : PunchDetailsActivity.class;
	}

	@Override
	public void showDialogInfo(String msg) {
		// Uses the localized error string as the title and passes finish as false, so OK leaves
		// the screen open unless a loading view is present.
		showDialogInfo(activity.getString(R.string.error), msg);
	}
	
	public void showDialogInfo(final String title, final String message) {
		this.showDialogInfo(title, message, false);
	}
	public void showDialogInfo(final String title, final String message, final boolean finish) {
		// Matches the six literal characters backslash, u and four hex digits inside the message
		// text, not real Java escapes. For example, the text backslash-u-0-0-4-1 becomes A, and a
		// message with no such sequence passes through unchanged.
		Pattern pattern = Pattern.compile("\\\\u[0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F]");
		Matcher matcher = pattern.matcher(message);
		StringBuffer result = new StringBuffer();
		
		while (matcher.find())
		{
			// substring(2) drops the backslash and the u, and the four digits are parsed in base
			// 16. quoteReplacement keeps a resulting backslash or dollar sign from being read as a
			// group reference by appendReplacement.
			String s = new String(java.lang.Character.toChars(Integer.parseInt(matcher.group(0).substring(2), 16)));
			matcher.appendReplacement(result, Matcher.quoteReplacement(s));
		}
		matcher.appendTail(result);
		final String newMessage = result.toString();
		
		// The dialog must be built on the UI thread, so this method may be called from any thread.
		// _finish is set inside the Runnable, just before this dialog is shown.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				String okText = activity.getString(R.string.ok);
				_finish = finish;
				builder
		    	.setMessage(newMessage)
		    	.setCancelable(true)
		    	.setTitle(title)
		    	.setPositiveButton(okText,okClickListener);
		    
		    	AlertDialog alert = builder.create();
		    	
		    	alert.show();
			}
	    });
	}

	@Override
	public void showExpiredDialogThenExit() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder
		    	.setMessage(StringConstants.EXPIRED_SESSION_ID)
		    	.setCancelable(true)
		    	.setTitle(R.string.error)
		    	.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						// Passes true, and logoutSuccessful clears the remember-password
						// preference only when this value is false.
						LogoutCommand c = new LogoutCommand(true);
				    	c.execute();
					}
				});
		    
		    	AlertDialog alert = builder.create();
		    	
		    	alert.show();
			}
	    });
	}

	@Override
	public void logoutSuccessful(boolean isExpired) {
		
		// The login screen is left out, so a logout that arrives while it is showing does not call
		// logout on it.
		if((activity instanceof GenericActivity) && !(activity instanceof LoginActivity))
		{
			GenericActivity a = (GenericActivity) activity;
			
			a.logout(isExpired);
		}
		
		if(!isExpired)
		{
			// Only a logout with isExpired false resets remember-password to 0; an expired session
			// leaves the preference as it was.
			MMCApplication.getInstance().getPreferenceHandler().setProperty("harmony.login_remember_password", 0);
		}
	}
	
	public static String stripCurlies(String pString)
	{
		String returnValue = pString;
		
		if(returnValue == null)
		{
			return null;
		}
		
		// For example, the input {"Message":"Bad login"} splits into an empty head and "Bad
		// login"}. The second split cuts at the first } and leaves "Bad login", and the
		// surrounding quotes are then dropped. Input without the marker is returned unchanged.
		String[] strings = returnValue.split(Pattern.quote("{\"Message\":"), 2);
		
		if(strings.length > 1)
		{
			String tmpString = strings[1];
			
			strings = tmpString.split(Pattern.quote("}"), 2);
			
			tmpString = strings[0];
			
			// The length check of at least 2 keeps a single quote character from being treated as
			// a pair, and it turns a bare pair of quotes into an empty string.
			if(tmpString.length() >= 2 && tmpString.charAt(0) == '\"' && tmpString.charAt(tmpString.length() - 1) == '\"')
			{
				returnValue = (String) tmpString.subSequence(1, tmpString.length() - 1);
			} else
			{
				returnValue = tmpString;
			}
		}
		
		
		
		return returnValue;
	}
}
