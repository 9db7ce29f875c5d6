/*
 * Runs a manager's schedule search and shows the results in an expandable list. The form holds a
 * date, from and to times preset to 00:00 and 23:59, an optional job and an optional department,
 * and refresh combines them into one GetManagingScheduleByFilter call. Results are copied into the
 * shifts vector, which the list adapter and the click handler share, so it is cleared and refilled
 * in place. Clicks come back as Handler messages carrying a shift and a segment index, which
 * showDetails shows in a dialog. The department choices are gathered by chaining one labour
 * request per team member before the picker opens.
 */
package com.valdanix.mmc.ui.shift;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.settings.DateFormatUtil;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.command.GetLaborsByEmployeeCommand;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.InfoFilterFactory;
import com.valdanix.mmc.java.model.employee.ScheduleResponseModel;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.java.model.employee.ScheduleShiftSegmentsModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourCollection;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOptionList;
import com.valdanix.mmc.java.model.manager.ShiftOfferJob;
import com.valdanix.mmc.java.webservices.info.manager.GetEmployeesByManagerInfo;
import com.valdanix.mmc.java.webservices.info.manager.GetJobsByManagerIdInfo;
import com.valdanix.mmc.java.webservices.info.manager.GetManagingScheduleByFilterInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetLaboursByEmployeeListener;
import com.valdanix.mmc.java.webservices.listener.employee.GetScheduleForEmployeeJobsListener;
import com.valdanix.mmc.java.webservices.listener.manager.GetEmployeesByManagerListener;
import com.valdanix.mmc.java.webservices.listener.manager.GetJobsByManagerIdListener;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.mmc.ui.calendar.DateButton;
import com.valdanix.mmc.ui.calendar.TimeButton;
import com.valdanix.mmc.ui.r7.FancyLineItem;
import com.valdanix.mmc.ui.r7.FancyLineItemContainer;

import java.util.Calendar;
import java.util.Vector;

/**
 * Team schedule (manager): searches the shifts of the manager's employees (narrowed by the hyperfind
 * of the Filter menu) on a day, between two times, optionally for one job and one department, and
 * lists them one group per shift with its segments; picking a shift shows its details.
 */
public class TeamScheduleActivity extends GenericActivity {

	private DateButton date;
	private TimeButton from, to;
	private Button jobButton;
	/**
	 * Null means all jobs; the search then sends -1 as the job id.
	 */
	private ShiftOfferJob job;
	private Button departmentButton;
	/**
	 * Null means all departments; the search then sends null as the department value.
	 */
	private MultiLabourOption department;
	/**
	 * The adapter and the click handler hold this same vector by reference, so this class changes
	 * it only in place.
	 */
	private Vector<ScheduleShiftModel> shifts = new Vector<ScheduleShiftModel>();

