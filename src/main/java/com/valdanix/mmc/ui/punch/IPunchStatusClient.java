/*
 * Contract a punch screen fulfils so PostPunchRunnable can read its status views, status code,
 * retry flag and toast text, and call back to enable punching, redraw status text or retry
 * fetching status. The runnable casts the client to Context for its toast, so implementers must be
 * one.
 */
package com.valdanix.mmc.ui.punch;

import android.content.res.Resources;
import android.widget.Button;
import android.widget.TextView;

public interface IPunchStatusClient {

	Resources getResources();
    
    String getString(int id);
    
    TextView getCurrentPunchStatusValue();
    
    TextView getLastPunchTimeValue();
    
    TextView getLocationDiscoveryStatusValue();
    
    Button getMapBtn();

    PunchStatusImpl getPunchStatusImpl();
	
    boolean getIsRetryAllowed();
    
    /**
     * PostPunchRunnable treats values below 2 as a known status that needs no retry.
     */
    int getPunchStatus();
    
    void getPunchStatusIfUnknown();

    void doRetryGettingStatus();

    void setPunchEnabled(boolean bPunchEnabled);
    
    void setPunchStatusText();
    
    void renderPunchStatusToUI();
    
    String getToastText();
    
    void cancelTimer();
}
