/*
 * Lists the user's shift swap requests in incoming and outgoing sections. Every onResume calls
 * refresh, which shows the loading dialog and requests the swaps for the current user and the
 * current date. On success the array is stored in DataFacade, where ShiftSwapDetailsActivity looks
 * swaps up by id, and in swapModels; populateScreens then rebuilds the list on the UI thread.
 * Tapping a row opens ShiftSwapDetailsActivity with that request's id. The loading dialog is
 * dismissed after the list is populated or when the request fails.
 */
package com.valdanix.mmc.ui.shift;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.settings.DateFormatUtil;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.employee.SwapShiftRequestModel;
import com.valdanix.mmc.java.webservices.info.employee.GetShiftSwapRequestsInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetShiftSwapRequestsListener;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.mmc.ui.r7.FancyLineItem;
import com.valdanix.mmc.ui.r7.FancyLineItemContainer;

import java.util.Date;

public class ShiftSwapsActivity extends GenericActivity {
	
	private static final int DIALOG_CONFIRM_SWAP_ACCEPT = 1; 
	private static final int DIALOG_CONFIRM_SWAP_RETRACT = 2;
	private static final int DIALOG_CONFIRM_SWAP_REJECT = 3;
	Button buttonClicked;
	SwapShiftRequestModel curClickedModel;
	
	
	private SwapShiftRequestModel[] swapModels;
	ProgressDialog  statusDlg;
	
	TextView statusToUpdate = null;


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shift_swaps);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
		String shiftSwapsText = this.getString(R.string.shift_swaps);
        ((TextView)findViewById(R.id.titleName)).setText(shiftSwapsText);

        // A single progress dialog is created here and reused by each refresh.
        statusDlg = new ProgressDialog(this);
        statusDlg.setMessage(this.getString(R.string.loading));
	}
	
	/**
	 * The dismiss is posted to the UI thread so network callbacks can call this method. Any
	 * exception from dismiss is printed rather than thrown.
	 */
	private void dismissStatusDialogOnMainThread() {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					if(statusDlg != null) {
						statusDlg.dismiss();
					}
				} catch(java.lang.Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void loadSwapModels() {
		// Asks for the current user's swap requests, passing the current time.
		GetShiftSwapRequestsInfo info = new GetShiftSwapRequestsInfo(DataFacade.getInstance().getUserId(), new Date());
        GetShiftSwapRequestsListener listener = new GetShiftSwapRequestsListener(ShiftSwapsActivity.this) {
            @Override
            protected void networkRequestSuccess(Object result) {
            	if(result instanceof SwapShiftRequestModel[]) {
            		// The results are stored in DataFacade as well, so the details screen can find
            		// a swap by its request id.
            		DataFacade.getInstance().setShfitSwaps((SwapShiftRequestModel[])result);
            		swapModels = (SwapShiftRequestModel[])result;
            		runOnUiThread(new Runnable(){
            			public void run() {
                    		populateScreens();
                    	}
            		});
            	}
            }
            
            protected void networkRequestFail(java.lang.Exception fault){
            	dismissStatusDialogOnMainThread();
            	// The loading dialog is dismissed first; the inherited handler then deals with the
            	// fault.
            	super.networkRequestFail(fault);
            }
            
        
        };
        HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
        request.submitRequest();		
	}
	
	private void populateScreens(){
		
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		FancyLineItemContainer incomingContainer = new FancyLineItemContainer(li);
		FancyLineItemContainer outgoingContainer = new FancyLineItemContainer(li);
		
		incomingContainer.setHeader(this.getString(R.string.incoming_shift_swaps));
		outgoingContainer.setHeader(this.getString(R.string.outgoing_shift_swaps));
		
		int incomingCount = 0;
		int outgoingCount = 0;
		
		// Each swap goes into exactly one section, according to isIncoming.
		for(int i=0; i < swapModels.length; i++) {
			final SwapShiftRequestModel swap = swapModels[i];
			FancyLineItem lineItem = new FancyLineItem(li);
			lineItem.setSecondLevelItem(swap.getStatus());
			
			View.OnClickListener clickListener = new View.OnClickListener() {
				public void onClick(View v) {
					Intent i  = new Intent(ShiftSwapsActivity.this, ShiftSwapDetailsActivity.class);
					i.putExtra("id", swap.getRequestId());
					startActivity(i);
				}
			}; 
			
			if(swap.isIncoming()) {
				incomingCount++;
				
				// Only the last "/" segment of the job is shown. For example, "Store/Kitchen/Cook"
				// gives "Cook", and a job with no slash is shown whole.
				String[] jobParts = swap.getOriginalJob().split("/");
				lineItem.setFirstLevelItem(swap.getOriginalEmployee() + " - " + jobParts[jobParts.length - 1]);
				lineItem.setThirdLevelItem(DateFormatUtil.DATE_AND_TIME_FORMAT.format(swap.getOriginalStartDate()) + " - " + 
						DateFormatUtil.TIME_FORMAT.format(swap.getOriginalEndDate()));
				
				RelativeLayout swapItem = lineItem.getLayout();
				swapItem.setOnClickListener(clickListener);
				incomingContainer.addLineItem(swapItem);
			} else{
				outgoingCount++;
				
				// Outgoing rows use the requested employee, job and times, while incoming rows use
				// the original ones.
				String[] jobParts = swap.getRequestedJob().split("/");
				lineItem.setFirstLevelItem(swap.getRequestedEmployee() + " - " + jobParts[jobParts.length - 1]);
				lineItem.setThirdLevelItem(DateFormatUtil.DATE_AND_TIME_FORMAT.format(swap.getRequestedStartDate()) + " - " + 
						DateFormatUtil.TIME_FORMAT.format(swap.getRequestedEndDate()));
				
				RelativeLayout swapItem = lineItem.getLayout();
				swapItem.setOnClickListener(clickListener);
				outgoingContainer.addLineItem(swapItem);
			}
		}
		
		((LinearLayout)findViewById(R.id.container)).removeAllViews();
		// A section with no rows is left out, so with no swaps at all the container stays empty.
		if (incomingCount > 0) {
			((LinearLayout)findViewById(R.id.container)).addView(incomingContainer.getLayout());
		}
		
		if (outgoingCount > 0) {
			((LinearLayout)findViewById(R.id.container)).addView(outgoingContainer.getLayout());
		}
		
		dismissStatusDialogOnMainThread();
	}
	
	
	@Override
	protected void refresh() {
		statusDlg.show();
		loadSwapModels();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Because this runs on every resume, returning from the details screen fetches the list
		// again and shows any status change.
		refresh();	
	}


	
	
}
