/*
 * Builds the row views for schedule lists and formats shift data into display text. Each create
 * method inflates the same shift_item layout, writes a heading into its time view and a bold,
 * black, size-12 line into its title view, then returns the row. The overloads that take line-item
 * wrappers unwrap them and delegate. The static helpers turn segment dates into a "start - end"
 * text and join segment jobs or locations into one comma-separated string. A factory keeps only
 * the resources and layout inflater taken from the activity given to its constructor.
 */
package com.valdanix.mmc.ui.shift;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.settings.DateFormatUtil;

import com.redprairie.i18n.__;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.java.model.employee.ScheduleShiftSegmentsModel;
import com.valdanix.mmc.java.model.employee.SwapShiftRequestModel;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.ui.r7.UtilsR7;
import com.valdanix.mmc.ui.shift.lineitems.RequestLineItem;
import com.valdanix.mmc.ui.shift.lineitems.SwapLineItem;
import com.valdanix.mmc.ui.shift.lineitems.UnscheduledLineItem;
import com.valdanix.mmc.utils.MobileConnectConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class GenericScheduleViewFactory {   
    /**
     * Job label returned by getSegmentJob when a segment has no job description.
     */
    public static final String REG = "REG";
    
    private LayoutInflater inflator;
    private Resources res;
    
    /**
     * Resources and inflater are captured once here, and every create method uses them.
     */
    public GenericScheduleViewFactory(GenericScheduleActivity genericScheduleActivity){
        res = genericScheduleActivity.getResources();
        inflator = genericScheduleActivity.getLayoutInflater();
    }
   
    /**
     * When both dates are null the result is "0.00" followed by the translated "hrs" text, with no
     * space between them. Otherwise a missing side keeps the no-start or no-end placeholder
     * constant. For example, a start date with a null end gives "<formatted start> - <no-end
     * placeholder>". The dateTime flag chooses the date-and-time format over the time-only format.
     */
    public static String getSegmentTime(Date startDate, Date endDate, boolean dateTime) {
        String time = "0.00" + __.___2("hrs");
        String startTime = StringConstants.SCHEDULE_NO_START_TIME;
        String endTime   = StringConstants.SCHEDULE_NO_END_TIME;
        
        if( startDate != null || endDate != null ) {
            if ( dateTime ) {
                if( startDate != null ) {
                    startTime =  DateFormatUtil.DATE_AND_TIME_FORMAT.format(startDate);
                }
                if( endDate != null ) {
                    endTime   =  DateFormatUtil.DATE_AND_TIME_FORMAT.format(endDate);
                }
            }
            else {
                if( startDate != null ) {
                    startTime =  DateFormatUtil.TIME_FORMAT.format(startDate);
                }
                if( endDate != null ) {
                    endTime   =  DateFormatUtil.TIME_FORMAT.format(endDate);
                }
            }
            
            time = startTime+ " - "+ endTime;
        }
        return time;
    }
       
    /**
     * Only distinct, non-null job descriptions are kept. HashSet iteration order is not segment
     * order, so the joined order is not defined. An empty list gives "".
     */
    public static String getJobNames(Vector<ScheduleShiftSegmentsModel> shiftSegmentList) {             
    
        Set<String> jobSet = new HashSet<String>();
        
        for (ScheduleShiftSegmentsModel s : shiftSegmentList) {
          if (s.jobDescription != null) jobSet.add(s.jobDescription);
        }
        
        return setToString(jobSet);
        
    }
    
    /**
     * Follows the same rules as getJobNames, applied to location descriptions.
     */
    public static String getLocationNames(Vector<ScheduleShiftSegmentsModel> shiftSegmentList) {  
        Set<String> locationSet = new HashSet<String>();
        
        for (ScheduleShiftSegmentsModel s : shiftSegmentList) {
          if (s.locDescription != null) locationSet.add(s.locDescription);
        }
        
        return setToString(locationSet);
  }
    
   /**
    * The separator is empty for the first element and "," (no space) afterwards, so {"A","B"}
    * gives "A,B" and an empty set gives "".
    */
   private static String setToString(Set<String> s) {
	    StringBuilder sb = new StringBuilder();
	    
	    String sep ="";
	    for(String o : s) {
	        sb.append(sep).append(o);
	        sep = ",";
	    }
	    
	    return sb.toString();
	}

   /**
    * The heading is the shift's start-end range in time-only format, and the title is the job.
    */
   public View createScheduledLineItem(ScheduleShiftModel shift){
        LinearLayout shiftItem = (LinearLayout) inflator.inflate(R.layout.shift_item, null);
        TextView timeView = (TextView) (shiftItem.findViewById(R.id.time));
        TextView jobView = (TextView) (shiftItem.findViewById(R.id.title));
        timeView.setBackgroundDrawable(null);
        // A shift whose property table is empty gets a blue time text; any other shift keeps the
        // layout's colour.
        if (shift.getPropertyTableSize() == 0) {
            timeView.setTextColor( Color.rgb(108, 157, 207));
        }
        
        String time = getSegmentTime(shift.getStartTime(), shift.getEndTime(), false);
    
        timeView.setText(time + " ");
        timeView.setTextSize(12);
        if(time == null){
            jobView.setVisibility(View.GONE);
            timeView.setGravity(Gravity.CENTER);
        }
        else{
            jobView.setTextColor(Color.BLACK);
            jobView.setTextSize(12);
            // A description equal to the ZERO constant shows the job alone. Any other description
            // shows "<open shift label> - <job>". The description must be non-null, because equals
            // is called on it.
            if( shift.getDescription().equals(MobileConnectConstants.ZERO) ) {
                jobView.setText(shift.getJob());
            }
            else {
                String openShiftText = res.getString(R.string.open_shift);
                jobView.setText( openShiftText + " - " + shift.getJob() );
            }
            
            jobView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return shiftItem;
    }
   
    /**
     * The heading is the request type with its camel case split, and the title is the request
     * status.
     */
    public View createRequestItem(ApprovalModal request, int dialogID){
        LinearLayout requestItem = (LinearLayout) inflator.inflate(R.layout.shift_item, null);
        // Here the time view is cast to Button, so in this layout it must be a Button. Button
        // extends TextView, which is why the cast to TextView in createScheduledLineItem also
        // works.
        Button timeView = (Button) (requestItem.findViewById(R.id.time));
        TextView jobView = (TextView) (requestItem.findViewById(R.id.title));
        
        String typeLabel = UtilsR7.splitCamelCase(request.getType());
        timeView.setText(typeLabel);
        
        timeView.setBackgroundDrawable(null);
        
        String statusData = request.getStatus();
        
        // The "rejected" match ignores case, and any other status is shown as it is. The status
        // must be non-null.
        if( statusData.equalsIgnoreCase("rejected") ) {
            statusData = res.getString(R.string.rejectedAlternative);
        }
        
        jobView.setText(statusData);
        jobView.setTextColor(Color.BLACK);
        jobView.setTextSize(12);
        jobView.setTypeface(Typeface.DEFAULT_BOLD);
        
        return requestItem;
    }

    /**
     * A segment with a null job description is labelled REG.
     */
    public static String getSegmentJob(ScheduleShiftSegmentsModel segment) {
        String job = segment.jobDescription;
        if (job == null) {
            job = REG;
        }
      
        return job;
    }

    public View createRequestItem(RequestLineItem requestLineItem) {
        return createRequestItem(requestLineItem.getRequest(), requestLineItem.getDialogId());
    }
    
    /**
     * The heading is the swap-request label plus the incoming or outgoing label, chosen by
     * swap.isIncoming().
     */
    public View createSwapItem(SwapShiftRequestModel swap, Intent intent){
        LinearLayout requestItem = (LinearLayout) inflator.inflate(R.layout.shift_item, null);
        Button timeView = (Button) (requestItem.findViewById(R.id.time));
        TextView jobView = (TextView) (requestItem.findViewById(R.id.title));
        
        String shiftSwapRequestText =  res.getString(R.string.shift_swap_request);
        String incomingTxt = res.getString(R.string.incoming);
        String outgoingTxt = res.getString(R.string.outgoing);
        timeView.setText(shiftSwapRequestText+ " - "+ (swap.isIncoming()? incomingTxt: outgoingTxt ));
        timeView.setBackgroundDrawable(null);
        
        String status = swap.getStatus();
        
        // This match is exact against the REJECTED constant, unlike the case-insensitive literal
        // used in createRequestItem.
        if( status.equals( MobileConnectConstants.REJECTED ) ){
            status = res.getString(R.string.rejectedAlternative);
        }
        
        jobView.setText(status);
        jobView.setTextColor(Color.BLACK);
        jobView.setTextSize(12);
        jobView.setTypeface(Typeface.DEFAULT_BOLD);
        return requestItem;
    }
    
    public View createUnscheduledView(ArrayList<ScheduleShiftModel> openShifts, int dialogId){
        LinearLayout requestItem = (LinearLayout) inflator.inflate(R.layout.shift_item, null);
        Button timeView = (Button) (requestItem.findViewById(R.id.time));
        timeView.setBackgroundDrawable(null);
        
        String unscheduledText = res.getString(R.string.unscheduled);
        
        timeView.setText(unscheduledText);
        TextView jobView = (TextView) (requestItem.findViewById(R.id.title));
        jobView.setTextColor(Color.BLACK);
        jobView.setTextSize(12);
        jobView.setTypeface(Typeface.DEFAULT_BOLD);
        // INVISIBLE hides the title but keeps its space, so this row has the same height as rows
        // that show a title.
        jobView.setVisibility( View.INVISIBLE );
        
        return requestItem;
    }

    public View createUnscheduledView(UnscheduledLineItem unscheduledLineItem) {
        return createUnscheduledView(unscheduledLineItem.getOpenShifts(), unscheduledLineItem.getDialogId());
    }
    

    public View createSwapItem(SwapLineItem swapLineItem) {
        return createSwapItem(swapLineItem.getSwap(), swapLineItem.getIntent());
    }
}
