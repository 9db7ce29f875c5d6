/*
 * Turns a login web-service response into app state: the bytes are read as JSON, the object named
 * by getJsonLoginName is taken, and its user, feature, lookup, settings, permission, hyperfind and
 * tab data are written into a new DataFacade and FeatureConfig. handleNetworkResult runs the flow:
 * it calls parseLogin, then the doPostLoginWork hook, then the success notifications. parseLogin
 * sends each named LookupData entry to a private parser, and every parser writes into the shared
 * dfRef field. An exception thrown while parsing fails the whole login and fires a failure event.
 * networkRequestFail shows a failure's message in a dialog.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.redprairie.i18n.__;
import com.valdanix.j2me.framework.util.StringTokenizer;
import com.valdanix.mmc.java.ApplicationReference;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.Hyperfind;
import com.valdanix.mmc.java.model.PaycodeModel;
import com.valdanix.mmc.java.model.SymbolicAmount;
import com.valdanix.mmc.java.model.TabInfo;
import com.valdanix.mmc.java.model.UserModel;
import com.valdanix.mmc.java.model.employee.Account;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses may change the result key through getJsonLoginName and the follow-up step through
 * doPostLoginWork. SelectAccountListener reads "SelectAccountResult" and runs a permission
 * translation command.
 */
public class LoginWSListener extends ManagerConnectListener {
	private static final String TABS_URL = "TabsUrl";
	private static final String VALUES = "Values";
	private static final String NAME = "Name";
	private static final String EMPLOYEE_ID = "EmployeeId";
	/**
	 * Set at the start of each parseLogin. The lookup parsers use it, so they must only run after
	 * that assignment.
	 */
	DataFacade dfRef;
	
	public LoginWSListener(){
		// Only this constructor sets errorMessage; the rootContext constructor leaves it as the
		// base class sets it.
		errorMessage = __.___2("Login Failed");
	}
	
	public LoginWSListener(Object rootContext) {
		super(rootContext);
		
	}
	
	/**
	 * Returns true when the base handler takes the result or when parsing succeeds. Returns false
	 * for a null result or any exception during the steps below.
	 */
	public boolean handleNetworkResult(Object result) {
		boolean success = true;
		
		// Runs before the null check, so it runs for every result, including a null one.
		super.closeSendMessage();
		if (result != null) {
			
			// When the base class's handler returns true, this returns true without parsing or
			// firing any event here.
			if (super.handleNetworkResult(result)) {
				return true;
			}
			
			// Decodes the bytes with the platform default charset.
			String resp = new String((byte[]) result);
			boolean parsed = false;
			try {

				// doPostLoginWork and the success notifications run only after parseLogin has
				// filled the DataFacade. If parsing throws, they are skipped, a failure event
				// is fired and the method returns false. A later throw fires no failure.
				success = parseLogin(resp);
				doPostLoginWork();
				parsed = true;
				super.fireNetworkRequestSuccess(null);

				ApplicationReference.getApplicationReference()
						.getAppMessenger().loginSuccessful();
			} catch (Exception e) {
				success = false;
				e.printStackTrace();
				if (!parsed) {
					fireNetworkRequestFail(e);
				}
			}
		} else {
			// A null result never reaches the parser and fails with a fixed message.
			success = false;
			fireNetworkRequestFail(new Exception(__
					.___2("Failed to get response from server.")));
		}

		return success;
	}

	
	protected String getJsonLoginName(){
		return "LogInResult";
	}

