/*
 * Builds the manager call that edits a pair of punches, comparing an old time card with a new one.
 * The constructor writes the employee info, then fills one punch-in block and one punch-out block.
 * Each block is filled only when the new card has that date, and each holds old and new times,
 * comments, labor lists, job ids and work rules. Helper methods write the optional keys into the
 * block they are given. The new card is kept and can be read back through getPairModel. A failure
 * while building is rethrown as a bare NullPointerException.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.PunchInOutPairModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.util.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePunchInfo extends JsonWebServiceInfo 
{
    /**
     * Keeps the new time card passed to the constructor so that getPairModel can return it.
     */
    private PunchInOutPairModel pairModel;

    public UpdatePunchInfo(EmployeesModel model, PunchInOutPairModel oldTimeCard, PunchInOutPairModel newTimeCard) 
    {
        pairModel = newTimeCard;
	setupHeader();
	try 
	{
	    JSONObject employeeIdInfo = new JSONObject();
	    employeeIdInfo.put("EmployeeId", model.getId());
	    // A null context is sent as an empty string so ContextData is always present.
	    String data = model.getContextData();
	    if (model.getContextData() == null) 
	    {
		data = "";
	    }
	    employeeIdInfo.put("ContextData", data);
	    jsonObject.put("EmployeeIdInfo", employeeIdInfo);
	    // PunchInInfo
	    JSONObject punchInInfo = new JSONObject();
	    // The section depends only on the new card having a punch-in date, but it also reads the
	    // old card's date; if that is null, the resulting exception ends in the rethrow at the end
	    // of the constructor.
	    if (newTimeCard.getPunchInDate() != null) 
	    {
		String oldPunchTime = Utility.getLongFormateDate(oldTimeCard.getPunchInDate());
		String newPunchTime = Utility.getLongFormateDate(newTimeCard.getPunchInDate());
		punchInInfo.put("OldPunchDateTime", oldPunchTime);
		punchInInfo.put("NewPunchDateTime", newPunchTime);
		punchInInfo.put("OldPunchDateTimeString", DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME.formatLocal(oldTimeCard.getPunchInDate().getTime()));
		punchInInfo.put("NewPunchDateTimeString", DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME.formatLocal(newTimeCard.getPunchInDate().getTime()));
		
		// For punch-in, GPS goes into top-level Comment and CommentNotes fields on the block as
		// "lat,long", not into its Comments array.
		if (newTimeCard.hasPunchInCoords())
		{
		    punchInInfo.put("Comment", "GPS");
		    punchInInfo.put("CommentNotes", newTimeCard.getPunchInCoords().Latitude + "," + newTimeCard.getPunchInCoords().Longitude);
		}
		JSONArray comments = new JSONArray();
		// A user comment is added only when both its text and its type are present.
		if (newTimeCard.getPunchInComment() != null && newTimeCard.getPunchInCommentType() != null) 
		{
		    JSONObject comment = new JSONObject();
		    comment.put("Comment", newTimeCard.getPunchInCommentType());
		    comment.put("CommentNotes", newTimeCard.getPunchInComment());
		    comments.put(comment);

		}
		punchInInfo.put("Comments", comments);
		putLaboursForKey(oldTimeCard.getPunchInLabours(), "OldLaborList", punchInInfo);
		putLaboursForKey(newTimeCard.getPunchInLabours(), "NewLaborList", punchInInfo);
		// The new labor list is written twice, under NewLaborList and LaborList; the punch-out
		// block writes only the old and new keys.
		putLaboursForKey(newTimeCard.getPunchInLabours(), "LaborList", punchInInfo);
		if (oldTimeCard.hasPunchInJob())
		{
		    setJobId(oldTimeCard.getPunchInJob().getId(), "OldJobId", punchInInfo);
		}
		if (newTimeCard.hasPunchInJob())
		{
		    setJobId(newTimeCard.getPunchInJob().getId(), "NewJobId", punchInInfo);
		}
		if (oldTimeCard.hasPunchInWorkRule())
		{
		    setWorkRule(oldTimeCard.getPunchInWorkRule(), "OldWorkRule", punchInInfo);
		}
		
		if (newTimeCard.hasPunchInWorkRule()) {
		    setWorkRule(newTimeCard.getPunchInWorkRule(), "NewWorkRule", punchInInfo);
		}
		jsonObject.put("PunchInInfo", punchInInfo);
	    }
	    // Punch out info
	    JSONObject punchOutInfo = new JSONObject();
	    if (newTimeCard.getPunchOutDate() != null) 
	    {
		String oldPunchTime = Utility.getLongFormateDate(oldTimeCard.getPunchOutDate());
		String newPunchTime = Utility.getLongFormateDate(newTimeCard.getPunchOutDate());
		punchOutInfo.put("OldPunchDateTime", oldPunchTime);
		punchOutInfo.put("NewPunchDateTime", newPunchTime);
		punchOutInfo.put("OldPunchDateTimeString", DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME.formatLocal(oldTimeCard.getPunchOutDate().getTime()));
		punchOutInfo.put("NewPunchDateTimeString", DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME.formatLocal(newTimeCard.getPunchOutDate().getTime()));

		JSONArray comments = new JSONArray();
		// For punch-out, GPS becomes the first entry of the Comments array, ahead of any user
		// comment.
		if (newTimeCard.hasPunchOutCoords()) 
		{
		    JSONObject gpsComment = new JSONObject();
		    gpsComment.put("Comment", "GPS");
		    gpsComment.put("CommentNotes", newTimeCard.getPunchOutCoords().Latitude + "," + newTimeCard.getPunchOutCoords().Longitude);
		    comments.put(gpsComment);
		}
		if (newTimeCard.getPunchOutComment() != null && newTimeCard.getPunchOutCommentType() != null) 
		{
		    JSONObject comment = new JSONObject();
		    comment.put("Comment", newTimeCard.getPunchOutCommentType());
		    comment.put("CommentNotes", newTimeCard.getPunchOutComment());
		    comments.put(comment);
		}
		punchOutInfo.put("Comments", comments);
		putLaboursForKey(oldTimeCard.getPunchOutLabours(), "OldLaborList", punchOutInfo);
		putLaboursForKey(newTimeCard.getPunchOutLabours(), "NewLaborList", punchOutInfo);
		if (oldTimeCard.hasPunchOutJob())
		{
		    setJobId(oldTimeCard.getPunchOutJob().getId(), "OldJobId", punchOutInfo);
		}
		if (newTimeCard.hasPunchOutJob())
		{
		    setJobId(newTimeCard.getPunchOutJob().getId(), "NewJobId", punchOutInfo);
		}
		if (oldTimeCard.hasPunchOutWorkRule())
		{
		    setWorkRule(oldTimeCard.getPunchOutWorkRule(), "OldWorkRule", punchOutInfo);
		}
		
		if (newTimeCard.hasPunchOutWorkRule())
		{
		    setWorkRule(newTimeCard.getPunchOutWorkRule(), "NewWorkRule",punchOutInfo);
		}
		jsonObject.put("PunchOutInfo", punchOutInfo);
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    // Any failure, including a JSONException or a null date, is printed and then replaced by a
	    // new NullPointerException with no message, so construction never yields a half-built
	    // object.
	    throw new NullPointerException();
	}
    }

    /**
     * A null options array leaves the key absent, while an empty one writes an empty list.
     */
    private void putLaboursForKey(MultiLabourOption[] options, String key, JSONObject punchObject) throws JSONException 
    {
	if (options != null) 
	{
	    JSONArray array = new JSONArray();
	    for (int i = 0; i < options.length; i++) 
	    {
		array.put(options[i].toJSON());
	    }
	    punchObject.put(key, array);
	}
    }
    /**
     * Writes the job id under the given key of the block passed in; a null id writes nothing, and
     * a failed put is only printed.
     */
    public void setJobId(String jobId, String key, JSONObject punchObject)
    {
	if (jobId != null) 
	{
	    try 
	    {
		punchObject.put(key, jobId);
	    }
	    catch (Exception e) 
	    {
		e.printStackTrace();
	    }
	}
    }
    /**
     * Same rules as setJobId, for work rules.
     */
    public void setWorkRule(String workRule, String key, JSONObject punchObject) 
    {
	if (workRule != null)
	{
	    try
	    {
		punchObject.put(key, workRule);
	    }
	    catch (Exception e) 
	    {
		e.printStackTrace();
	    }
	}
    }
    
    private void setupHeader() 
    {
	jsonObjName = "updatePunchInfo";
	serviceURL = WebServiceConstants.getHarmonyURLString() + "manager.svc/UpdatePunch";
	addHeader("SessionId", DataFacade.getInstance().getSessionToken());
    }
    
    /**
     * Returns the new time card given at construction, not the old one.
     */
    public PunchInOutPairModel getPairModel() 
    {
        return pairModel;
    }
}
