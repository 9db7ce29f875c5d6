/*
 * Parses the request-subtype list from the server into the shared RequestTypeListModel singleton.
 * handleNetworkResult lets the parent handler take the reply first. It then reads
 * GetAllRequestSubtypesResult.RequestSubtypes and passes each entry whose RequestType is 0, 1, 4
 * or 5 to parseRequestTypeModel, which builds the reason array and property table and adds them to
 * the model. The model is marked loaded and success fires with no payload even when parsing throws
 * partway, so entries added before the error stay in the model.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.model.employee.RequestTypeListModel;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllRequestTypesListener extends ManagerConnectListener {

    private static final String NAME = "Name";
    private static final String REQUEST_TYPE = "RequestType";
    private static final String VALUE = "Value";
    
    public GetAllRequestTypesListener() {
        super();
    }
    
    public GetAllRequestTypesListener(Object activity) {
        super(activity);
    }
    
    @Override
    public boolean handleNetworkResult(Object result) {
        boolean bSuccess = true;

        if (super.handleNetworkResult(result)) {
            return bSuccess;
        }
        
        // Both a null result and an empty byte array count as no response and fire a failure.
        if (result != null && ((byte[]) result).length != 0) {
            final RequestTypeListModel typeList = RequestTypeListModel.getInstance();
            
            try {
                JSONObject itemObj = new JSONObject(new String((byte[]) result));
                JSONObject reqSubtypeResultData = itemObj.getJSONObject("GetAllRequestSubtypesResult");
                JSONArray resObj =  reqSubtypeResultData.getJSONArray("RequestSubtypes");
                
                for (int i = 0; i < resObj.length(); i++) {
                    JSONObject obj = resObj.getJSONObject(i);
                    
                    // Entries with any other RequestType value are skipped; a missing RequestType
                    // makes getString throw, which ends the loop through the catch.
                    if (obj.getString(REQUEST_TYPE).equals("0") ||  obj.getString(REQUEST_TYPE).equals("1") || obj.getString(REQUEST_TYPE).equals("4") || obj.getString(REQUEST_TYPE).equals("5")) {
                        // The SupportComment flag is passed into the parameter named
                        // isCommentMandatory; an absent flag reads as false.
                        boolean isCommentSupported = obj.optBoolean("SupportComment");
                        String reqTypeName = obj.optString(NAME);
                        String reqTypeEnum = obj.getString(REQUEST_TYPE);
                        
                        JSONArray reasonsJsonArray = obj.optJSONArray("Reasons");
                        JSONArray propertiesJsonArray = obj.optJSONArray("Properties");
                        parseRequestTypeModel(typeList, reqTypeName, reqTypeEnum, reasonsJsonArray, propertiesJsonArray, isCommentSupported);
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            
            // Reached whether or not the try completed, so a malformed reply still marks the list
            // loaded and reports success.
            typeList.setLoaded(true);
            fireNetworkRequestSuccess(null);
        } else {
            fireNetworkRequestFail(new Exception(__.___2("Failed to get response from server.")));
            bSuccess = false;
        }
        
        return bSuccess;
    }

    /**
     * A missing Reasons array gives a null array, and missing Properties gives a null table,
     * rather than empty ones.
     */
    private void parseRequestTypeModel(RequestTypeListModel model, String reqTypeName, String reqTypeEnum, JSONArray reasonsJsonArray, JSONArray propertiesJsonArray, boolean isCommentMandatory) {
        String[] reasonsArr = null;
        if (reasonsJsonArray != null) {
            int len = reasonsJsonArray.length();
            reasonsArr = new String[len];
            for (int i=0; i<len; i++) {
                JSONArray reasons = reasonsJsonArray;
                if(reasons != null && !reasons.equals(JSONObject.NULL))
                    reasonsArr[i] = reasonsJsonArray.optString(i);
                else
                    reasonsArr[i] = null;
            }
        }
        Hashtable ht = null;
        if (propertiesJsonArray != null) {
            int len = propertiesJsonArray.length();
            ht = new Hashtable();
            for (int i=0; i<len; i++) {
                JSONObject pair = propertiesJsonArray.optJSONObject(i);
                if (pair != null) {
                    // Property entries that are not objects are skipped; a repeated Name
                    // overwrites the earlier Value.
                    ht.put(pair.optString(NAME), pair.optString(VALUE));
                }
            }
        }
        model.addRequestType(reqTypeName, reqTypeEnum, reasonsArr, ht, isCommentMandatory);
    }
}