	private boolean parseLogin(String resp) throws Exception {
		boolean success = true;
		JSONObject resObj = new JSONObject(resp);

		// getJSONObject throws when the key is absent, so a response without the expected result
		// object fails the login.
		JSONObject loginJson = resObj.getJSONObject(getJsonLoginName());

		String fullName = loginJson.getString("FullName");
		String sessionId = loginJson.getString("SessionTicket");
		// id stays null when EmployeeId is absent or JSON null, and UserModel receives that null.
		String id = null;
		if(!loginJson.isNull(EMPLOYEE_ID)){
			id = loginJson.getString(EMPLOYEE_ID);
		}

		JSONObject customerDetails = loginJson
				.getJSONObject("CustomerDetails");
		// Everything parsed below is written into these new instances.
		dfRef = DataFacade.getNewInstance();
		// Later writes go through FeatureConfig.getFeatureConfig() rather than a kept reference.
		FeatureConfig.getNewInstance();
		
		int customerId = customerDetails.getInt("CustomerId");
		dfRef.setNumericalCustomerId(customerId);

		dfRef.setUser(new UserModel(id, sessionId, fullName));
		String feature;

		// ============================================================================
		// FEATURE SET CALCULATION
		// ============================================================================
		JSONArray featureSet = loginJson.optJSONArray("AuthorizationSet");
		JSONObject item = null;
		// An absent AuthorizationSet adds no features. Each feature name is stored as both key and
		// value, so a later lookup only needs to check presence.
		if (loginJson != null && featureSet != null) {
			for (int i = 0; i < featureSet.length(); i++) {
				feature = featureSet.getString(i);
				FeatureConfig.getFeatureConfig().enabledFeature.put(feature,
						feature);
			}
		}
		// ============================================================================
		// END of FEATURE SET CALCULATION
		// ============================================================================

		JSONArray lookupDataArray = loginJson.optJSONArray("LookupData");
		/*
		 * Default value for hasMessagesToRead.
		 */
		dfRef.hasMessagesToRead(false);
		if (lookupDataArray != null) {
			for (int i = 0; i < lookupDataArray.length(); i++) {
				item = lookupDataArray.getJSONObject(i);
				// Entries without a Name are skipped, and names that match no branch are ignored.
				// Matching ignores case, and entries are handled in array order.
				if (item.has(NAME)) {
					item.getString(NAME);
					if (item.getString(NAME).equalsIgnoreCase("PayCodes-Request")) {
						parsePayCodesRequests(item);
					} else if (item.getString(NAME).equalsIgnoreCase(
							"ManagerPayCodes")|| item.getString(NAME).equalsIgnoreCase("PayCodes")) {
						parsePayCodes(item);
					} else if (item.getString(NAME).equalsIgnoreCase(
							"ProcedureSets")) {
						parseProcedureSets(item);
					} else if (item.getString(NAME).equalsIgnoreCase("Comments")) {
						parsePunchCommentTypes(item);
					} else if (item.getString(NAME).equalsIgnoreCase(
							"HyperfindQueries")) {
						parseHyperfinds(item);
					} else if (item.getString(NAME).equalsIgnoreCase("Accounts")) {
						parseAccounts(item);
					} else if (item.getString(NAME).equalsIgnoreCase(
							"HasMessagesToRead")) {
						// Only the presence of this entry matters; its values are never read.
						dfRef.hasMessagesToRead(true);
					} else if (item.getString(NAME).equalsIgnoreCase("Tabs")) {
						parseTabs(item);
					}else if(item.getString(NAME).equalsIgnoreCase("AllComments")){
						parseAllCommentTypes(item);
					}else if(item.getString(NAME).equalsIgnoreCase("WebViews")){
						parseWebViewUrls(item);
					}

				}
			}
		}

		// ============================================================================
		// SETTINGS CALCULATION
		// ============================================================================
		String separator = loginJson.getString("SettingSeparator");
		JSONArray settingsJSON = loginJson.getJSONArray("Settings");
		String settingDetail;

		String[] temp;
		for (int i = 0; i < settingsJSON.length(); i++) {
			settingDetail = settingsJSON.getString(i);
			temp = StringTokenizer.split(settingDetail, separator);
			FeatureConfig.getFeatureConfig().settingsTable.put(temp[0],
					temp[1]);
		}
		// PermissionsInBinary is also required. A malformed entry throws inside
		// parseBinaryPermissions and fails the login.
		parseBinaryPermissions(loginJson
				.getString("PermissionsInBinary"));

		// ===============================================================================
		// END OF SETTINGS CALCULATION
		// ===============================================================================

		// ===============================================================================
		// CONTEXT DATA CALCULATION
		// ===============================================================================

		String contextData = loginJson.optString("ContextData");
		EmployeesModel userEmployeeModel = dfRef.getUserEmployeeModel();
		// Context data is only stored when the facade already has a user employee model; otherwise
		// it is dropped.
		if (userEmployeeModel != null) {
			if (contextData != "") {
				userEmployeeModel.setContextData(contextData);
			} else {
				userEmployeeModel.setContextData("");
			}
		}

		/*
		 * WFS builds label punches as start and end time.
		 */
		if (FeatureConfig.getFeatureConfig().isWFSBuild()) {
			// These are static fields, so the relabelling affects the whole process, and nothing
			// in this class sets them back.
			StringConstants.TIMECARD_PUNCH_IN = "Start Time";
			StringConstants.TIMECARD_PUNCH_OUT = "End Time";
		}

		// ===============================================================================
		// END OF CONTEXT DATA CALCULATION
		// ===============================================================================

		int i;
        
		// ============================================================================
		// HYPERFIND CALCULATION
		// ============================================================================
		String setting = FeatureConfig.getFeatureConfig().getSetting(
				"harmony.employee_list");
		// Example: the setting "hyperfind,Region A" makes "Region A" the default. Every item with
		// that exact name is selected in turn, so if several match, the last one stays selected.
		if (setting != null && setting.startsWith("hyperfind")) {
			final String defaultHyperfind = StringTokenizer.split(
					setting, ",")[1];

			Hyperfind[] items = dfRef.getHyperfinds().getItems();
			for (i = 0; i < items.length; i++) {
				if (defaultHyperfind.equals(items[i].getName())) {
					dfRef.getHyperfinds().setSelectedHyperfind(items[i]);
				}
			}
		}
		// ============================================================================
		// END of HYPERFIND CALCULATION
		// ============================================================================

		String tabsUrl = loginJson.optString(TABS_URL);
	        // optString returns "" for a missing key, so an absent or empty TabsUrl leaves the
	        // facade's tabs URL unchanged.
	        if (tabsUrl != null && tabsUrl.length() > 0) {
	        	dfRef.setTabsUrl(tabsUrl);
	        }

		return success;
	}
	
