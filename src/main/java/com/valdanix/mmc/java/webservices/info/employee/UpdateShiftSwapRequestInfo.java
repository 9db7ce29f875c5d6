/*
 * Builds the call that accepts, retracts or refuses a shift swap request. Both constructors set
 * the URL and session header, then write the request id and action. The string form also sends a
 * swap id.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.redprairie.i18n.__;
import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

public class UpdateShiftSwapRequestInfo extends JsonWebServiceInfo 
{
	/**
	 * The three action codes form the range from 1 to 3 that the int-id constructor accepts.
	 */
	public static final int ACCPET = 1;
	public static final int RETRACT = 2;
	public static final int REFUSE = 3;
	
    public UpdateShiftSwapRequestInfo(int requestId, int updateAction) 
    {
        // An action of 0 or 4 throws here, before the header is set or any field is written.
        if (updateAction < ACCPET || updateAction > REFUSE)
        {
            throw new IllegalArgumentException(__.___2("updateAction value is out of range"));
        }
        setupHeader();
        try {
            jsonObject.put("RequestId", requestId);
            jsonObject.put("ActionName", updateAction);

        } catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * This form skips the range check, sends the request id as a string and adds ShiftSwapId.
     */
    public UpdateShiftSwapRequestInfo(String requestId, String swapShiftId, int updateAction) 
    {
      
        setupHeader();
        try 
        {
            jsonObject.put("RequestId", requestId);
            jsonObject.put("ActionName", updateAction);
            jsonObject.put("ShiftSwapId", swapShiftId);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setupHeader() {
        jsonObjName = "updateShiftSwapRequestInfo";
        serviceURL = WebServiceConstants.getHarmonyURLString() + "employeerequest.svc/UpdateShiftSwapRequest";

        addHeader("SessionId", DataFacade.getInstance().getSessionToken());
    }
}
