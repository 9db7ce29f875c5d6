/*
 * Parses a punch status reply for one employee into a PunchStatusModel via JSONHandler and passes
 * it to success listeners. A session check runs before anything else, so with no user or no
 * session the reply is dropped without notifying any listener.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.employee.PunchStatusModel;
import com.valdanix.mmc.java.util.JSONHandler;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONObject;

public class GetPunchStatusListener extends ManagerConnectListener {
    public String empId;
    
    public GetPunchStatusListener(String empId) {
        this(null, empId);
    }
    
    public GetPunchStatusListener(Object activity, String empId) {
        super(activity);
        this.empId = empId;
    }
    
    @Override
    public boolean handleNetworkResult(Object result) {
        boolean bSuccess = true;
        
        // When no session is found this returns false and fires no failure event.
        String session = null;
        if(DataFacade.getInstance().getUser() != null)
            session = DataFacade.getInstance().getUser().getSession();
        if(session == null) {
            System.out.println("Session expired or is currently invalid");
            bSuccess = false;
            return bSuccess;
        }
        
        // The parent handler runs only after the session check, so it never sees replies that
        // arrive without a session.
        if (super.handleNetworkResult(result))
            return bSuccess;
        
        if (result != null && ((byte[]) result).length != 0) {
            
            PunchStatusModel model;
            try {
                String resp = new String((byte[]) result);
                model = parsePunchStatus(resp);
            } catch (Exception e) {
                e.printStackTrace();
                fireNetworkRequestFail(new Exception(__.___2("Failed to parse response from server.")));
                return false;
            }
            
            // Fired outside the try, so an exception thrown by a success listener is not reported
            // as a parse failure.
            fireNetworkRequestSuccess(model);
        } else {
            fireNetworkRequestFail(new Exception(__.___2("Failed to get response from server.")));
            bSuccess = false;
        }
        return bSuccess;
    }
    
    private PunchStatusModel parsePunchStatus(String resp) throws Exception {        
        JSONObject itemObj = new JSONObject(resp);
        JSONObject resObj = itemObj.getJSONObject("GetPunchStatusBasicResult");
    
        // empId is passed through so the parsed model is tied to the employee this listener was
        // built for.
        return JSONHandler.parsePunchStatus(resObj, empId);
 
    }
}
