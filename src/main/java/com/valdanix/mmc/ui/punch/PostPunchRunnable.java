package com.valdanix.mmc.ui.punch;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valdanix.mmc.java.settings.FeatureConfig;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Status, retry flag and toast text are copied from the client at construction, so later changes
 * in the client are not seen. It touches views, so run it on the UI thread.
 */
public class PostPunchRunnable implements Runnable { 
	
	IPunchStatusClient punchClient = null;
    
    protected Timer timer = null;
    
    protected int fetchStatusRetries = 0;
    
    protected PunchStatusImpl punchStatus;

    protected TextView currentPunchStatusValue;
    protected TextView lastPunchTimeValue;
    protected TextView locationDiscoveryStatusValue;
    protected Button mapBtn;
    
    private int status;
    private boolean isRetryAllowed;
    private String toastText;

	public PostPunchRunnable(IPunchStatusClient pc){
		this.punchClient = pc;
		punchStatus = pc.getPunchStatusImpl();
        currentPunchStatusValue = pc.getCurrentPunchStatusValue();
        lastPunchTimeValue = pc.getLastPunchTimeValue();
        locationDiscoveryStatusValue = pc.getLocationDiscoveryStatusValue();
        mapBtn = pc.getMapBtn();
        status = pc.getPunchStatus();
        isRetryAllowed = pc.getIsRetryAllowed();
        toastText = pc.getToastText();
	}
	
	public void run() {
    	// With this flag on, the status text is set here and may be set again below.
    	if(FeatureConfig.featureEnabled("Harmony.Employee.Punch.GetPunchStatus")){
    		punchClient.setPunchStatusText();
        }
        if(status < 2){
        	//<2 dont need to retry
            punchClient.setPunchEnabled(true);
            punchClient.setPunchStatusText();
        }
        else if(isRetryAllowed){
            // disable punch button...
            punchClient.setPunchEnabled(false);
            
            // render with an updating state...
            punchStatus.setPunchStatusTextToUpdateState(
                    punchClient.getResources(), currentPunchStatusValue, lastPunchTimeValue, locationDiscoveryStatusValue, mapBtn);
            
            // set our timer...
            TimerTask timerTask = new TimerTask() {
                public void run() {
                    // This runs on the Timer's background thread, not the UI thread.
                    punchClient.getPunchStatusIfUnknown();
                }
            };

            // The timer is reused across runs. Each schedule is a single attempt after 5000 ms,
            // and it resets the retry count to 1.
            if(timer == null){
                timer = new Timer();
            }
            fetchStatusRetries=1;
            timer.schedule(timerTask, 5000);
        }
        else{
            // fallback case: not allowed to retry, and we don't know our status... reset punch button...
            punchClient.setPunchEnabled(true);
            punchClient.setPunchStatusText();
        }
        
        if(toastText != null){
            Toast.makeText((Context)punchClient, toastText, Toast.LENGTH_LONG).show();
        }
    }

}
