/*
 * Network listener that routes failed results through session-expiry detection before showing an
 * error to the user, and leaves other results to the base RIMNetworkListener. Subclasses override
 * networkRequestSuccess and networkRequestFail to react. The fire methods close the sending
 * message first and then call those hooks.
 */
package com.valdanix.mmc.java.webservices.listener;

import com.valdanix.mmc.java.ApplicationReference;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.rim.framework.network.RIMNetworkListener;

import org.ksoap2.SoapFault;

/**
 * Base network listener built on RIMNetworkListener that adds session-expiry handling
 * and shows error messages to the user.
 */
public class ManagerConnectListener extends RIMNetworkListener {
    
    public ManagerConnectListener() {
        super();
    }
    
    public ManagerConnectListener(Object pLinker) {
        super(pLinker);
    }

    
    /**
     * Overriding the original RIMNetworkListener's function so that we can make sure our error message will be prompted to user. 
     */
    @Override
    public boolean handleNetworkResult(Object pResult) {
        boolean handled = true;
        try {
            // An Exception result is handled entirely here and returns true without calling the
            // base handler. A message containing the EXPIRED or SESSION text, checked against the
            // lowercased message, ends the session. Any other message, or a null one, goes to the
            // failure path.
            if (pResult instanceof Exception) {
                Exception e = (Exception)pResult;
                String fault = e.getMessage();
                
            	if (fault != null) { 
            		System.out.println(fault);
            		
            		fault = fault.toLowerCase();
                
            		boolean isExpired = (fault.indexOf(StringConstants.EXPIRED) >= 0);
                    boolean isSession = (fault.indexOf(StringConstants.SESSION) >= 0);    
                    
                    if (isExpired || isSession) { 
                    	handleExpiredSession();
                    }
                    else { 
                    	fireNetworkRequestFail(e);
                    }
            }
            else { 
            	fireNetworkRequestFail(e);
                
            }
            	return handled;
            }
            
        } 
        catch (Exception e) {
        	System.out.println(e.getMessage());
        	fireNetworkRequestFail(e);
        }

        handled = super.handleNetworkResult(pResult);
        return handled;
    }
    
    /**
     * Closes the sending message, then hands off to the app messenger's expired-session dialog.
     */
    protected void handleExpiredSession() { 
    	closeSendMessage();
    	ApplicationReference.getApplicationReference().appMessenger.showExpiredDialogThenExit();
    }
    
    public final void fireNetworkRequestSuccess(Object pResult) {
        networkRequestSuccess(pResult);
    }
    protected final void fireNetworkRequestFail(Exception e) {
    	closeSendMessage();
    	networkRequestFail(e);
    }
    
    protected final void fireNetworkRequestFail(SoapFault soapFault) {
    	closeSendMessage();
    	ApplicationReference.getApplicationReference().getAppMessenger().showDialogInfo(soapFault.getMessage());
    	networkRequestFail(soapFault);
    }
    
    protected void networkRequestSuccess(Object pResult) {
    }
    
	protected void networkRequestFail(SoapFault pFault) {
	}	
	
	/**
	 * The default failure hook shows the exception message in a dialog; a subclass that overrides
	 * it replaces that dialog.
	 */
	protected void networkRequestFail(Exception e) {
        ApplicationReference.getApplicationReference().getAppMessenger().showDialogInfo(e.getMessage());
    }
}
