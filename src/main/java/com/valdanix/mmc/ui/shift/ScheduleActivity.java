/*
 * Shows the employee's schedule for one period in a list and lets the user move between periods
 * with a horizontal swipe. The injected ScheduleModel holds the current period index, the list
 * adapter and the items. The activity reads the period limits from feature settings, wires up the
 * list, then asks the model to load the period. The period is reloaded on every resume and after a
 * successful swap or open-shift signup. Tapping a scheduled shift starts the swap workflow for a
 * result, other clickable items run their own click handler, and a long press opens the calendar
 * editor prefilled with the shift.
 */
package com.valdanix.mmc.ui.shift;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.welvatia.mmc.ui.GenericImpl;
import com.valdanix.mmc.adapters.ScheduleAdapter;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.java.model.employee.ScheduleShiftSegmentsModel;
import com.valdanix.mmc.java.model.employee.SwapShiftRequestModel;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.ui.CustomOnTouchListener;
import com.valdanix.mmc.ui.shift.lineitems.IScheduleListItemClickHandler;
import com.valdanix.mmc.ui.shift.lineitems.ScheduledLineItem;
import com.valdanix.mmc.ui.shift.lineitems.UnscheduledLineItem;
import com.valdanix.mmc.ui.shift.model.ScheduleModel;
import com.valdanix.mmc.utils.MobileConnectConstants;

import java.util.ArrayList;
import java.util.Calendar;

public class ScheduleActivity extends GenericScheduleActivity implements AdapterView.OnItemClickListener, android.widget.AdapterView.OnItemLongClickListener {

	protected static final String TAG = "ScheduledActivity";

	protected ListView mainListView;
	protected TextView period;
	LinearLayout rootView;
	protected View scheduleListView;
	protected View periodSeperator;
	
	/**
	 * nr of periods that can be viewed in the past.
	 */
	private int numberPreviousPeriods = -1;
	
	 /**
     * nr of periods that can be viewed in the future.
     */
    private int numberFuturePeriods = -1;
	
	@Inject
	protected ScheduleModel model;
	private SwapShiftRequestModel[] _swapModels;

	public SwapShiftRequestModel[] getSwapModels() {
		return _swapModels;
	}

	public String getEmployeeName() {
		return this.employeeName;
	}

	public int getShiftSignUpDialogId() {
		return DIALOG_SHIFT_SIGNUP;
	}

	public int getOpenShiftsDialogId() {
		return DIALOG_OPEN_SHIFTS;
	}

	public int getRequestDetailsDialogId() {
		return DIALOG_REQUEST_DETAILS;
	}

	public void setPeriodText(String p) {
		period.setText(p);
	}

	public ArrayList<ScheduleShiftModel> getAllOpenShifts() {
		return this.allopenShifts;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any of the findViewById lookups below.
		setContentView(R.layout.schedules);
		scheduleListView = this.findViewById(R.id.scheduleListView);
		periodSeperator = this.findViewById(R.id.periodSeperator);
		String scheduleText = getString(R.string.schedule);
		TextView titleName = (TextView) findViewById(R.id.titleName);
		titleName.setText(scheduleText);

		// This is the same view as scheduleListView, looked up by the same id.
		mainListView = (ListView) this.findViewById(R.id.scheduleListView);
		rootView = (LinearLayout) findViewById(R.id.rootView);
		period = (TextView) findViewById(R.id.period);
		
		readSettings();

		// The model is cleared before the adapter is attached and the first period is loaded.
		model.clear();

		mainListView.setClickable(true);
		mainListView.setDrawSelectorOnTop(true);
		mainListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mainListView.setOnItemClickListener(this);
		mainListView.setOnItemLongClickListener(this);
		
		ScheduleAdapter adapter = model.getAdapter(this);
		mainListView.setAdapter(adapter);
		
		// Swipe navigation is added unless schedule_disable_date_nav equals the TRUE constant.
		// Because equals is called on the lookup result, that key must exist in the settings
		// table.
		if (!FeatureConfig.getFeatureConfig().settingsTable.get("schedule_disable_date_nav").equals(MobileConnectConstants.TRUE)) {
            rootView.setOnTouchListener(new RefreshOnSwipe(this));
        }

		listVisible(true);
		
		Intent i = getIntent();
		// The impersonation flag defaults to false. When it is true, taps on unscheduled items are
		// ignored in handleClickedItem.
		model.isImpersonation = i.getBooleanExtra("isImpersonation", false);
		
		model.updatePeriod(this);

	}
	

