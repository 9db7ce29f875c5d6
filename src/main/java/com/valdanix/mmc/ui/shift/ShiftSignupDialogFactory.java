/*
 * Builds the Android dialogs for signing up to an open shift: a notice when none exist, a
 * pick-list of open shifts, and a confirmation that sends the signup request. Picking a list item
 * stores that shift in _shiftToSignUp and asks the host activity to show dialog id
 * DIALOG_SHIFT_SIGNUP_CONFIRM. confirmDialog reads that stored shift when it is built, so a shift
 * must have been picked before it is called. On a successful reply the host activity is refreshed
 * or notified, depending on its type.
 */
package com.valdanix.mmc.ui.shift;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

import app.settings.DateFormatUtil;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.java.webservices.info.employee.MakeEmployeeOpenShiftRequestInfo;
import com.valdanix.mmc.java.webservices.listener.employee.MakeEmployeeOpenShiftRequestListener;

import java.util.ArrayList;

/**
 * Extracts signup dialogs for open shifts
 * 
 *
 */
public class ShiftSignupDialogFactory {
	
	Activity mContext;
	
	/**
	 * Managed-dialog id used with the host activity's removeDialog and showDialog; the same id is
	 * removed and then shown on each pick.
	 */
	private final int DIALOG_SHIFT_SIGNUP_CONFIRM = 111118;
	
	//	shift that we want to signup for
	private ScheduleShiftModel _shiftToSignUp;
	
	public ShiftSignupDialogFactory(Activity context){
		mContext = context;
	}
	
	/**
	 * isDay picks the day or week wording. The dialog cannot be dismissed by back or outside taps,
	 * so the user must press OK, which cancels it.
	 */
	public Dialog noOpenShiftDialog(boolean isDay){
		AlertDialog.Builder aBuilder = new AlertDialog.Builder(mContext);
		aBuilder.setTitle(R.string.error);
		if (isDay){
			aBuilder.setMessage(R.string.no_open_shifts_available_this_day_);
		} else {
			aBuilder.setMessage(R.string.no_open_shifts_available_this_week_);
		}
		aBuilder.setCancelable(false);
		aBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		
		return aBuilder.create(); 
	}
	
	/**
	 * Joins the start, shown as date and time, to the end, shown as time only, using the shared
	 * formats in DateFormatUtil.
	 */
	public String getShiftDateString(ScheduleShiftModel shift) {
		return DateFormatUtil.DATE_AND_TIME_FORMAT.format(shift.getStartTime()) + " - " + 
		DateFormatUtil.TIME_FORMAT.format(shift.getEndTime());
	}
	
	public Dialog openShiftListDialog(final ArrayList<ScheduleShiftModel> _openShifts) {
		AlertDialog.Builder aBuilder = new AlertDialog.Builder(mContext);	
		String selectShiftTitle = mContext.getString(R.string.select_a_shift);
		aBuilder.setTitle(selectShiftTitle);
		
		// Labels share their index with _openShifts, so the index of the tapped item maps straight
		// back to the shift in the list.
		final String[] shiftNames = new String[_openShifts.size()];
		
		for (int i = 0; i < _openShifts.size(); i++){
			// Each label reads as "job: start - end", for example "Cook: " followed by the text
			// from getShiftDateString.
			shiftNames[i] = _openShifts.get(i).job + ": " + getShiftDateString(_openShifts.get(i));
		}
				
		aBuilder.setItems(shiftNames, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				_shiftToSignUp = _openShifts.get(item);				
				// confirmDialog reads the shift when it is built, so the dialog is built anew.
				mContext.removeDialog(DIALOG_SHIFT_SIGNUP_CONFIRM);
				mContext.showDialog(DIALOG_SHIFT_SIGNUP_CONFIRM);	
			}
		});
		
		return aBuilder.create(); 
	}	
	
	
	public Dialog confirmDialog(final String employeeId) {
		
		// The shift id is copied when the dialog is built, so the request uses the shift picked at
		// that time. This is why the picker removes the cached dialog before showing it again. A
		// null _shiftToSignUp throws here.
		final int shiftId = _shiftToSignUp.id;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.shift_signup);
		builder.setMessage(R.string.are_you_sure_you_want_to_sign_up_to_this_shift_);
		builder.setPositiveButton(R.string.signup, new DialogInterface.OnClickListener() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public void onClick(DialogInterface dialog, int which) {
				MakeEmployeeOpenShiftRequestInfo info = new MakeEmployeeOpenShiftRequestInfo(employeeId, shiftId);
				// The success handler posts its work with runOnUiThread because the toast and the
				// page refresh touch views.
				MakeEmployeeOpenShiftRequestListener listener = new MakeEmployeeOpenShiftRequestListener(this) {
					@Override
					protected void networkRequestSuccess(Object result) {
						mContext.runOnUiThread(new Runnable(){
							public void run() {
								// The two type checks are independent. The toast and refreshPage
								// happen only for a GenericScheduleActivity, and
								// openShiftRequestSent only for a SwapableShiftOverviewActivity. A
								// host of neither type gets no feedback.
								if (mContext instanceof GenericScheduleActivity) {
									Toast.makeText(mContext, R.string.shift_signup_request_was_sent_successfully_, Toast.LENGTH_LONG).show();
									GenericScheduleActivity gsa = (GenericScheduleActivity) mContext;
									gsa.refreshPage();
								}
								
								if (mContext instanceof SwapableShiftOverviewActivity) {
									SwapableShiftOverviewActivity ssoa = (SwapableShiftOverviewActivity) mContext;
									ssoa.openShiftRequestSent();
								}
							}
						});
					}
				};
				
				HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
				request.submitRequest();
				
			}
		});
		String cancelText = mContext.getString(R.string.cancel);
		builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		return builder.create();
	}	
}
