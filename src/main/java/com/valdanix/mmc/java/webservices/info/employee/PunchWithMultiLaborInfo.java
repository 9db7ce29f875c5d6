/*
 * Builds the body for a punch with labor details, and most of the body is assembled late. The
 * constructor stores one shared Comments array in jsonObject, and addComments and setLocation
 * append to that same array. getJsonString then calls createJSONObject, which writes the punch
 * type, employee info, GPS location and labor list, and then hands off to the inherited
 * serialiser. Anything set through the setters before getJsonString is therefore included.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PunchWithMultiLaborInfo extends TransferInfoBase
{
    public static final String IN = "in";
    public static final String OUT = "out";
    
    /**
     * The array is put into jsonObject once, in the constructor, and later comments are appended
     * to this same array, so they appear without being put again.
     */
    private JSONArray commentsArray = new JSONArray();
    private MultiLabourOption[] selectedOptions;

    private String empId;
    private String contextData;
    private String inOrOut;
    private String accuracy;
    private double latitude;
    private double longitude;

    public PunchWithMultiLaborInfo(String empId, String contextData, String inOrOut) {
        this.empId = empId;
        this.contextData = contextData;
        this.inOrOut = inOrOut;
        // NEGATIVE_INFINITY marks a location that has not been set
        latitude = Double.NEGATIVE_INFINITY;
        longitude = Double.NEGATIVE_INFINITY;
        setupHeader();
        try {
            jsonObject.put("Comments", commentsArray);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public PunchWithMultiLaborInfo(String empId, String contextData) {
        // With inOrOut null, createJSONObject writes no PunchType key.
        this(empId, contextData, null);
    }

    private void setupHeader() {
        jsonObjName = "punchWithMultiLaborInfo";
        serviceURL = WebServiceConstants.getHarmonyURLString() + "timekeeper.svc/PunchWithMultiLabor";

        addHeader("SessionId", DataFacade.getInstance().getSessionToken());
    }

    public void setLocation(double latitude, double longitude, String accuracy) {
        // The range is inclusive: latitude 90 passes and 90.5 throws before any field changes, so
        // an earlier location stays in place.
        if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
            throw new IllegalArgumentException("Lat and Long must be between [-90, 90] and [-180, 180] respctively");
        }
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        // The coordinates are also recorded as a GPS comment, as "lat,long" or
        // "lat,long,accuracy"; for example 45.5, -73.6 with accuracy "10" gives "45.5,-73.6,10".
        // Each call appends another GPS comment.
        StringBuffer gps = new StringBuffer();
        gps.append(latitude);
        gps.append(",");
        gps.append(longitude);
        if (accuracy != null) {
            gps.append(",");
            gps.append(accuracy);
        }
        addComments("GPS", gps.toString());
    }

    private void createJSONObject() {
        // The check runs each time getJsonString is called, so a missing employee id shows up as
        // an exception at serialisation, not at construction.
        if (empId == null || "".equals(empId)) {
            throw new IllegalArgumentException(__.___2("employee Id cannot be null or empty"));
        }
        try {
            // The match ignores case and gives 0 for "in" and 1 for "out"; any other value leaves
            // PunchType out.
            if (inOrOut != null) {
                if (inOrOut.equalsIgnoreCase(IN)) {
                    jsonObject.put("PunchType", 0);
                }
                else if (inOrOut.equalsIgnoreCase(OUT)) {
                    jsonObject.put("PunchType", 1);
                }
            }
            JSONObject employeeIdInfo = new JSONObject();
            employeeIdInfo.put("EmployeeId", empId);
            String data = contextData;
            // A null context is sent as an empty string so the ContextData key is always present.
            if (data == null) {
                data = "";
            }
            employeeIdInfo.put("ContextData", data);
            jsonObject.put("EmployeeIdInfo", employeeIdInfo);

            // The negative-infinity marker from the constructor keeps GPSLocation out until
            // setLocation has stored real coordinates.
            if (latitude != Double.NEGATIVE_INFINITY && longitude != Double.NEGATIVE_INFINITY) {
                JSONObject gps = new JSONObject();
                gps.put("Latitude", latitude);
                gps.put("Longitude", longitude);
                jsonObject.put("GPSLocation", gps);
            }
            if (selectedOptions != null) {
                JSONArray jobList = new JSONArray();
                for (int i = 0; i < selectedOptions.length; i++) {
                    jobList.put(selectedOptions[i].toJSON());
                }
                jsonObject.put("LaborList", jobList);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getJsonString() {
        // The body is rebuilt on each call; put replaces existing keys, so calling this again
        // refreshes the fields instead of duplicating them.
        createJSONObject();
        return super.getJsonString();
    }
    public void addComments(String commentType,String commentNotes ){
    	
    	// A null or empty note is dropped without error, so setLocation always adds its comment
    	// because its text is never empty.
    	if(commentNotes==null || commentNotes.length()==0)
    		return;
    	try{
	    	JSONObject singleComment= new JSONObject();
	    	singleComment.put("Comment", commentType);
	    	singleComment.put("CommentNotes", commentNotes);
	    	commentsArray.put(singleComment);
    	}
    	catch(JSONException e){
    		e.printStackTrace();
    	}
    }
}