	public void listVisible(boolean b) {
		if (b) {
			mainListView.setVisibility(View.VISIBLE);
		} else {
			mainListView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void refresh() {
		// The adapter is handed null items before the model requests data for its current period.
		model.getAdapter(this).updateItems(null);
		model.getScheduleData(model.currentPeriod, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		Log.d(TAG, "Selected!");

		Object obj = model.getItem(index);

		// The model's selected shift is recorded only for shift entries; other item types leave it
		// unchanged.
		if (obj instanceof ScheduleShiftModel || obj instanceof ScheduledLineItem) {
			model.setSelectedShift(index);
		}

		handleClickedItem(obj);
	}

	protected void handleClickedItem(Object obj) {
		if (obj instanceof ScheduledLineItem) {
			Intent intent = new Intent(this, GenericImpl.SWAPABLE_SHIFT_OVERVIEW_ACTIVITY_CLASS);
			model.selectedScheduledLineItem = (ScheduledLineItem) obj;

			// The employee's id, context data and name are stored on the shared model and are also
			// passed as extras.
			model.employeeId = employeeId;
			model.contextData = contextData;
			model.employeeName = employeeName;

			intent.putExtra("employeeId", employeeId);
			intent.putExtra("contextData", contextData);
			
			// The result comes back to onActivityResult under SHIFT_SWAP_WORKFLOW.
			startActivityForResult(intent, ScheduleModel.SHIFT_SWAP_WORKFLOW);
		}
		else if( obj instanceof IScheduleListItemClickHandler ){
		    // While impersonating, a tap on an unscheduled item does nothing; every other handler
		    // item runs doClick.
		    if (! (obj instanceof UnscheduledLineItem && model.isImpersonation ) ) {
	            IScheduleListItemClickHandler handler = (IScheduleListItemClickHandler) obj;
	            handler.doClick();
	        }
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the shift swap workflow's request code is handled. The two success codes show a toast and reload, the
		// cancel code only logs, and any other result is ignored.
		switch (requestCode) {
			case ScheduleModel.SHIFT_SWAP_WORKFLOW: {
				if (resultCode == ScheduleModel.SHIFT_SWAP_SUCCESSFUL) {
					Log.d(TAG, "SHIFT_SWAP_SUCCESSFUL");
					Toast.makeText(this, R.string.shift_swap_request_sent_successfully_, Toast.LENGTH_LONG).show();
					refresh();
				}
				else if (resultCode == ScheduleModel.ABORT) {
					Log.d(TAG, "ABORT");
				}
				else if (resultCode == ScheduleModel.OPEN_SHIFT_REQUEST_SUCCESSFUL) {
					Log.d(TAG, "OPEN_SHIFT_SIGNUP_SUCCESSFUL");
					Toast.makeText(this, R.string.shift_signup_request_was_sent_successfully_, Toast.LENGTH_LONG).show();
					refresh();
				}
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so the first period is fetched again here.
		refresh();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		boolean success = false;
		Object obj = model.getItem(position);
		if (obj instanceof ScheduledLineItem) {
	
			ScheduledLineItem lineItem = (ScheduledLineItem) obj;
			
			Calendar timeStart = Calendar.getInstance();
			timeStart.setTime(lineItem.getShift().getStartTime());

			Calendar timeEnd = Calendar.getInstance();
			timeEnd.setTime(lineItem.getShift().getEndTime()); 

			String location = null;
			String job = null;
			ScheduleShiftModel shift = lineItem.getShift();
			// Location and job come from the first segment, and a null segment location falls back
			// to the shift's location. If there are no segments, both come from the shift. The job
			// can stay null either way.
			if( shift.getSegmentCount() > 0  ) {
				ScheduleShiftSegmentsModel segment = shift.getSegment(0); 

				location = segment.locDescription;
				job = segment.jobDescription;
				
				if( location == null ){
				    location = shift.location;
				}
			}
			else{
				//just use what we got.
			    location = shift.location;
				job = shift.job;
			}
			
			// ACTION_EDIT with the calendar event MIME type asks the system to open an event
			// editor filled from the extras below.
			Intent intent = new Intent(Intent.ACTION_EDIT);

			intent.setType("vnd.android.cursor.item/event");

			// The calendar editor reads the times as epoch milliseconds.
			intent.putExtra("beginTime", timeStart.getTimeInMillis());

			intent.putExtra("endTime", timeEnd.getTimeInMillis());

			intent.putExtra("allDay", false); 

			intent.putExtra("title", job); 

			intent.putExtra("eventLocation", location);

			startActivity(intent);

			success = true;
			
		}
		
		return success;
	}
	
	/**
     * Read some globalish settings from our feature settings.
     */
    private void readSettings(){
        
        // Any value that is missing or fails to parse leaves the limit at -1.
        String value = FeatureConfig.getFeatureConfig().getSetting("harmony.number_past_schedules");
        
        if (value != null) {
            try {
            numberPreviousPeriods = Integer.parseInt(value); 
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }   
        
        value = FeatureConfig.getFeatureConfig().getSetting("harmony.number_future_schedules");
        
        if (value != null) {
            try {
            numberFuturePeriods = Integer.parseInt(value); 
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    
    }
	
	//Custom on touch listener used to refresh the view on a left/right swipe.
   class RefreshOnSwipe extends CustomOnTouchListener {
        
       private ScheduleActivity act;
        
        public RefreshOnSwipe(ScheduleActivity activity) {
            act = activity;
        }
               
        /**
         * A right swipe moves forward one period and a left swipe moves back one, with the limits
         * measured from index 0. For example, with numberFuturePeriods = 2 the index can reach 2
         * but not 3. With numberPreviousPeriods = 1 it can go down to -1 but not -2. A limit of -1
         * lets the index move without bound in that direction.
         */
        public void onSwipe(MotionEvent event, boolean toRight) {
            if (toRight && 
                    (ScheduleActivity.this.numberFuturePeriods == -1 || model.currentPeriod + 1 <= ScheduleActivity.this.numberFuturePeriods)) {
                model.currentPeriod++;
                listVisible(true);
                model.updatePeriod(act);
            }
            else if (!toRight && 
                    (ScheduleActivity.this.numberPreviousPeriods == -1 || model.currentPeriod - 1 >= -ScheduleActivity.this.numberPreviousPeriods)){
                model.currentPeriod--;
                listVisible(true);
                model.updatePeriod(act);
            }
        }
    }	
}
