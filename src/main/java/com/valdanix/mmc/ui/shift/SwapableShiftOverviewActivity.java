/*
 * Shows the schedule model's selected shift as stacked line-item containers (one for the shift's
 * date, time, location, job and extra properties, then one per segment) and wires the action
 * buttons below it. Feature flags and the model's impersonation flag decide which buttons appear:
 * shift swap opens EmployeesForSwapActivity, add-to-calendar hands an event-edit intent to the
 * device, time off opens NewRequestActivity with the shift's start and end, and signup collects
 * same-day open shifts into a dialog. Results from started activities either show a toast or close
 * this screen, and openShiftRequestSent closes it with OPEN_SHIFT_REQUEST_SUCCESSFUL for the
 * caller. The injected model must already hold a selected shift when onCreate runs, since every
 * display helper reads it.
 */
package com.valdanix.mmc.ui.shift;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.settings.DateFormatUtil;

import com.google.inject.Inject;
import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.java.model.employee.ScheduleShiftSegmentsModel;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.ui.BaseShiftSwapActivity;
import com.valdanix.mmc.ui.NewRequestActivity;
import com.valdanix.mmc.ui.r7.FancyLineItem;
import com.valdanix.mmc.ui.r7.FancyLineItemContainer;
import com.valdanix.mmc.ui.shift.model.ScheduleModel;
import com.valdanix.mmc.ui.shift.model.ShiftSwapEmployeeModel;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * <p>
 * The swappable shift overview enables the user to navigate from the my schedule activity to the shift detail view.
 * <p>
 * It shows the following info:
 * From the ShiftModel
 * 		- Shift Details (Date, Time)
 * 	From the ShiftSegmentModel
 * 		- Segment details: Job, StartTime, Endtime, ...
 */
public class  SwapableShiftOverviewActivity extends BaseShiftSwapActivity {
	/**
	 * Injected schedule model; supplies the selected shift, current period, impersonation flag,
	 * employee id, open-shift list and the date and time formatting used on this screen.
	 */
	@Inject protected ScheduleModel model;
	protected String employeeId;
	/**
	 * Receives the schedule model's current period in onCreate, so the swap workflow sees the same
	 * period as this screen.
	 */
	@Inject ShiftSwapEmployeeModel ssEmployeeModel;
	protected ScheduleShiftModel selectedShift;
	private LayoutInflater vi;
	private int segmentIndex;
	private String contextData;
	/**
	 * onActivityResult tests the literal 10 rather than this constant, so the two must change
	 * together.
	 */
	private static final int CREATE_NEW_REQUEST = 10;
	protected DataFacade datafacade;
	private Button addToCalendarBtn;
	private Button btnRequestTimeOff;
	private Button btnSignupOpenShift;
	/**
	 * Replaced with the model's full open-shift list on each signup click; currentDayOpenShifts is
	 * the same-day subset that onCreateDialog reads.
	 */
	private ArrayList<ScheduleShiftModel> allOpenShifts;
	private ArrayList<ScheduleShiftModel> currentDayOpenShifts;
	
  
	/**
	 * Dialog ids handled in onCreateDialog; any other id falls through to the superclass.
	 */
	private static final int DIALOG_OPEN_SHIFTS = 111117;
	private static final int DIALOG_SHIFT_SIGNUP_CONFIRM = 111118;
	private ShiftSignupDialogFactory shiftSignupDialog;
		

	/**
	 * Result code set by openShiftRequestSent so the launching screen can tell an open-shift
	 * request was sent.
	 */
	public static final int OPEN_SHIFT_REQUEST_SUCCESSFUL = 123456;
	public SwapableShiftOverviewActivity() {
		super();
		// Taken from the application instance because the constructor runs before the activity has
		// a usable context of its own.
		vi= (LayoutInflater) MMCApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		segmentIndex = -1;
		allOpenShifts = new ArrayList<ScheduleShiftModel>();
		currentDayOpenShifts = new ArrayList<ScheduleShiftModel>();
		shiftSignupDialog = new ShiftSignupDialogFactory(this);
	}
	
