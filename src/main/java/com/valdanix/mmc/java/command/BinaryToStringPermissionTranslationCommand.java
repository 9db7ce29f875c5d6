/*
 * Turns the permission groups held by the current FeatureConfig into string keys in its
 * enabledFeature map, one key for each permission that passes its check, so other code can test a
 * feature by name. Each block asks one of six checks (employee, time, time2, schedule, operation,
 * form) about one FeatureConfig constant and, when that check is true, puts the key mapped to
 * itself. Keys whose checks fail are left as they are, not removed.
 */
package com.valdanix.mmc.java.command;

import com.valdanix.mmc.java.settings.FeatureConfig;

/**
 * Command for translating binary permissions to string-based tokens for easy lookup
 *
 */
public class BinaryToStringPermissionTranslationCommand implements ICommand
{
	/**
	 * Main method
	 */
	@Override
	public void execute()
	{
		// Fetched once into a final local, so every check and put below reads and writes the same
		// config object.
		final FeatureConfig c = FeatureConfig.getFeatureConfig();

		// Order does not matter because each check is independent, and putting the same key again
		// changes nothing. Entries are only ever added here; each sign-in starts from a new
		// FeatureConfig (LoginWSListener.parseLogin).
		if(c.hasEmployeePermissions(FeatureConfig.EMPLOYEE_MANAGER)) {
			// Key and value are the same string, so the presence of the key is all that each entry
			// records. A lookup with any other spelling or casing will not find it.
			c.enabledFeature.put("Harmony.Manager", "Harmony.Manager");
		}

		if(c.hasEmployeePermissions(FeatureConfig.EMPLOYEE_EMPLOYEE) )
		{
			c.enabledFeature.put("Harmony.Employee", "Harmony.Employee");
		}

		// Manager and employee punch edit come from the time group, but the punch edit comment key
		// in the next block is checked against the schedule group.
		if(c.hasTimePermissions(FeatureConfig.TIME_MANAGER_PUNCH_EDIT)) {
			c.enabledFeature.put("Harmony.Manager.Punch.Edit", "Harmony.Manager.Punch.Edit");
		}

		if(c.hasSchedulePermissions(FeatureConfig.SCHEDULE_EMPLOYEE_PUNCH_EDIT_COMMENT))
		{
			c.enabledFeature.put("Harmony.Punch.Edit.Comment", "Harmony.Punch.Edit.Comment");
		}

		if(c.hasTimePermissions(FeatureConfig.TIME_EMPLOYEE_PUNCH_EDIT))
		{
			c.enabledFeature.put("Harmony.Employee.Punch.Edit", "Harmony.Employee.Punch.Edit");
		}

		if(c.hasTimePermissions(FeatureConfig.TIME_MANAGER_PUNCH_ADD))
		{
			c.enabledFeature.put("Harmony.Manager.Punch.Add", "Harmony.Manager.Punch.Add");
		}

		if(c.hasTimePermissions(FeatureConfig.TIME_EMPLOYEE_PUNCH_ADD))
		{
			c.enabledFeature.put("Harmony.Employee.Punch.Add", "Harmony.Employee.Punch.Add");
		}

		// This key has no Manager or Employee part, so anyone who passes this time check gets the
		// same single key.
		if(c.hasTimePermissions(FeatureConfig.TIME_DELETE_PUNCH))
		{
			c.enabledFeature.put("Harmony.Delete.Punch", "Harmony.Delete.Punch");
		}

		if(c.hasTimePermissions(FeatureConfig.TIME_MANAGER_WORKFEED)) {
			c.enabledFeature.put("Harmony.Manager.WorkFeed", "Harmony.Manager.WorkFeed");
		}

		if(c.hasEmployeePermissions(FeatureConfig.EMPLOYEE_MANAGER_EMPLOYEES))
		{
			c.enabledFeature.put("Harmony.Manager.Employees", "Harmony.Manager.Employees");
		}

		if(c.hasEmployeePermissions(FeatureConfig.EMPLOYEE_MANAGER_APPROVALS)) {
			c.enabledFeature.put("Harmony.Manager.Approvals", "Harmony.Manager.Approvals");
		}

		if(c.hasTimePermissions(FeatureConfig.TIME_MANAGER_SIGN_OFF)) {
			c.enabledFeature.put("Harmony.Manager.SignOff", "Harmony.Manager.SignOff");
		}

		// The check is on the employee group, while the key it sets is named for manager
		// scheduling.
		if(c.hasEmployeePermissions(FeatureConfig.EMPLOYEE_EMPLOYEE_MANAGER_SCHEDULING)) {
			c.enabledFeature.put("Harmony.Employee.ManagerScheduling", "Harmony.Employee.ManagerScheduling");
		}

		if(c.hasSchedulePermissions(FeatureConfig.SCHEDULE_MANAGER_SHIFT_OFFER)) {
			c.enabledFeature.put("Harmony.Manager.ShiftOffer", "Harmony.Manager.ShiftOffer");
		}

		// Operation and form access each use their own permission group, and their keys sit
		// outside the Harmony prefix.
		if(c.hasOperationPermissions(FeatureConfig.OPERATION_ACCESSIBLE)) {
			c.enabledFeature.put("Operation.Accessible", "Operation.Accessible");
		}

		if(c.hasFormPermissions(FeatureConfig.FORMS_ALLOWED)) {
			c.enabledFeature.put("Form.Form.User", "Form.Form.User");
		}

		if(c.hasEmployeePermissions(FeatureConfig.EMPLOYEE_EMPLOYEE_HYPERFINDS))
		{
			c.enabledFeature.put("Harmony.Employee.Hyperfinds", "Harmony.Employee.Hyperfinds");
		}

		if(c.hasEmployeePermissions(FeatureConfig.EMPLOYEE_MANAGER)) {
			c.enabledFeature.put("Harmony.Manager", "Harmony.Manager");
		}

		if(c.hasEmployeePermissions(FeatureConfig.EMPLOYEE_EMPLOYEE_GROUP_PUNCH))
		{
			c.enabledFeature.put("Harmony.Employee.GroupPunch", "Harmony.Employee.GroupPunch");
		}

		if(c.hasEmployeePermissions(FeatureConfig.EMPLOYEE_EMPLOYEE_GROUP_TRANSFER))
		{
			c.enabledFeature.put("Harmony.Employee.GroupTransfer", "Harmony.Employee.GroupTransfer");
		}

		// The plain punch, timecard and time entry keys come from the time group, while schedule,
		// requests, shift sign-up and shift swap come from the schedule group.
		if(c.hasTimePermissions(FeatureConfig.TIME_EMPLOYEE_PUNCH))
		{
			c.enabledFeature.put("Harmony.Employee.Punch", "Harmony.Employee.Punch");
		}

		if(c.hasTimePermissions(FeatureConfig.TIME_EMPLOYEE_TIMECARD))
		{
			c.enabledFeature.put("Harmony.Employee.Timecard", "Harmony.Employee.Timecard");
		}

		if(c.hasTimePermissions(FeatureConfig.TIME_EMPLOYEE_TIME_ENTRY))
		{
			c.enabledFeature.put("Harmony.Employee.TimeEntry", "Harmony.Employee.TimeEntry");
		}

		if(c.hasSchedulePermissions(FeatureConfig.SCHEDULE_EMPLOYEE_SCHEDULE))
		{
			c.enabledFeature.put("Harmony.Employee.Schedule", "Harmony.Employee.Schedule");
		}

		if(c.hasSchedulePermissions(FeatureConfig.SCHEDULE_EMPLOYEE_REQUESTS))
		{
			c.enabledFeature.put("Harmony.Employee.Requests", "Harmony.Employee.Requests");
		}

		if(c.hasTimePermissions(FeatureConfig.TIME_EMPLOYEE_ACCRUALS))
		{
			// The key is spelled Accurals, and any code reading enabledFeature must use exactly
			// this spelling.
			c.enabledFeature.put("Harmony.Employee.Accurals", "Harmony.Employee.Accurals");
		}

		if(c.hasSchedulePermissions(FeatureConfig.SCHEDULE_EMPLOYEE_SHIFT_SIGN_UP))
		{
			c.enabledFeature.put("Harmony.Employee.ShiftSignUp", "Harmony.Employee.ShiftSignUp");
		}

		if(c.hasTimePermissions(FeatureConfig.TIME_EMPLOYEE_SUBMIT) )
		{
			c.enabledFeature.put("Harmony.Employee.Submit", "Harmony.Employee.Submit");
		}

		if(c.hasSchedulePermissions(FeatureConfig.SCHEDULE_EMPLOYEE_SHIFT_SWAP))
		{
			c.enabledFeature.put("Harmony.Employee.ShiftSwap", "Harmony.Employee.ShiftSwap");
		}

		if(c.hasEmployeePermissions(FeatureConfig.EMPLOYEE_EMPLOYEE_PUNCH_SHOW_JOB_TRANSFER))
		{
			c.enabledFeature.put("Harmony.Employee.Punch.Show.JobTransfer", "Harmony.Employee.Punch.Show.JobTransfer");
		}

		// From here to the accruals block, the impersonation keys are checked in these groups:
		// time for punch, delete punch, timecard, time entry and accruals; schedule for schedule
		// and requests; employee for approvals, grouping and workfeed.
		if(c.hasTimePermissions(FeatureConfig.TIME_IMPERSONTATION_PUNCH))
		{
			c.enabledFeature.put("Harmony.Impersonation.Punch", "Harmony.Impersonation.Punch");
		}

		if(c.hasTimePermissions(FeatureConfig.TIME_IMPERSONATION_DELETE_PUNCH))
		{
			c.enabledFeature.put("Harmony.Impersonation.Delete.Punch", "Harmony.Impersonation.Delete.Punch");
		}

		if(c.hasSchedulePermissions(FeatureConfig.SCHEDULE_IMPERSONATION_SCHEDULE))
		{
			c.enabledFeature.put("Harmony.Impersonation.Schedule", "Harmony.Impersonation.Schedule");
		}

		if(c.hasTimePermissions(FeatureConfig.TIME_IMPERSONTATION_TIMECARD))
		{
			c.enabledFeature.put("Harmony.Impersonation.Timecard", "Harmony.Impersonation.Timecard");
		}

		if(c.hasSchedulePermissions(FeatureConfig.SCHEDULE_IMPERSONATION_REQUEST))
		{
			c.enabledFeature.put("Harmony.Impersonation.Request", "Harmony.Impersonation.Request");
		}

		if(c.hasSchedulePermissions(FeatureConfig.SCHEDULE_IMPERSONATION_REQUEST_MAKE_NEW_REQUEST))
		{
			c.enabledFeature.put("Harmony.Impersonation.Request.MakeNewRequest", "Harmony.Impersonation.Request.MakeNewRequest");
		}

		if(c.hasEmployeePermissions(FeatureConfig.EMPLOYEE_IMPERSONATION_APPROVALS))
		{
			c.enabledFeature.put("Harmony.Impersonation.Approvals", "Harmony.Impersonation.Approvals");
		}

		if(c.hasEmployeePermissions(FeatureConfig.EMPLOYEE_IMPERSONATION_GROUPING))
		{
			c.enabledFeature.put("Harmony.Impersonation.Grouping", "Harmony.Impersonation.Grouping");
		}

		if(c.hasEmployeePermissions(FeatureConfig.EMPLOYEE_IMPERSONATION_WORKFEED))
		{
			c.enabledFeature.put("Harmony.Impersonation.Workfeed", "Harmony.Impersonation.Workfeed");
		}

		if(c.hasTimePermissions(FeatureConfig.TIME_IMPERSONTATION_TIME_ENTRY))
		{
			c.enabledFeature.put("Harmony.Impersonation.TimeEntry", "Harmony.Impersonation.TimeEntry");
		}

		if(c.hasTimePermissions(FeatureConfig.TIME_IMPERSONTATION_ACCRUALS) )
		{
			c.enabledFeature.put("Harmony.Impersonation.Accurals", "Harmony.Impersonation.Accurals");
		}

		if(c.hasTimePermissions(FeatureConfig.TIME_EMPLOYEE_PUNCH_GET_PUNCH_STATUS))
		{
			c.enabledFeature.put("Harmony.Employee.Punch.GetPunchStatus", "Harmony.Employee.Punch.GetPunchStatus");
		}

		if(c.hasTimePermissions(FeatureConfig.TIME_EMPLOYEE_PUNCH_EXPLICIT)) {
			c.enabledFeature.put("Harmony.Employee.Punch.Explicit", "Harmony.Employee.Punch.Explicit");
		}

		// The plain punch labor-level key comes from the time group, but the edit-punch and
		// add-punch labor-level keys below come from the employee group.
		if(c.hasTimePermissions(FeatureConfig.TIME_EMPLOYEE_PUNCH_SHOW_LABOR_LEVEL)) {
			c.enabledFeature.put("Harmony.Employee.Punch.Show.LaborLevel", "Harmony.Employee.Punch.Show.LaborLevel");
		}

		if(c.hasEmployeePermissions(FeatureConfig.EMPLOYEE_EMPLOYEE_EDIT_PUNCH_SHOW_LABOR_LEVEL)) {
			c.enabledFeature.put("Harmony.Employee.EditPunch.Show.LaborLevel", "Harmony.Employee.EditPunch.Show.LaborLevel");
		}

		if(c.hasEmployeePermissions(FeatureConfig.EMPLOYEE_EMPLOYEE_ADD_PUNCH_SHOW_LABOR_LEVEL)) {
			c.enabledFeature.put("Harmony.Employee.AddPunch.Show.LaborLevel", "Harmony.Employee.AddPunch.Show.LaborLevel");
		}

		// TIME_TIME_ENTRY_DELETE and TIME_TIME_ENTRY_EDIT are time permissions, and the keys they
		// set are under Harmony.Impersonation.TimeEntry.
		if(c.hasTimePermissions(FeatureConfig.TIME_TIME_ENTRY_DELETE)) {
			c.enabledFeature.put("Harmony.Impersonation.TimeEntry.Delete", "Harmony.Impersonation.TimeEntry.Delete");
		}

		if(c.hasTimePermissions(FeatureConfig.TIME_TIME_ENTRY_EDIT))
		{
			c.enabledFeature.put("Harmony.Impersonation.TimeEntry.Edit", "Harmony.Impersonation.TimeEntry.Edit");
		}

		if(c.hasTimePermissions(FeatureConfig.TIME_SHOW_TIMECARD_TOTALS_COLLECTION)) {
			c.enabledFeature.put("Harmony.Show.TimeCard.Totals.Collection", "Harmony.Show.TimeCard.Totals.Collection");
		}

		if(c.hasTimePermissions(FeatureConfig.TIME_SHOW_TIMECARD_EXCEPTIONS))
		{
			c.enabledFeature.put("Harmony.Show.TimeCard.Exceptions", "Harmony.Show.TimeCard.Exceptions");
		}

		if(c.hasTimePermissions(FeatureConfig.TIME_SHOW_PAYCODES) )
		{
			c.enabledFeature.put("Harmony.Show.Paycodes", "Harmony.Show.Paycodes");
		}

		// GPS and the no-GPS dialog are independent checks, so Harmony.GPS.ShowNoGPSDialog can be
		// set without Harmony.GPS.
		if(c.hasTimePermissions(FeatureConfig.TIME_GPS))
		{
			c.enabledFeature.put("Harmony.GPS", "Harmony.GPS");
		}

		if(c.hasTimePermissions(FeatureConfig.TIME_GPS_SHOW_NOT_GPS_DIALOG))
		{
			c.enabledFeature.put("Harmony.GPS.ShowNoGPSDialog", "Harmony.GPS.ShowNoGPSDialog");
		}

		// From here to the end, every check uses hasTime2Permissions, so these constants are
		// tested against the second time group and not the first.
		if(c.hasTime2Permissions(FeatureConfig.TIME2_PUNCH_WITH_COMMENTS))
		{
			c.enabledFeature.put("Harmony.Employee.PunchWithComments", "Harmony.Employee.PunchWithComments");
		}

		if(c.hasTime2Permissions(FeatureConfig.TIME2_IMPERSONATION_PUNCHSTATUS))
		{
			c.enabledFeature.put("Harmony.Impersonation.PunchStatus", "Harmony.Impersonation.PunchStatus");
		}

		if(c.hasTime2Permissions(FeatureConfig.TIME2_PUNCH_WORK_RULE))
		{
			c.enabledFeature.put("Harmony.Employee.Punch.Show.WorkRule", "Harmony.Employee.Punch.Show.WorkRule");
		}

		if(c.hasTime2Permissions(FeatureConfig.TIME2_TIME_ENTRY_SHOW_LABOR_LEVEL))
		{
			c.enabledFeature.put("Harmony.Employee.TimeEntry.Show.LaborLevel", "Harmony.Employee.TimeEntry.Show.LaborLevel");
		}

		if(c.hasTime2Permissions(FeatureConfig.TIME2_TIME_ENTRY_SHOW_JOB_TRANSFER))
		{
			c.enabledFeature.put("Harmony.Employee.TimeEntry.Show.JobTransfer", "Harmony.Employee.TimeEntry.Show.JobTransfer");
		}

		if(c.hasTime2Permissions(FeatureConfig.TIME2_TIME_ENTRY_SHOW_WORK_RULE)) {
			c.enabledFeature.put("Harmony.Employee.TimeEntry.Show.WorkRule", "Harmony.Employee.TimeEntry.Show.WorkRule");
		}

		if(c.hasTime2Permissions(FeatureConfig.TIME2_PUNCH_ADD_WITH_DIRECTION)) {
			c.enabledFeature.put("Harmony.Employee.Punch.AddWithDirection", "Harmony.Employee.Punch.AddWithDirection");
		}

		if(c.hasTime2Permissions(FeatureConfig.TIME2_MULTIPLE_COMMENTS_PUNCH)) {
			c.enabledFeature.put("Harmony.Time.MultipleCommentsPunch", "Harmony.Time.MultipleCommentsPunch");
		}
	}
}
