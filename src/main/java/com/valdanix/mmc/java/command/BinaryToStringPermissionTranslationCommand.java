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
		// Each check tests one single-bit value against one of six masks: employee, time,
		// schedule, operation, form and time2. The same number in different masks is a different
		// permission, for example employee 64 and time 64.
		final FeatureConfig c = FeatureConfig.getFeatureConfig();

		// Order does not matter because each check is independent, and putting the same key again
		// changes nothing. Entries are only ever added here; each sign-in starts from a new
		// FeatureConfig (LoginWSListener.parseLogin).
		if(c.hasEmployeePermissions(64)) {
			c.enabledFeature.put("Harmony.Manager", "Harmony.Manager");
		}

		if(c.hasEmployeePermissions(128) )
		{
			c.enabledFeature.put("Harmony.Employee", "Harmony.Employee");
		}

		// Time values here go up to 1073741824, which is 1 << 30. A value of 1 << 31 would be the
		// sign bit of an int.
		if(c.hasTimePermissions(1073741824)) {
			c.enabledFeature.put("Harmony.Manager.Punch.Edit", "Harmony.Manager.Punch.Edit");
		}

		if(c.hasSchedulePermissions(256))
		{
			c.enabledFeature.put("Harmony.Punch.Edit.Comment", "Harmony.Punch.Edit.Comment");
		}

		if(c.hasTimePermissions(16384))
		{
			c.enabledFeature.put("Harmony.Employee.Punch.Edit", "Harmony.Employee.Punch.Edit");
		}

		if(c.hasTimePermissions(131072))
		{
			c.enabledFeature.put("Harmony.Manager.Punch.Add", "Harmony.Manager.Punch.Add");
		}

		if(c.hasTimePermissions(16777216))
		{
			c.enabledFeature.put("Harmony.Employee.Punch.Add", "Harmony.Employee.Punch.Add");
		}

		if(c.hasTimePermissions(8388608))
		{
			c.enabledFeature.put("Harmony.Delete.Punch", "Harmony.Delete.Punch");
		}

		if(c.hasTimePermissions(16)) {
			c.enabledFeature.put("Harmony.Manager.WorkFeed", "Harmony.Manager.WorkFeed");
		}

		if(c.hasEmployeePermissions(1))
		{
			c.enabledFeature.put("Harmony.Manager.Employees", "Harmony.Manager.Employees");
		}

		if(c.hasEmployeePermissions(2)) {
			c.enabledFeature.put("Harmony.Manager.Approvals", "Harmony.Manager.Approvals");
		}

		if(c.hasTimePermissions(2048)) {
			c.enabledFeature.put("Harmony.Manager.SignOff", "Harmony.Manager.SignOff");
		}

		if(c.hasEmployeePermissions(1024)) {
			c.enabledFeature.put("Harmony.Employee.ManagerScheduling", "Harmony.Employee.ManagerScheduling");
		}

		if(c.hasSchedulePermissions(512)) {
			c.enabledFeature.put("Harmony.Manager.ShiftOffer", "Harmony.Manager.ShiftOffer");
		}

		if(c.hasOperationPermissions(2)) {
			c.enabledFeature.put("Operation.Accessible", "Operation.Accessible");
		}

		if(c.hasFormPermissions(1)) {
			c.enabledFeature.put("Form.Form.User", "Form.Form.User");
		}

		if(c.hasEmployeePermissions(512))
		{
			c.enabledFeature.put("Harmony.Employee.Hyperfinds", "Harmony.Employee.Hyperfinds");
		}

		if(c.hasEmployeePermissions(64)) {
			c.enabledFeature.put("Harmony.Manager", "Harmony.Manager");
		}

		if(c.hasEmployeePermissions(2048))
		{
			c.enabledFeature.put("Harmony.Employee.GroupPunch", "Harmony.Employee.GroupPunch");
		}

		if(c.hasEmployeePermissions(4096))
		{
			c.enabledFeature.put("Harmony.Employee.GroupTransfer", "Harmony.Employee.GroupTransfer");
		}

		if(c.hasTimePermissions(1))
		{
			c.enabledFeature.put("Harmony.Employee.Punch", "Harmony.Employee.Punch");
		}

		if(c.hasTimePermissions(4))
		{
			c.enabledFeature.put("Harmony.Employee.Timecard", "Harmony.Employee.Timecard");
		}

		if(c.hasTimePermissions(1024))
		{
			c.enabledFeature.put("Harmony.Employee.TimeEntry", "Harmony.Employee.TimeEntry");
		}

		if(c.hasSchedulePermissions(4))
		{
			c.enabledFeature.put("Harmony.Employee.Schedule", "Harmony.Employee.Schedule");
		}

		if(c.hasSchedulePermissions(1))
		{
			c.enabledFeature.put("Harmony.Employee.Requests", "Harmony.Employee.Requests");
		}

		if(c.hasTimePermissions(32768))
		{
			c.enabledFeature.put("Harmony.Employee.Accurals", "Harmony.Employee.Accurals");
		}

		if(c.hasSchedulePermissions(64))
		{
			c.enabledFeature.put("Harmony.Employee.ShiftSignUp", "Harmony.Employee.ShiftSignUp");
		}

		if(c.hasTimePermissions(4096) )
		{
			c.enabledFeature.put("Harmony.Employee.Submit", "Harmony.Employee.Submit");
		}

		if(c.hasSchedulePermissions(128))
		{
			c.enabledFeature.put("Harmony.Employee.ShiftSwap", "Harmony.Employee.ShiftSwap");
		}

		if(c.hasEmployeePermissions(256))
		{
			c.enabledFeature.put("Harmony.Employee.Punch.Show.JobTransfer", "Harmony.Employee.Punch.Show.JobTransfer");
		}

		if(c.hasTimePermissions(64))
		{
			c.enabledFeature.put("Harmony.Impersonation.Punch", "Harmony.Impersonation.Punch");
		}

		if(c.hasTimePermissions(262144))
		{
			c.enabledFeature.put("Harmony.Impersonation.Delete.Punch", "Harmony.Impersonation.Delete.Punch");
		}

		if(c.hasSchedulePermissions(8))
		{
			c.enabledFeature.put("Harmony.Impersonation.Schedule", "Harmony.Impersonation.Schedule");
		}

		if(c.hasTimePermissions(128))
		{
			c.enabledFeature.put("Harmony.Impersonation.Timecard", "Harmony.Impersonation.Timecard");
		}

		if(c.hasSchedulePermissions(32))
		{
			c.enabledFeature.put("Harmony.Impersonation.Request", "Harmony.Impersonation.Request");
		}

		if(c.hasSchedulePermissions(1024))
		{
			c.enabledFeature.put("Harmony.Impersonation.Request.MakeNewRequest", "Harmony.Impersonation.Request.MakeNewRequest");
		}

		if(c.hasEmployeePermissions(16))
		{
			c.enabledFeature.put("Harmony.Impersonation.Approvals", "Harmony.Impersonation.Approvals");
		}

		if(c.hasEmployeePermissions(8))
		{
			c.enabledFeature.put("Harmony.Impersonation.Grouping", "Harmony.Impersonation.Grouping");
		}

		if(c.hasEmployeePermissions(32))
		{
			c.enabledFeature.put("Harmony.Impersonation.Workfeed", "Harmony.Impersonation.Workfeed");
		}

		if(c.hasTimePermissions(512))
		{
			c.enabledFeature.put("Harmony.Impersonation.TimeEntry", "Harmony.Impersonation.TimeEntry");
		}

		if(c.hasTimePermissions(65536) )
		{
			c.enabledFeature.put("Harmony.Impersonation.Accurals", "Harmony.Impersonation.Accurals");
		}

		if(c.hasTimePermissions(8192))
		{
			c.enabledFeature.put("Harmony.Employee.Punch.GetPunchStatus", "Harmony.Employee.Punch.GetPunchStatus");
		}

		if(c.hasTimePermissions(268435456)) {
			c.enabledFeature.put("Harmony.Employee.Punch.Explicit", "Harmony.Employee.Punch.Explicit");
		}

		if(c.hasTimePermissions(536870912)) {
			c.enabledFeature.put("Harmony.Employee.Punch.Show.LaborLevel", "Harmony.Employee.Punch.Show.LaborLevel");
		}

		if(c.hasEmployeePermissions(16384)) {
			c.enabledFeature.put("Harmony.Employee.EditPunch.Show.LaborLevel", "Harmony.Employee.EditPunch.Show.LaborLevel");
		}

		if(c.hasEmployeePermissions(8192)) {
			c.enabledFeature.put("Harmony.Employee.AddPunch.Show.LaborLevel", "Harmony.Employee.AddPunch.Show.LaborLevel");
		}

		if(c.hasTimePermissions(2097152)) {
			c.enabledFeature.put("Harmony.Impersonation.TimeEntry.Delete", "Harmony.Impersonation.TimeEntry.Delete");
		}

		if(c.hasTimePermissions(4194304))
		{
			c.enabledFeature.put("Harmony.Impersonation.TimeEntry.Edit", "Harmony.Impersonation.TimeEntry.Edit");
		}

		if(c.hasTimePermissions(1048576)) {
			c.enabledFeature.put("Harmony.Show.TimeCard.Totals.Collection", "Harmony.Show.TimeCard.Totals.Collection");
		}

		if(c.hasTimePermissions(134217728))
		{
			c.enabledFeature.put("Harmony.Show.TimeCard.Exceptions", "Harmony.Show.TimeCard.Exceptions");
		}

		if(c.hasTimePermissions(67108864) )
		{
			c.enabledFeature.put("Harmony.Show.Paycodes", "Harmony.Show.Paycodes");
		}

		if(c.hasTimePermissions(256))
		{
			c.enabledFeature.put("Harmony.GPS", "Harmony.GPS");
		}

		if(c.hasTimePermissions(524288))
		{
			c.enabledFeature.put("Harmony.GPS.ShowNoGPSDialog", "Harmony.GPS.ShowNoGPSDialog");
		}

		// time2 is a separate mask, so its values start again at 1.
		if(c.hasTime2Permissions(1))
		{
			c.enabledFeature.put("Harmony.Employee.PunchWithComments", "Harmony.Employee.PunchWithComments");
		}

		if(c.hasTime2Permissions(2))
		{
			c.enabledFeature.put("Harmony.Impersonation.PunchStatus", "Harmony.Impersonation.PunchStatus");
		}

		if(c.hasTime2Permissions(4))
		{
			c.enabledFeature.put("Harmony.Employee.Punch.Show.WorkRule", "Harmony.Employee.Punch.Show.WorkRule");
		}

		if(c.hasTime2Permissions(8))
		{
			c.enabledFeature.put("Harmony.Employee.TimeEntry.Show.LaborLevel", "Harmony.Employee.TimeEntry.Show.LaborLevel");
		}

		if(c.hasTime2Permissions(16))
		{
			c.enabledFeature.put("Harmony.Employee.TimeEntry.Show.JobTransfer", "Harmony.Employee.TimeEntry.Show.JobTransfer");
		}

		if(c.hasTime2Permissions(32)) {
			c.enabledFeature.put("Harmony.Employee.TimeEntry.Show.WorkRule", "Harmony.Employee.TimeEntry.Show.WorkRule");
		}

		if(c.hasTime2Permissions(64)) {
			c.enabledFeature.put("Harmony.Employee.Punch.AddWithDirection", "Harmony.Employee.Punch.AddWithDirection");
		}

		if(c.hasTime2Permissions(512)) {
			c.enabledFeature.put("Harmony.Time.MultipleCommentsPunch", "Harmony.Time.MultipleCommentsPunch");
		}
	}
}