	/**
	 * Builds the shift detail view and sets up the action buttons.
	 * @param savedInstanceState state
	 */
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        datafacade = DataFacade.getInstance();
		Intent intent = getIntent();
		// employeeId and contextData are passed on unchanged to NewRequestActivity, and employeeId
		// also goes to the signup confirm dialog.
		employeeId = intent.getStringExtra("employeeId");
		contextData = intent.getStringExtra("contextData");
		
		// Cached for the calendar and time-off listeners; the display helpers read the shift from
		// the model again instead.
		selectedShift = model.getSelectedShift();
		
		ssEmployeeModel.currentPeriod = model.currentPeriod;
		
        setContentView(R.layout.swapable_shift_overview);
        
        //display the shift detail
        ((TextView)this.findViewById(R.id.titleName)).setText(R.string.shift);
    	//get the main Layout
        LinearLayout container = (LinearLayout)findViewById(R.id.shiftDetailsContainer);
        // Cleared first so the shift container and the segment containers are the only children,
        // in that order.
        container.removeAllViews();
        FancyLineItemContainer shiftContainer = displayShift();
        container.addView(shiftContainer.getLayout());
        
        this.displaySegments(container);
        
        //adding the shiftSwapping
        View currentView = this.findViewById(R.id.requestShiftSwapButton);
        // The swap button is only made visible and clickable when the feature is on and the user
        // is not impersonating; otherwise it keeps its layout visibility.
        if(FeatureConfig.featureEnabled("Harmony.Employee.ShiftSwap")&&!model.isImpersonation){
        		currentView.setOnClickListener(getOnShiftSwapClickListener());
        		currentView.setVisibility(View.VISIBLE);
        }
        
        // add the shift to the device calendar
        addToCalendarBtn = (Button)findViewById(R.id.addToCalendarBtn);
        addToCalendarBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
                Calendar beginTime = Calendar.getInstance();
                beginTime.setTime(selectedShift.getStartTime());
                Calendar endTime = Calendar.getInstance();
                endTime.setTime(selectedShift.getEndTime());
                
                // Location & Job
    			String location = null;
    			String job = null;
    			// Location and job come from the first segment when there is one: the segment's
    			// location, or the shift's if that is null, and the segment's job even when null;
    			// with no segments both come from the shift.
    			int segmentCount = selectedShift.shiftSegmentList.size();
    			if (segmentCount > 0) {
    				ScheduleShiftSegmentsModel shiftSegment = selectedShift.getSegment(0); 
    				location = (shiftSegment.locDescription != null)? shiftSegment.locDescription : selectedShift.location;
    				job = shiftSegment.jobDescription;
    			}
    			else {
    				location = selectedShift.location;
    				job = selectedShift.job;
    			}
                
                
                Intent intent = new Intent(Intent.ACTION_EDIT);
                DateFormat sdf = DateFormatUtil.TIMESTAMP;
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The event extras are epoch milliseconds from the shift's start and end, handled
                // by whichever calendar app accepts the edit intent.
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra("beginTime", beginTime.getTimeInMillis());
                intent.putExtra("endTime", endTime.getTimeInMillis());
                intent.putExtra("allDay", false);
                intent.putExtra("title", job);
                intent.putExtra("eventLocation", location);
                
                

