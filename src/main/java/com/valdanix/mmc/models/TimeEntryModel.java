/*
 * Holds the state of one time-card day entry being edited: the day model, its entry model and the
 * selected pay code. Pay codes are loaded lazily from DataFacade on first use and cached with
 * their names for the life of the instance; index-based readers look up parallel lists in the
 * entry model by pay code index.
 */
package com.valdanix.mmc.models;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.PaycodeModel;
import com.valdanix.mmc.java.model.employee.TimeCardDayModel;
import com.valdanix.mmc.java.model.employee.TimeDayEntryModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.settings.FeatureConfig;

public class TimeEntryModel extends MLPModel{
	
	protected static final String TAG = "TimeEntryModel";
	
	private TimeCardDayModel timeCardDayModel;
	public static final int SELECTED_JOB_CHANGED = 0;
	public static final int SELECTED_LABOUR_CHANGED = 2;
	private TimeDayEntryModel dayEntryModel;
	private String[] codes;
	private PaycodeModel[] payCodes;
	
	private String selectedPayCode;
	
	public static final int ADD_MODE = 200;
    public static final int UPDATE_DELETE_MODE = 300;
    public static final int READ_ONLY_MODE = 400;
    
	
	public TimeCardDayModel getTimeCardDayModel() {
		return timeCardDayModel;
	}

	public TimeDayEntryModel getTimeDayEntryModel() {
		return dayEntryModel;
	}
	
	/**
	 * Selects the pay code at selectedPayCodeIndex in the entry's editable pay code list; the
	 * labors vector is read at the same index, so the index must be valid for both lists or an
	 * exception is thrown.
	 */
	public void setTimeCardDayModel(TimeCardDayModel timeCardDayModel, int selectedPayCodeIndex) {
		this.timeCardDayModel = timeCardDayModel;
		dayEntryModel = timeCardDayModel.timeEntryModel;

		String selectedPayCode = (String) dayEntryModel.payCodeEditablePayCode.get(selectedPayCodeIndex);
		setSelectedPaycode(selectedPayCode);
		
		MultiLabourOption[] options = (MultiLabourOption[]) dayEntryModel.labors.elementAt(selectedPayCodeIndex);
	}
	
	public void setSelectedPaycode(String selectedPayCode){
		
		this.selectedPayCode = selectedPayCode;
	}
	
	public String getSelectedPaycode(){
		return this.selectedPayCode;
	}
	
	/**
	 * Linear search for the first pay code whose name equals _selectedPayCode exactly; returns
	 * null when none matches, including when _selectedPayCode is null.
	 */
	public static PaycodeModel getSelectedPaycodeModel(PaycodeModel[] _paycodes, String _selectedPayCode){
		
		for (int i = 0; i < _paycodes.length; i++) {
			PaycodeModel model = _paycodes[i];
			if (model.getName().equals(_selectedPayCode)) {
				return model;
			}
		}
		return null;
	}
	
	public PaycodeModel getSelectedPaycodeModel(){
		
		return getSelectedPaycodeModel(getPayCodes(), selectedPayCode);
	}
	
	/**
	 * Case-insensitive match against the cached names. A null name returns 0; a name matching none
	 * returns the list length, e.g. 3 for three codes.
	 */
	public int getPreviouslySelectedPaycodeIndex(PaycodeModel targetPaycodeModel) {
		String oldPaycode = targetPaycodeModel.getName();
		if (oldPaycode != null) {
			oldPaycode = oldPaycode.toLowerCase();
			int i = 0;
			for (; i < getCodesAsStringArray().length; i++) {
				String s = getCodesAsStringArray()[i].toLowerCase();
				if (s.equals(oldPaycode))
					return i;	
			}
			return i;
		}
		
		return 0;
	}
	
	/**
	 * The user list is used when the employee is the logged-in user or the build is not that
	 * flavour; otherwise the manager list. employeeId must be non-null.
	 */
	public PaycodeModel[] getPayCodes() {
		if(payCodes == null){
			// Logic for whether to use manager or user paycodes goes here
			final boolean isMyself = this.employeeId.equals(DataFacade.getInstance().getUserId());
			if (isMyself || !FeatureConfig.getFeatureConfig().isKronosBuild()) {
				payCodes = DataFacade.getInstance().payCodeArray();
			} else {
				payCodes = DataFacade.getInstance().managerPayCodeArray();
			}
		}
		return payCodes;
	}
	
	public String[] getCodesAsStringArray() {
		if(codes == null){
			codes = new String[getPayCodes().length];
			// Reads the payCodes field directly, which getPayCodes has just filled.
			for(int i = 0 ; i < payCodes.length ; i++) {
				codes[i] = payCodes[i].getName();
			}
		}
		return codes;
	}
	
	/**
	 * Parses the stored amount at selectedIndex as an int: "8" gives 8, while text such as "7.5"
	 * throws NumberFormatException.
	 */
	public int getPreviousAmount(int selectedIndex){
		
		String amt = (String) dayEntryModel.payCodeEditableValue.get(selectedIndex);
		return Integer.parseInt(amt);
	}
}
