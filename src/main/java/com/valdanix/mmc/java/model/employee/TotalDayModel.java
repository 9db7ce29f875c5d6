package com.valdanix.mmc.java.model.employee;

import com.valdanix.j2me.framework.core.IDataEntity;
import com.valdanix.j2me.framework.util.Arrays;
import com.valdanix.j2me.framework.util.StringTokenizer;
import com.valdanix.mmc.java.settings.FeatureConfig;

import java.util.Date;
import java.util.Vector;

/**
 * Represents all totals for a single date in the time card.  Includes the names
 * of all totals for that date and their values.
 */
public class TotalDayModel implements IDataEntity{

	/* The vectors below contain the names and data of all the totals for this date */
	public Vector payCodeName = new Vector(); // String
	/**
	 * Parallel to payCodeName: the value at index i belongs to the name at index i.
	 * addTotalElement keeps the two vectors the same length.
	 */
	public Vector payCodeValue = new Vector();  // String  
	
	/**
	 * Kept as milliseconds, so later changes to the caller's Date do not affect this model.
	 * getEntryDate returns a new Date each call.
	 */
	private long entryDateTicks; // entry date in milliseconds
	
	/**
	 * Constructor that takes the entry date which the 
	 * totals represented by this object reflects.  If the
	 * date is null, the current date will be substituted.
	 * 
	 * @param entryDate Entry date for totals.
	 */
	public TotalDayModel(Date entryDate) {
		
		// A null date becomes the time of construction.
		Date temp = (entryDate == null) ? (new Date()) : entryDate;
		entryDateTicks = temp.getTime();
	}
	
	
	/**
     * Add name-value pair to the total model for the entry date
     * represented by this model.
     * 
     * @param name Paycode name of the total entry
     * @param value Value of the total entry for that date
     */
	public void addTotalElement(String name, String value){
		payCodeName.addElement(name);
		payCodeValue.addElement(value);
	}
    
	/**
     * Returns the number of total entries for this date.
     * 
     * @return number of total entries
     */
	public int getNumTotals(){
		return payCodeName.size();
	}
	
	/**
	 * Returns the entry date associated with this model.
	 * 
	 * @return Entry date
	 */
	public Date getEntryDate(){
		return new Date(entryDateTicks);
	}
	
	public String getDataEntityName() {
		return "TotalDayModel";
	}
	
	
	private String inlineTotalsSetting() {
		return FeatureConfig.getFeatureConfig().getSetting("harmony.inline_totals_paycode_list");
		
	}
	
	/**
	 * Inline totals apply only when the setting is present and non-empty.
	 */
	public boolean displayInlineTotals() {
		String inlineTotalsSetting = inlineTotalsSetting();
		return inlineTotalsSetting != null && inlineTotalsSetting().length() > 0;
	}

	
	/**
	 * Returns the names in this model's order that appear in the ";"-separated setting, e.g.
	 * setting "REG;OT" with names [OT, SICK, REG] gives [OT, REG]. Returns null when inline totals
	 * are off.
	 */
	public Vector inlineTotalPaycodes() {
		if (!displayInlineTotals()){
			return null;
		}

		String[] filteredPaycodes = StringTokenizer.split(inlineTotalsSetting(), ";");
		Vector v = new Vector(); 
		for (int i = 0; i < payCodeName.size(); i++) {
			String paycode =  (String)payCodeName.elementAt(i);
			if (Arrays.contains(filteredPaycodes, paycode)) {
				v.addElement(paycode);
			}
		}
		return v;
	}

	/**
	 * Returns null when inline totals are off. Otherwise it returns the whole live payCodeValue
	 * vector, one value per entry in payCodeName.
	 */
	public Vector intlineTotalValues() {
		if (!displayInlineTotals()) {
			return null;
		} else if (displayInlineTotals()) {
			return payCodeValue;
		} else {
			String[] filteredPaycodes = StringTokenizer.split(inlineTotalsSetting(), ";");
			Vector v = new Vector();
			for (int i = 0; i < payCodeName.size(); i++) {
				String paycode = (String)payCodeName.elementAt(i);
				if (Arrays.contains(filteredPaycodes, paycode)) {
					v.addElement(payCodeValue.elementAt(i));
				}
			}
			return v;
		}
	}
}
