/*
 * Parses a timecard reply into a Vector of time card periods, loads them into an EmployeesModel
 * when one is set, and passes the Vector to success listeners. handleNetworkResult calls
 * beginModelUpdates, doModelUpdates and endModelUpdates in that order, so subclasses can override
 * each step. An empty Timecards array becomes a single EmptyTimeCardPeriodModel spanning the
 * reply's start and end dates. endModelUpdates marks the employee's time cards loaded only when
 * the requested window reaches the configured default count.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.valdanix.j2me.framework.util.DateParser;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.util.JSONHandler;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTimecardInfoListener extends ManagerConnectListener {

    private static final String TAG = "GetTimecardInfoListener";

    /**
     * Target of the model updates; when null, parsing and events still happen but no employee is
     * changed.
     */
    protected EmployeesModel emp;

    /**
     * periodIndex and prevPeriods are compared in endModelUpdates; constructors that do not take
     * them leave both at zero, which never marks time cards loaded.
     */
    private int periodIndex;

    private int prevPeriods;

    public GetTimecardInfoListener() {
        super();
    }

    public GetTimecardInfoListener(Object activity) {
        super(activity);
    }

    public GetTimecardInfoListener(Object activity, EmployeesModel emp) {
        super(activity);
        this.emp = emp;
    }

    public GetTimecardInfoListener(EmployeesModel emp) {
        // Uses the default count as prevPeriods with periodIndex 0, so endModelUpdates marks time
        // cards loaded after this request as long as the setting has not changed in between.
        this(emp, 0, getDefaultTimeCardNumber());
    }

    public GetTimecardInfoListener(EmployeesModel emp, int periodIndex, int prevPeriods) {
        // The employee is also passed to the parent as its activity object.
        super(emp);
        this.emp = emp;
        this.periodIndex = periodIndex;
        this.prevPeriods = prevPeriods;
    }

    public GetTimecardInfoListener(Object activity, EmployeesModel emp, int periodIndex, int prevPeriods) {
        super(activity);
        this.emp = emp;
        this.periodIndex = periodIndex;
        this.prevPeriods = prevPeriods;
    }
    
    @Override
    public boolean handleNetworkResult(Object result) {
        boolean bSuccess = true;
        
        if (super.handleNetworkResult(result))
            return bSuccess;

        Vector v = new Vector();
        // Set only after the updates finish, so an exception thrown by a success listener returns
        // false without also firing a failure.
        boolean parsed = false;
        try
        {
            // A null result fails here and lands in the catch, which fires a failure and returns
            // false.
            String resp = new String((byte[]) result);
            JSONObject itemObj = new JSONObject(resp);
            JSONObject getTimeCardResultJson = itemObj.getJSONObject("GetTimecardResult");
            JSONArray tempArray = getTimeCardResultJson.getJSONArray("Timecards");
            
            if(tempArray.length() > 0){
                for (int i = 0; i < tempArray.length(); i++) {
                    v.addElement(JSONHandler.getPeriod(tempArray.getJSONObject(i)));
                }
            }else{
                String startDateString = getTimeCardResultJson.optString("StartDateString");
                String endDateString = getTimeCardResultJson.optString("EndDateString");
    
                if(startDateString != null && endDateString != null) {
    
                    Date startDate = DateParser.parseDotNetDateTimeAsUtc(startDateString);
                    Date endDate = DateParser.parseDotNetDateTimeAsUtc(endDateString);
    
                    EmptyTimeCardPeriodModel emptyCard = new EmptyTimeCardPeriodModel(startDate, endDate);
                    v.addElement(emptyCard);
                }
            }
            beginModelUpdates();
            doModelUpdates(v);
            endModelUpdates();
            
            parsed = true;
            fireNetworkRequestSuccess(v);
        } catch (Exception e) 
        {
            e.printStackTrace();
            if (!parsed) {
                fireNetworkRequestFail(e);
            }
            bSuccess = false;
            return bSuccess;
        }
        
        return bSuccess;
    }
    
    protected void beginModelUpdates() {
        // Nothing to prepare before the model updates.
    }

    protected void doModelUpdates(Vector v) {
        if (emp != null) {
            // Both branches reset first, so an empty Vector clears the employee's time cards and a
            // non-empty one replaces them.
            if (v.size() == 0) {
                emp.resettingTimeCard();
            } else {
                emp.resettingTimeCard();
                for (int i = 0; i < v.size(); i++) {
                    emp.addTimeCard((TimeCardPeriodModel) v.elementAt(i));
                }
            }
        }
    }

    protected void endModelUpdates() {
        if (emp != null) {
            // Example: with the default count of 3, periodIndex 0 and prevPeriods 3 give 3 - 0 =
            // 3, so loaded is set; prevPeriods 2 gives 2 and leaves it unset. A negative
            // periodIndex never sets it.
            if ((periodIndex >= 0) && ((prevPeriods - periodIndex) >= getDefaultTimeCardNumber())) {
                emp.setTimeCardsLoaded(true);
            }
        }
    }
    
    /**
     * Reads the number of time cards to load from the feature settings.
     * 
     * @return The number of default time cards that should be loaded, if not 
     * set will return default number of 3.
     */
    public static int getDefaultTimeCardNumber() {
        // The setting is read on every call; a value that is not an integer makes parseInt throw
        // NumberFormatException.
        Object val = FeatureConfig.getFeatureConfig().settingsTable.get("harmony.number_timecards");

        int i;

        if (val == null) {
            System.out
                    .println("[GetTimecardInfoListener.getDefaultTimeCardNumber]harmony.number_timecards not set, falling back to default value of 3");
            i = 3;
        } else {
            i = Integer.parseInt(val.toString());
        }

        return i;
    }
}
