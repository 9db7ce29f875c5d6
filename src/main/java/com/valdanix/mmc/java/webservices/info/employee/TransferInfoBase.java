/*
 * Shared base for labor-transfer style requests, writing the optional LaborList, JobId and
 * WorkRule fields into the inherited jsonObject. The labor list is checked first so that each
 * level appears only once, and a level outside the accepted range throws to the caller.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.redprairie.i18n.__;
import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;

import org.json.JSONArray;

public class TransferInfoBase extends JsonWebServiceInfo 
{
    public void setMultiLabours(MultiLabourOption[] selectedOptions) 
    {
        // The check runs outside the try block, so an invalid level raises
        // IllegalArgumentException to the caller instead of being printed, and no LaborList is
        // written.
        assertLevelsAreValid(selectedOptions);
        try 
        {
            JSONArray array = new JSONArray();
            for (int i = 0; i < selectedOptions.length; i++) 
            {
                array.put(selectedOptions[i].toJSON());
            }
            jsonObject.put("LaborList", array);
        }
        catch (Exception e )
        {
            e.printStackTrace();
        }
    }
    public void setJobId(String jobId) 
    {
        // A null id writes nothing, so an earlier JobId value is kept.
        if (jobId != null) 
        {
            try 
            {
                jsonObject.put("JobId", jobId);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setWorkRule(String workRule)
    {
        // Like setJobId, a null rule is ignored rather than being sent as a null entry.
        if (workRule != null) 
        {
            try 
            {
                jsonObject.put("WorkRule", workRule); 
            }
            catch (Exception e) 
            {
                e.printStackTrace();
            }
        }
    }

    // Each level is tracked as one bit, so levels must fit in an int and appear only once
    private void assertLevelsAreValid(MultiLabourOption[] selectedOptions) 
    {
        int checked = 0;
        for (int i = 0; i < selectedOptions.length; i++) 
        {
            int level = selectedOptions[i].level;
            if (level > 31) 
            {
                throw new IllegalArgumentException(__.___2("Level must be less than 32") );
            }
            // Each level sets its own bit in checked. For levels 2 then 2, the first sets bit
            // value 4 (checked = 4), and the second finds 4 & 4 == 4 and throws.
            int current = 1 << level;
            if ((current & checked) == current) 
            {
                throw new IllegalArgumentException(__.___2("Level values for selectedOptions array must be unique") );
            }
            else
            {
            	checked |= current;
            }
        }
    }

}
