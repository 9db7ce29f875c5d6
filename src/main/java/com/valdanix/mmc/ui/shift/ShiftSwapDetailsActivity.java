/*
 * Shows one shift swap request, looked up in DataFacade by the "id" intent extra, and lets the
 * user accept, reject or retract it. onCreate fills the offered and requested fields, and
 * configureButtons chooses which buttons appear. onClick maps a button to a confirmation dialog
 * id, and onCreateDialog builds that confirmation. The confirmation's positive button passes the
 * same id to doSwap, which sends it to the server as the action code and, on success, shows a
 * toast and calls refresh.
 */
package com.valdanix.mmc.ui.shift;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.settings.DateFormatUtil;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.employee.SwapShiftRequestModel;
import com.valdanix.mmc.java.webservices.info.employee.UpdateShiftSwapRequestInfo;
import com.valdanix.mmc.java.webservices.listener.employee.UpdateShiftSwapRequestListener;
import com.valdanix.mmc.ui.GenericActivity;

import java.util.Date;

public class ShiftSwapDetailsActivity extends GenericActivity implements View.OnClickListener {

	/**
	 * These dialog ids also serve as the action codes sent in UpdateShiftSwapRequestInfo, so
	 * changing their values changes what the server receives.
	 */
	private static final int DIALOG_CONFIRM_SWAP_ACCEPT = 1; 
	private static final int DIALOG_CONFIRM_SWAP_RETRACT = 2;
	private static final int DIALOG_CONFIRM_SWAP_REJECT = 3;
	
	
	
	TextView offeredEmployeeValue,offeredJobValue,
	offeredLocationValue,offeredDateValue,
	requestedEmployeeValue,requestedJobValue,
	requestedLocationValue,requestedDateValue,
	status, titleName;
	