	/**
	 * Entries look like "Key=value". Only the keys ShiftSwapRequest and SwapList, in any case,
	 * store their value; other keys are ignored.
	 */
	private void parseWebViewUrls(JSONObject item) {
		JSONArray values = item.optJSONArray(VALUES);
		
		for(int i = 0; i < values.length(); i++) {
			String[] keyValPair = StringTokenizer.split(values.optString(i), "=");
			if (keyValPair[0].equalsIgnoreCase("ShiftSwapRequest")) {
				dfRef.setShiftSwapRequestUrl(keyValPair[1]);
			} else if (keyValPair[0].equalsIgnoreCase("SwapList")) {
				dfRef.setSwapListUrl(keyValPair[1]);
			}
		}
	}

	/**
	 * Called only after parseLogin has returned. An exception here fires no failure event, because
	 * parsing already counts as done.
	 */
	protected void doPostLoginWork(){}
	
	/**
	 * Example: "employee=5,time=3" sets employee to 5 and time to 3, and leaves every other set at
	 * 0. Names ignore case, unknown names are ignored, and a repeated name keeps its last value.
	 * An entry without '=' or with a non-numeric value throws, and the login fails.
	 */
	private void parseBinaryPermissions(String binaryPermissionString) {
		String[] permissionSets = StringTokenizer.split(
				binaryPermissionString, ",");
		int employee = 0;
		int time = 0;
		int schedule = 0;
		int contact = 0;
		int alert = 0;
		int operation = 0;
		int form = 0;
		String set;
		int value;
		int time2 = 0;
		for (int i = 0; i < permissionSets.length; i++) {
			set = permissionSets[i].substring(0, permissionSets[i]
					.indexOf('='));
			value = Integer
					.parseInt(permissionSets[i].substring(permissionSets[i]
							.indexOf('=') + 1));
			if (set.equalsIgnoreCase("employee")) {
				employee = value;
			} else if (set.equalsIgnoreCase("time")) {
				time = value;
			} else if (set.equalsIgnoreCase("time2")) {
				time2 = value;
			} else if (set.equalsIgnoreCase("contact")) {
				contact = value;
			} else if (set.equalsIgnoreCase("alert")) {
				alert = value;
			} else if (set.equalsIgnoreCase("schedule")) {
				schedule = value;
			} else if (set.equalsIgnoreCase("operation")) {
				operation = value;
			} else if (set.equalsIgnoreCase("form")) {
				form = value;
			}
		}
		// The arguments are in a different order from the locals above (operation comes first), so
		// match them by position when changing this call.
		FeatureConfig.getFeatureConfig().setPermissionValues(operation,
				employee, time, time2, schedule, contact, alert, form);
	}

