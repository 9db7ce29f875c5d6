/*
 * Parses the labor options for one employee into a MultiLabourCollection, caches it under the
 * employee id and passes it to success listeners. parseLabours groups options into lists by
 * description, sorts the lists by level, then replaces any collection cached for empId. The cache
 * is written only after the whole array parses, so a parse error fires a generic failure and
 * leaves the cached collection in place.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourCollection;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOptionList;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLaboursByEmployeeListener extends ManagerConnectListener {
    /**
     * Key under which the parsed collection is stored in the static MultiLabourCollection cache.
     */
    public String empId;
    
    public GetLaboursByEmployeeListener(String empId) {
        this(null, empId);
    }
    
    public GetLaboursByEmployeeListener(Object activity, String empId) {
        super(activity);
        this.empId = empId;    
    }
    
    @Override
    public boolean handleNetworkResult(Object result) {
        boolean bSuccess = true;
        
        if (super.handleNetworkResult(result))
            return bSuccess;
        
        if (result != null && ((byte[]) result).length != 0) {
            
            MultiLabourCollection model;
            try {
                String resp = new String((byte[]) result);

                JSONObject itemObj = new JSONObject(resp);
                JSONObject resObj = itemObj.getJSONObject("GetLaborsByEmployeeResult");
                JSONArray labours = resObj.getJSONArray("Labors");
                model = parseLabours(labours);
                fireNetworkRequestSuccess(model);
            } catch (Exception e) {
                e.printStackTrace();
                // The original exception is only printed; listeners get a localized generic
                // message instead.
                fireNetworkRequestFail(new Exception(__.___2("Failed to parse response from server.")));
                return false;
            }
        } else {
            fireNetworkRequestFail(new Exception(__.___2("Failed to get response from server.")));
            bSuccess = false;
        }
        return bSuccess;
    }
    
    private MultiLabourCollection parseLabours(JSONArray labourArray) throws JSONException {
        MultiLabourCollection collection = new MultiLabourCollection();
        for (int i = 0; i < labourArray.length(); ++i) {
            JSONObject labour = labourArray.getJSONObject(i);            
            MultiLabourOption option = MultiLabourOption.fromJSON(labour);

            // Options sharing a description join one list, and the first such option supplies that
            // list's description, value and level.
            MultiLabourOptionList list = collection.getOptionListByName(option.description);
            
            if(list == null){
                list = new MultiLabourOptionList(option.description, option.value, option.level);
                collection.addOptionList(list);
            }
            list.addOption(option);
        }
        // Sorting before caching means both the cache and the success listeners see the collection
        // in level order.
        collection.sortByLevel();
        
        // Removing first makes the new collection replace, rather than sit beside, any one cached
        // for this employee.
        MultiLabourCollection.removeCollectionForEmployee(empId);
        MultiLabourCollection.addCollectionForEmployee(empId, collection);
        return collection;
    }
}