	Button acceptBtn,rejectBtn;
	
	
	private SwapShiftRequestModel model;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shift_swap_details2);
		
		offeredEmployeeValue = (TextView) findViewById(R.id.offeredEmployeeValue);
		offeredJobValue = (TextView) findViewById(R.id.offeredJobValue);
		offeredLocationValue = (TextView) findViewById(R.id.offeredLocationValue);
		offeredDateValue = (TextView) findViewById(R.id.offeredDateValue);
		
		requestedEmployeeValue = (TextView) findViewById(R.id.requestedEmployeeValue);
		requestedJobValue = (TextView) findViewById(R.id.requestedJobValue);
		requestedLocationValue = (TextView) findViewById(R.id.requestedLocationValue);
		requestedDateValue = (TextView) findViewById(R.id.requestedDateValue);
		
		status = (TextView) findViewById(R.id.status);
		
		acceptBtn = (Button) findViewById(R.id.acceptBtn);
		rejectBtn = (Button) findViewById(R.id.rejectBtn);

		titleName = (TextView) findViewById(R.id.titleName);
		addRefreshOption = false;
		String shiftSwapDetailsText = this.getString(R.string.shift_swap_details);
		titleName.setText(shiftSwapDetailsText);
		// The extra defaults to -1 when absent. The returned model is used at once with no check.
		int id = getIntent().getIntExtra("id", -1);
		model = DataFacade.getInstance().getShiftSwap(id);
		
		offeredEmployeeValue.setText(model.getOriginalEmployee());
		offeredJobValue.setText(model.getOriginalShortJob());
		offeredLocationValue.setText(model.getOriginalLocation());
		offeredDateValue.setText(formatTime(model.getOriginalStartDate(),model.getOriginalEndDate()));
		
		requestedEmployeeValue.setText(model.getRequestedEmployee());
		requestedJobValue.setText(model.getRequestedShortJob());
		requestedLocationValue.setText(model.getRequestedLocation());
		requestedDateValue.setText(formatTime(model.getRequestedStartDate(),model.getRequestedEndDate()));
		
		status.setText(model.getStatus());
		
		acceptBtn.setOnClickListener(this);
		rejectBtn.setOnClickListener(this);

		configureButtons();
		
	}
	
	/**
	 * For an incoming request, accept and reject both show only when canAcceptOrReject is true.
	 * For an outgoing request, accept is always hidden, and the reject button is relabelled as
	 * retract and shown only when canRetract is true.
	 */
	private void configureButtons() {
		if (model.isIncoming()) {
			acceptBtn.setVisibility(model.canAcceptOrReject() ? View.VISIBLE : View.GONE);
			rejectBtn.setVisibility(model.canAcceptOrReject() ? View.VISIBLE : View.GONE);
		} else {
			if (!model.canRetract()) {
				rejectBtn.setVisibility(View.GONE);
			} else {
				rejectBtn.setVisibility(View.VISIBLE);
				String retractText = this.getString(R.string.retract);
				rejectBtn.setText(retractText);
			}
			
			acceptBtn.setVisibility(View.GONE);
		}
	}

	private String formatTime(Date start, Date end) {
		return DateFormatUtil.DATE_AND_TIME_FORMAT.format(start) + " - " 
		+ DateFormatUtil.TIME_FORMAT.format(end);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.acceptBtn) {
			showDialog(DIALOG_CONFIRM_SWAP_ACCEPT);
		} else if (v.getId() == R.id.rejectBtn) {
			// For an outgoing request the reject button acts as retract, so the dialog id depends
			// on the request's direction.
			showDialog(model.isIncoming() ? DIALOG_CONFIRM_SWAP_REJECT : DIALOG_CONFIRM_SWAP_RETRACT);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		case 	DIALOG_CONFIRM_SWAP_ACCEPT:
		case DIALOG_CONFIRM_SWAP_RETRACT:
		case DIALOG_CONFIRM_SWAP_REJECT:
			// The retract text is the default message. For an incoming request it is replaced by
			// approve or decline followed by the "this shift request" text; for example,
			// DIALOG_CONFIRM_SWAP_ACCEPT gives approve plus that suffix.
			String message = this.getString(R.string.are_you_sure_you_wish_to_retract_your_swap_request_); // retract
			
			if (model.isIncoming()) {
				message = (id == DIALOG_CONFIRM_SWAP_ACCEPT ? this.getString(R.string.approve) : this.getString(R.string.decline)) + this.getString(R.string._this_shift_request_);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String shiftSwapConfirmTitle = this.getString(R.string.shift_swap_confirm);
			builder.setTitle(shiftSwapConfirmTitle);
			builder.setMessage(message);
			String cancelText = this.getString(R.string.cancel);
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int idd) {
					// The Activity caches managed dialogs per id, so this builder runs once per
					// id. Its message and the id passed to doSwap stay fixed for later showings.
					doSwap(id);
				}
			})
			.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void doSwap(final int actionId) {
		// The request carries the request id and actionId as given: 1 for accept, 2 for retract, 3
		// for reject.
		UpdateShiftSwapRequestInfo info = new UpdateShiftSwapRequestInfo(model.getRequestId(), actionId);
		UpdateShiftSwapRequestListener listener = new UpdateShiftSwapRequestListener(this) {

			@Override
			protected void networkRequestSuccess(Object result) {
				ShiftSwapDetailsActivity.this.runOnUiThread(new Runnable() {

					public void run() {
						
						// The toast reads declined for 3 and approved for 1; any other value,
						// which here is 2, reads retracted. It is followed by the "successfully"
						// and "shift swap" texts.
						Toast.makeText(ShiftSwapDetailsActivity.this, 
								getString(actionId == DIALOG_CONFIRM_SWAP_REJECT ? R.string.declined : (actionId == DIALOG_CONFIRM_SWAP_ACCEPT ? R.string.approved : R.string.retracted))  
								+  getString(R.string.successfully_)
								+ getString(R.string._shift_swap_), Toast.LENGTH_LONG).show();
						// refresh is the inherited hook and runs only after a successful reply.
						refresh();
						
					}

				});
			}



		};
		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
		// The sending message is shown before the request is submitted.
		listener.showSendMessage(this.getString(R.string.submitting_swap_request_));
		request.submitRequest();

	}
}