	/**
	 * Joins whichever name parts are present. A missing first name gives just the last name, a
	 * missing last name leaves a trailing space after the first name, and both missing give an
	 * empty string.
	 */
	public static String getEmployeeName(ScheduleShiftModel shift) {
		return (shift.firstName == null ? "" : shift.firstName + " ") + (shift.lastName == null ? "" : shift.lastName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_schedule_search);
		setScreenTitle(R.string.team_schedule);
		date = (DateButton) findViewById(R.id.date_button);
		from = (TimeButton) findViewById(R.id.starttime);
		to = (TimeButton) findViewById(R.id.endtime);
		// The default range covers the whole day. Only the hours and minutes of these values
		// matter, because refresh takes the day from the date button.
		from.setTime(at(0, 0));
		to.setTime(at(23, 59));
		jobButton = (Button) findViewById(R.id.job_button);
		jobButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pickJob();
			}
		});
		departmentButton = (Button) findViewById(R.id.team_schedule_department);
		departmentButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GetEmployeesByManagerListener listener = new GetEmployeesByManagerListener(TeamScheduleActivity.this) {
					protected void networkRequestSuccess(Object result) {
						// A result that is not a Vector counts as an empty team. With index 0
						// equal to size 0, the picker then opens at once offering only All.
						pickDepartment(result instanceof Vector ? (Vector) result : new Vector(), 0, new Vector<MultiLabourOption>());
					}
				};
				new HttpNetworkRequest(new GetEmployeesByManagerInfo(InfoFilterFactory.getInfoFilter(null)), listener).submitRequest();
			}
		});
		findViewById(R.id.team_schedule_search_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				refresh();
			}
		});

		ExpandableListView list = (ExpandableListView) findViewById(R.id.team_schedule_search_result_list);
		list.setAdapter(new ExpandableTeamScheduleResultAdapter(this, shifts));
		// The handler takes msg.obj as the clicked shift and msg.arg2 as the segment index.
		// showDetails treats a negative index as the whole shift.
		SearchResultViewClickHandler clicks = new SearchResultViewClickHandler(this, new Handler() {
			public void handleMessage(Message msg) {
				showDetails((ScheduleShiftModel) msg.obj, msg.arg2);
			}
		}, shifts);
		list.setOnGroupClickListener(clicks);
		list.setOnChildClickListener(clicks);
	}

	/**
	 * Returns today at the given hour and minute. Seconds and milliseconds keep the current
	 * clock's values.
	 */
	private static java.util.Date at(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c.getTime();
	}

	/** Picks one of the manager's jobs, or all jobs. */
	private void pickJob() {
		GetJobsByManagerIdListener listener = new GetJobsByManagerIdListener(this) {
			protected void networkRequestSuccess(Object result) {
				final ShiftOfferJob[] jobs = (ShiftOfferJob[]) result;
				// Row 0 is All, so job i sits at row i+1 and a click maps back with which-1. For
				// example, choosing row 3 picks jobs[2], and choosing row 0 clears the job.
				String[] names = new String[jobs.length + 1];
				names[0] = getString(R.string.all);
				for (int i = 0; i < jobs.length; i++) {
					names[i + 1] = jobs[i].getLongName();
				}
				new AlertDialog.Builder(TeamScheduleActivity.this).setTitle(R.string.pick_a_job)
						.setItems(names, new android.content.DialogInterface.OnClickListener() {
							public void onClick(android.content.DialogInterface dialog, int which) {
								job = which == 0 ? null : jobs[which - 1];
								jobButton.setText(which == 0 ? getString(R.string.all) : job.getLongName());
							}
						}).show();
			}
		};
		new HttpNetworkRequest(new GetJobsByManagerIdInfo(DataFacade.getInstance().getUserId()), listener).submitRequest();
	}

	/**
	 * Picks one of the departments (the "Department" level of the labours) of the team's employees,
	 * or all departments: loads the labours of each employee from index on, then shows the choice.
	 */
	private void pickDepartment(final Vector team, final int index, final Vector<MultiLabourOption> departments) {
		// The recursion ends once every team member's labours have been processed. Each step sends
		// the next request only from its success callback, so the requests run one after another
		// and the departments vector grows across them.
		if (index == team.size()) {
			String[] names = new String[departments.size() + 1];
			names[0] = getString(R.string.all);
			for (int i = 0; i < departments.size(); i++) {
				names[i + 1] = departments.get(i).name;
			}
			new AlertDialog.Builder(this).setTitle(R.string.pick_a_department)
					.setItems(names, new android.content.DialogInterface.OnClickListener() {
						public void onClick(android.content.DialogInterface dialog, int which) {
							department = which == 0 ? null : departments.get(which - 1);
							// Choosing All sets the button text back to the Department label,
							// whereas the job button shows the word All.
							departmentButton.setText(which == 0 ? getString(R.string.department) : department.name);
						}
					}).show();
			return;
		}
		EmployeesModel employee = (EmployeesModel) team.get(index);
		new GetLaborsByEmployeeCommand(employee, new GetLaboursByEmployeeListener(this, employee.getId()) {
			protected void networkRequestSuccess(Object result) {
				// An employee whose labours have no "Department" level adds nothing. contains
				// relies on MultiLabourOption's equals, so a department shared by several
				// employees is listed once only when that equals matches the two options.
				MultiLabourOptionList list = ((MultiLabourCollection) result).getOptionListByName("Department");
				for (MultiLabourOption option : list == null ? new MultiLabourOption[0] : list.getOptions()) {
					if (!departments.contains(option)) {
						departments.add(option);
					}
				}
				pickDepartment(team, index + 1, departments);
			}
		}).execute();
	}

	/** Searches with the form's values. */
	@Override
	protected void refresh() {
		// Both ends use the date button's day with hours and minutes taken from the time buttons,
		// and seconds and milliseconds come from the date button's calendar. An end earlier than
		// the start is not moved to the next day here.
		Calendar start = (Calendar) date.getCalendar().clone();
		start.set(Calendar.HOUR_OF_DAY, from.getCalendar().get(Calendar.HOUR_OF_DAY));
		start.set(Calendar.MINUTE, from.getCalendar().get(Calendar.MINUTE));
		Calendar end = (Calendar) start.clone();
		end.set(Calendar.HOUR_OF_DAY, to.getCalendar().get(Calendar.HOUR_OF_DAY));
		end.set(Calendar.MINUTE, to.getCalendar().get(Calendar.MINUTE));
		GetManagingScheduleByFilterInfo info = new GetManagingScheduleByFilterInfo(start.getTime(), end.getTime(),
				job == null ? -1 : job.getId(), InfoFilterFactory.getInfoFilter(null), department == null ? null : department.value);
		GetScheduleForEmployeeJobsListener listener = new GetScheduleForEmployeeJobsListener(this, "GetManagingScheduleByFilterResult") {
			protected void networkRequestSuccess(Object result) {
				if (result instanceof ScheduleResponseModel) {
					showShifts(((ScheduleResponseModel) result).shifts);
				}
			}
		};
		listener.showSendMessage(getString(R.string.searching_schedules_));
		new HttpNetworkRequest(info, listener).submitRequest();
	}

	private void showShifts(Vector result) {
		// Refilled in place because the adapter and the click handler hold this same vector;
		// notifyDataSetChanged then redraws the list. An empty result also shows a toast.
		shifts.clear();
		for (Object o : result) {
			shifts.add((ScheduleShiftModel) o);
		}
		ExpandableListView list = (ExpandableListView) findViewById(R.id.team_schedule_search_result_list);
		((ExpandableTeamScheduleResultAdapter) list.getExpandableListAdapter()).notifyDataSetChanged();
		if (shifts.isEmpty()) {
			Toast.makeText(this, R.string.no_shifts_were_found, Toast.LENGTH_LONG).show();
		}
	}

	/** The shift (segment -1) or one of its segments in a dialog. */
	private void showDetails(ScheduleShiftModel shift, int segmentIndex) {
		LinearLayout details = (LinearLayout) getLayoutInflater().inflate(R.layout.team_schedule_search_result_details, null);
		((TextView) details.findViewById(R.id.team_schedule_search_result_details_employee_name)).setText(getEmployeeName(shift));
		FancyLineItemContainer container = new FancyLineItemContainer(getLayoutInflater());
		container.setHeader(getString(R.string.shift_details));
		// A negative index means the whole shift. Otherwise the segment's own time, job and
		// location replace the shift's.
		ScheduleShiftSegmentsModel segment = segmentIndex < 0 ? null : shift.getSegment(segmentIndex);
		// The date always comes from the shift's start, even when a segment is shown.
		addLine(container, R.string.date, DateFormatUtil.DAYOFWEEK_MONTH_DAY.format(shift.startTime));
		addLine(container, R.string.time, segment == null ? GenericScheduleViewFactory.getSegmentTime(shift.startTime, shift.endTime, false)
				: GenericScheduleViewFactory.getSegmentTime(segment.startTime, segment.endTime, false));
		addLine(container, R.string.job, segment == null ? shift.job : segment.jobDisplayName);
		addLine(container, R.string.location, segment == null ? shift.location : segment.locDescription);
		((LinearLayout) details.findViewById(R.id.shiftDetailsContainer)).addView(container.getLayout());
		// The OK button has a null listener, so pressing it only closes the dialog.
		new AlertDialog.Builder(this).setView(details).setPositiveButton(R.string.ok, null).show();
	}

	/**
	 * Each line puts the value on the first level and the label on the second.
	 */
	private void addLine(FancyLineItemContainer container, int label, String value) {
		FancyLineItem item = new FancyLineItem(getLayoutInflater());
		item.setFirstLevelItem(value);
		item.setSecondLevelItem(getString(label));
		container.addLineItem(item);
	}
}