                startActivity(intent);
            }
        });
        // Hides the calendar button when the schedule being viewed belongs to someone other than
        // the signed-in user.
        if (model != null && !model.employeeId.equals(datafacade.getUserId())){
        	addToCalendarBtn.setVisibility(View.GONE);
        }
        
        
        // An impersonating user needs the impersonation new-request flag, any other user the
        // employee requests flag; otherwise the time-off button stays as laid out.
        if((FeatureConfig.featureEnabled("Harmony.Impersonation.Request.MakeNewRequest") &&model.isImpersonation)
        		|| (!model.isImpersonation && FeatureConfig.featureEnabled("Harmony.Employee.Requests"))){
        	btnRequestTimeOff = (Button)findViewById(R.id.btnRequestTimeOff);
        	btnRequestTimeOff.setVisibility(View.VISIBLE);
        	btnRequestTimeOff.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    DateFormat sdf = DateFormatUtil.TIMESTAMP;
    				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
               
                    Intent i = new Intent(SwapableShiftOverviewActivity.this,NewRequestActivity.class);
                    i.putExtra("employeeId", employeeId);
                    i.putExtra("contextData",contextData);
                    // Start and end are formatted with the shared timestamp format set to UTC just
                    // above.
                    i.putExtra("defaultStartDate",sdf.format(selectedShift.startTime));
                    i.putExtra("defaultEndDate", sdf.format(selectedShift.endTime));
                    // The result returns with CREATE_NEW_REQUEST, which onActivityResult answers
                    // with a toast on success.
                    startActivityForResult(i,CREATE_NEW_REQUEST);
                }
            });
        }

        
        
        
        if(!model.isImpersonation    &&FeatureConfig.featureEnabled("Harmony.Employee.ShiftSignUp")){
        	
        	btnSignupOpenShift = (Button)findViewById(R.id.btnSignupOpenShift);
        	btnSignupOpenShift.setVisibility(View.VISIBLE);
        	btnSignupOpenShift.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	// collect the open shifts on the selected shift's date
                	allOpenShifts = model.returnOpenShiftList();
                	currentDayOpenShifts.clear();
                	for(int i=0; i< allOpenShifts.size(); i++){
                		
                		// check the two dates are same day
                		if(model.getFormattedShiftDate(model.selectedShift.startTime).
                				equals(model.getFormattedShiftDate(allOpenShifts.get(i).startTime))){
                			currentDayOpenShifts.add(allOpenShifts.get(i));
                		}              		
                	}

                	
                	// Removing first forces onCreateDialog to build the dialog again from the list
                	// just filled; showDialog alone would reuse the cached dialog and its old
                	// list.
                	SwapableShiftOverviewActivity.this.removeDialog(DIALOG_OPEN_SHIFTS);
                	SwapableShiftOverviewActivity.this.showDialog(DIALOG_OPEN_SHIFTS);
                }
            });
        }
 	 }
	
		
	protected View.OnClickListener getOnShiftSwapClickListener(){
		return new View.OnClickListener() {
            public void onClick(View v) {
                 Intent i = new Intent(SwapableShiftOverviewActivity.this,EmployeesForSwapActivity.class);
                 // Passes the selected shift's id; an OK result from this workflow finishes this
                 // screen in onActivityResult.
                 i.putExtra("shiftId", model.selectedShift.id);
                 startActivityForResult(i,ScheduleModel.SHIFT_SWAP_WORKFLOW);
            }
        };
	}
	
	/**
	 * For request 10 an OK result only shows a toast and the screen stays; for any other request,
	 * such as the swap workflow, an OK result closes it.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    if (requestCode == 10) {
	    	if(resultCode == RESULT_OK){
	    		Toast.makeText(this,R.string.your_request_was_submitted_successfully,Toast.LENGTH_LONG).show();
	    	}
	    }
	    else
	    if(resultCode == RESULT_OK){
	    	this.finish();
	    }
	}	
		
		
    
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch(id) {
	        case DIALOG_SHIFT_SIGNUP_CONFIRM:
	        	dialog = shiftSignupDialog.confirmDialog(employeeId);
	        	break;
	        
	        case DIALOG_OPEN_SHIFTS:
	        	// An empty same-day list gets the no-open-shift dialog instead of an empty list
	        	// dialog.
	        	if (currentDayOpenShifts.size() == 0) {
	        		dialog = shiftSignupDialog.noOpenShiftDialog(true);
	        	} else {
	        		dialog = shiftSignupDialog.openShiftListDialog(currentDayOpenShifts);
	        	}
	        	break;
	        	
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Sets OPEN_SHIFT_REQUEST_SUCCESSFUL with an empty intent and closes the screen.
     */
    public void openShiftRequestSent(){
		 Intent returnIntent = new Intent();
		    setResult(OPEN_SHIFT_REQUEST_SUCCESSFUL,returnIntent);
		    this.finish();
    }
    
	

	/** Display current shift details, with different row information:
	 *Date, Time, Location, Job.
	 */
	private FancyLineItemContainer displayShift(){
		FancyLineItemContainer shiftContainer = new FancyLineItemContainer(vi);
		shiftContainer.setHeader(this.getString(R.string.shift_details));
		shiftContainer.addLineItem(getDate());
		shiftContainer.addLineItem(getTime());
		// Location and job rows are added only when those fields are non-null; getJob reads
		// getJob() rather than the field and substitutes the unavailable text if that returns
		// null.
		if(model.getSelectedShift().location != null){
			shiftContainer.addLineItem(getLocation());
		}
		if(model.getSelectedShift().job != null ){
			shiftContainer.addLineItem(getJob());
		}

		// Property rows follow the standard rows in property-table order.
		ArrayList<FancyLineItem> items = getProperties();
		for(FancyLineItem item:items){
			shiftContainer.addLineItem(item);
		}
		return shiftContainer;
	}

	private FancyLineItem getDate(){
		FancyLineItem item = new FancyLineItem(vi);
		item.setFirstLevelItem(model.getFormattedShiftDate(model.selectedShift.startTime));
		item.setSecondLevelItem(this.getString(R.string.date));
		return item;
	}

	private FancyLineItem getTime(){
		FancyLineItem item = new FancyLineItem(vi);
		item.setFirstLevelItem(model.getFormatedTimeRange(model.selectedShift.startTime,model.selectedShift.endTime));
		item.setSecondLevelItem(this.getString(R.string.time));
		return item;
	}


	private FancyLineItem getLocation(){
		String location = model.getSelectedShift().location;
		FancyLineItem item = new FancyLineItem(vi);
		item.setFirstLevelItem(location);
		item.setSecondLevelItem(this.getString(R.string.location));
		return item;
	}

	private FancyLineItem getJob(){
		FancyLineItem item = new FancyLineItem(vi);
		String job = model.getSelectedShift().getJob();
		if(job == null)job = getString(R.string.unavailable);
		item.setFirstLevelItem(job);
		item.setSecondLevelItem(getString(R.string.job));
		return item;
	}

	private ArrayList<FancyLineItem> getProperties(){
		ArrayList<FancyLineItem> items = new ArrayList<FancyLineItem>();
		for(int i =0;i<model.getSelectedShift().getPropertyTableSize();i++){
			FancyLineItem item = new FancyLineItem(vi);
			// Here the property tag goes in the first level and its value in the second, whereas
			// the date, time, location and job rows put the value first and the label second.
			item.setFirstLevelItem(model.getSelectedShift().getPropertyTag(i).toString());
			item.setSecondLevelItem(model.getSelectedShift().getPropertyValue(i).toString());
			items.add(item);
		}
		return items;
	}

	/** iterate through the segement list and display all segements with their properties in an container.
	 * 
	 * @param layout
	 */
	private void displaySegments(LinearLayout layout){
		FancyLineItemContainer segmentsContainer;
		String timeRange;
		ScheduleShiftModel scheduleShiftModel = model.getSelectedShift();
		for (int i = 0; i < scheduleShiftModel.getSegmentCount(); i++) {
			ScheduleShiftSegmentsModel segment = scheduleShiftModel.getSegment(i);
			timeRange = model.getFormatedTimeRange(segment.getStartTime(),segment.getEndTime());
			segmentsContainer = new FancyLineItemContainer(vi);
			// Header is the job description, a space, then the time range, e.g. "Cashier 09:00 -
			// 13:00"; with no job description it is just the time range.
			segmentsContainer.setHeader((segment.getJobDescription() ==null?"":segment.getJobDescription() + " ") + timeRange);
			for(int k=0;k<segment.getPropertyTableSize();k++){
				FancyLineItem item = new FancyLineItem(vi);
				// Segment rows put the property value in the first level and its name in the
				// second, both cast to String.
				item.setFirstLevelItem((String) segment.getPropertyValue(k));
				item.setSecondLevelItem((String) segment.getPropertyName(k));
				segmentsContainer.addLineItem(item);
			}
			// Each segment container is appended after the shift container, in segment order.
			layout.addView(segmentsContainer.getLayout());
		}

	}
}