	private void parseAccounts(JSONObject item) throws JSONException {
		JSONArray values = item
				.getJSONArray(VALUES);
		Account[] accounts = new Account[values.length()];
		for (int index = 0; index < values.length(); index++) {
			final String[] split = StringTokenizer.split(values.getString(index), "=");
			// The order is reversed. Example: "Main=42" builds Account("42", "Main").
			accounts[index] = new Account(split[1],
					split[0]);
		}
		dfRef.setAccounts(accounts);
	}

	/**
	 * Example: "Sick,hours,8" gives type 1 with amounts built from "hours" and "8". The amounts
	 * start at the second field, so they include the unit token. Entries whose unit is not hours,
	 * hoursmin or currency are dropped.
	 */
	private void parsePayCodes(JSONObject item) throws JSONException {
		JSONArray payCodeValues = item
				.getJSONArray(VALUES);

		String[] temp;
		int type;
		for (int j = 0; j < payCodeValues.length(); j++) {
			temp = StringTokenizer.split(payCodeValues
					.getString(j), ",");
			if ("hours".equalsIgnoreCase(temp[1])) {
				type = 1;
			} else if ("hoursmin".equalsIgnoreCase(temp[1])) {
				type = 0;
			} else if ("currency".equalsIgnoreCase(temp[1])) {
				type = 2;
			} else if ("days".equalsIgnoreCase(temp[1])) {
				// not supported yet. Do not add that paycode
				continue;
			} else {
				// not supported. Do not add that paycode
				continue;
			}

			// create the symbolicAmounts array
			final SymbolicAmount[] symbolicAmounts = new SymbolicAmount[temp.length - 1];
			
			for (int i = 0; i < temp.length - 1; i++) {
				symbolicAmounts[i] = new SymbolicAmount(temp[i + 1]);
			}

			// The same parser serves both lookup names; only "ManagerPayCodes" goes to the manager
			// list, and "PayCodes" goes to the regular list.
			if (item.getString(NAME).equalsIgnoreCase(
					"ManagerPayCodes")) {
				System.out.println("Adding Manager Paycode : " + temp[0]);
				dfRef.addManagerPayCode(new PaycodeModel(temp[0],
						type,symbolicAmounts));
			} else {
				System.out.println("Adding Regular Paycode : " + temp[0]);
				dfRef.addPayCode(new PaycodeModel(temp[0], type,symbolicAmounts));
			}
		}
	}
	
	/**
	 * Unlike parsePayCodes, no unit check is made here: every entry is added, with amounts built
	 * from its second field onward.
	 */
	private void parsePayCodesRequests(JSONObject item) throws JSONException {
		JSONArray payCodeValues = item
				.getJSONArray(VALUES);
		
		String[] temp;
		for (int j = 0; j < payCodeValues.length(); j++) {
			temp = StringTokenizer.split(payCodeValues
					.getString(j), ",");
			
			SymbolicAmount[] symbolicAmounts = new SymbolicAmount[temp.length -1];
			
			for (int i = 0; i < temp.length - 1; i++) {	
				symbolicAmounts[i] = new SymbolicAmount(temp[i + 1]);				
		
			}
				
			dfRef.addPayCodeRequests(new PaycodeModel(temp[0],symbolicAmounts));
		}
	}
	

	private void parseProcedureSets(
			JSONObject item) throws JSONException {
		JSONArray procedureNames = item
				.getJSONArray(VALUES);

		for (int j = 0; j < procedureNames.length(); j++) {
			// Names are appended in array order; nothing here removes duplicates.
			dfRef.addProcedureName(procedureNames.getString(j));
		}
	}
	
	private void parseAllCommentTypes(JSONObject item) throws JSONException{
		Hashtable ht = new Hashtable();
		final String[] commentEntries = this.getComments(item);
		final int length = commentEntries.length;
		String[] nameAndBuckets;
		String[] buckets;
		// Each entry looks like "comment(bucket1,bucket2)"; group comments by bucket.
		for (int i = 0; i < length; i++) {
			// Example: "Late(Punch,Shift)" loses its last character, is split at "(" into "Late"
			// and "Punch,Shift", and "Late" is added to both the Punch and the Shift buckets.
			commentEntries[i] = commentEntries[i]
					.substring(0,
							commentEntries[i].length() - 1);
			nameAndBuckets = StringTokenizer
					.split(commentEntries[i], "(");
			buckets = StringTokenizer
					.split(nameAndBuckets[1],
							",");
			for (int k = 0; k < buckets.length; k++) {
				final String bucketName = buckets[k];
				Vector bucket = (Vector) ht
						.get(bucketName);
				if (bucket == null) {
					bucket = new Vector();
					ht.put(bucketName, bucket);
				}
				bucket.addElement(nameAndBuckets[0]);
			}
		}
		dfRef.setCommentTypes(ht);
		
	}

	private void parsePunchCommentTypes(
			JSONObject item) throws JSONException {
		final String[] comments = this.getComments(item);
		dfRef.setPunchCommentTypes(comments);
	}
	
	/**
	 * Copies the Values strings into a new array in their original order.
	 */
	private String[] getComments(JSONObject item) throws JSONException{
		JSONArray commentNames = item
				.getJSONArray(VALUES);

		String[] comments = new String[commentNames
				.length()];
		for (int j = 0; j < commentNames.length(); j++) {
			comments[j] = commentNames.getString(j);
		}
		
		return comments;
		
	}

	private void parseHyperfinds(JSONObject item) throws JSONException {
		JSONArray jsonHyperfinds = item
				.getJSONArray(VALUES);
		// One extra slot holds the "(None)" entry, so with two values the array has three items
		// and the JSON entries start at index 1.
		Hyperfind[] hyperfinds = new Hyperfind[jsonHyperfinds.length() + 1];
		hyperfinds[0] = new Hyperfind("(None)", true);
		String[] nameAndScope;
		for (int j = 1; j < jsonHyperfinds.length() + 1; j++) {
			nameAndScope = StringTokenizer.split(
					jsonHyperfinds.getString(j - 1), ",");
			hyperfinds[j] = new Hyperfind(nameAndScope[0],
					nameAndScope[1].equals("Public"));
		}

		dfRef.setHyperfinds(hyperfinds);
	}
	
	private void parseTabs(JSONObject item) throws JSONException {
            JSONArray tabs = item.getJSONArray(VALUES);
            TabInfo[] tabInfo = new TabInfo[tabs.length()];
            for (int i = 0; i < tabs.length(); i++) {
                    String strURL = tabs.getString(i);
                    // Only the first '=' separates, so "Home=a=b" gives the label "Home" and the
                    // URL "a=b". An entry without '=' makes substring throw, and the login fails.
                    int equalSign = strURL.indexOf("=");
                    String label = strURL.substring(0, equalSign);
                    String url = strURL.substring(equalSign + 1, strURL.length());
                    tabInfo[i] = new TabInfo(label, url);
            }
            dfRef.setTabs(tabInfo);
	}
	
	/**
	 * Left empty: this listener sends no further success handling through this hook.
	 */
	protected void networkRequestSuccess(Object result) {

    }

    /**
     * Shows the exception's own message, so the text comes from whoever built the exception.
     */
    protected void networkRequestFail(Exception fault) {
            // Close the "waiting" screen if required!
            super.closeSendMessage();
            // Show the error message.
            ApplicationReference.getApplicationReference().getAppMessenger()
                    .showDialogInfo(fault.getMessage());

    }
	
}
