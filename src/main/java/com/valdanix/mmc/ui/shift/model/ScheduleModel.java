/*
 * Builds and holds the schedule list that ScheduleActivity shows for one employee and one period,
 * as one shared instance. updatePeriod takes the period's response from a per-user cache or
 * fetches it. A chain of network callbacks then runs: leave requests when enabled, then shift swap
 * requests when enabled, then updateData. updateData groups the shifts by day, adds empty days for
 * the whole period, sorts them and flattens them into date headers followed by line items for the
 * adapter. The steps share employeeId, _swapModels and the request table, and getAdapter must have
 * created m_adapter before updateData runs, since updateData calls it with no null check.
 */
package com.valdanix.mmc.ui.shift.model;

import android.content.Intent;
import android.content.res.Resources;

import app.settings.DateFormatUtil;

import com.google.inject.Singleton;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.adapters.GroupedShift;
import com.valdanix.mmc.adapters.ScheduleAdapter;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.employee.ScheduleManager;
import com.valdanix.mmc.java.model.employee.ScheduleResponseModel;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.java.model.employee.SwapShiftRequestModel;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.model.manager.RequestModalList;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.webservices.info.employee.GetRequestsInfo;
import com.valdanix.mmc.java.webservices.info.employee.GetScheduleForEmployeeJobsInfo;
import com.valdanix.mmc.java.webservices.info.employee.GetShiftSwapRequestsInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetRequestsListener;
import com.valdanix.mmc.java.webservices.listener.employee.GetScheduleForEmployeeJobsListener;
import com.valdanix.mmc.java.webservices.listener.employee.GetShiftSwapRequestsListener;
import com.valdanix.mmc.ui.shift.EmployeesForSwapActivity;
import com.valdanix.mmc.ui.shift.ScheduleActivity;
import com.valdanix.mmc.ui.shift.ShiftSwapDetailsActivity;
import com.valdanix.mmc.ui.shift.TimeIgnoringComparator;
import com.valdanix.mmc.ui.shift.lineitems.RequestLineItem;
import com.valdanix.mmc.ui.shift.lineitems.ScheduledLineItem;
import com.valdanix.mmc.ui.shift.lineitems.SwapLineItem;
import com.valdanix.mmc.ui.shift.lineitems.UnscheduledLineItem;
import com.valdanix.mmc.utils.DateUtils;
import com.valdanix.mmc.utils.MobileConnectConstants;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import net.rim.device.api.util.IntHashtable;

@Singleton
public class ScheduleModel  {

	public static final int ABORT = 2790597;

	public static final int EXIT_SHIFT_SWAP_WORKFLOW = 2955275; 

	public static final int SHIFT_SWAP_SUCCESSFUL = 8701021; 

	public static final int OPEN_SHIFT_REQUEST_SUCCESSFUL = 123456;

	public static final int SHIFT_SWAP_WORKFLOW = 9671111; 

	
	public static String SWAP_DATA = "ScheduleModel.SWAP_DATA";
	
	/**
	 * When true and the Harmony.Impersonation.Request feature is off, updateRequestInfo skips the
	 * leave-request fetch and goes straight to swap requests.
	 */
	public boolean isImpersonation;

	/**
	 * Day groups for the current period, cleared and refilled by updateData and sorted by date
	 * after each refill.
	 */
	protected ArrayList<GroupedShift> groupedShifts = new ArrayList<GroupedShift>();
	/**
	 * Flat list of String date headers, each followed by that day's line items, in the order
	 * denormalizeShifts builds it; setSelectedShift indexes into it.
	 */
	protected ArrayList<Object> groupedShiftsDenormalized;
	protected ScheduleAdapter m_adapter;
	/**
	 * Schedule responses keyed by period number, taken from ScheduleManager for the current
	 * employee; getScheduleData adds new responses to it when it is set.
	 */
	protected IntHashtable cachePeriods;
	/**
	 * Period key that updatePeriod uses for both the cache lookup and the fetch; back to 0 after
	 * clear.
	 */
	public int currentPeriod = 0;
	public String employeeId;
	public String contextData;
	public String employeeName;
	/**
	 * Swap requests from the last swap fetch; while null, as before any fetch or after clear,
	 * denormalizeShifts adds no swap items.
	 */
	private SwapShiftRequestModel[] _swapModels;
	public int selectedShiftIndex;
	/**
	 * While set, a second getScheduleData call returns at once; the success callback resets it.
	 */
	protected boolean isGetScheduleDataInProgress;
	/**
	 * Set from resources in getAdapter, so it is still null if a fetch starts before getAdapter
	 * has run.
	 */
	protected String loadingStr;
	public ScheduledLineItem selectedScheduledLineItem;

	/** 
	 * Currently selected shift.
	 */
	public ScheduleShiftModel selectedShift;

	/**
	 * Refilled by groupShifts alongside the activity's own open-shift list; returnOpenShiftList
	 * hands out copies of it.
	 */
	private ArrayList<ScheduleShiftModel> currentOpenShifts =
		new ArrayList<ScheduleShiftModel>();

	/**
	 * Refreshes the loading text on every call, but builds the flat list and adapter only the
	 * first time, or after clear has set m_adapter to null; later calls return the same adapter,
	 * which updateData refreshes.
	 */
	public ScheduleAdapter getAdapter(ScheduleActivity scheduleActivity) {
		Resources resources = scheduleActivity.getResources();
		loadingStr = resources.getString(R.string.loading);
		if (m_adapter == null) {
			groupedShiftsDenormalized = denormalizeShifts(groupedShifts,
					scheduleActivity);

			m_adapter = new ScheduleAdapter(scheduleActivity, R.layout.request,
					groupedShiftsDenormalized);

		}
		return m_adapter;
	}

	public ArrayList<Object> getGroupedShiftsDenormalized() {
		return groupedShiftsDenormalized;
	}

	/**
	 * Reads from the adapter, so getAdapter must have run first or m_adapter is null.
	 */
	public Object getItem(int index) {
		return m_adapter.getItem(index);
	}

	/**
	 * Walks the day groups in list order and, for each day, appends a String header, then either
	 * one ScheduledLineItem per shift or exactly one UnscheduledLineItem, then one RequestLineItem
	 * per non-swap request and one SwapLineItem per swap starting that day. Example: a day with
	 * two shifts, one leave request and no swaps yields a header, two scheduled items and one
	 * request item.
	 */
	protected ArrayList<Object> denormalizeShifts(
			ArrayList<GroupedShift> groupedShifts, ScheduleActivity activty) {
		ArrayList<Object> denormalized = new ArrayList<Object>();
		for (GroupedShift gs : groupedShifts) {
			final String startTime = DateFormatUtil.DAYOFWEEK_MONTH_DAY
					.format(gs.getDate());
			denormalized.add(startTime);
			// Add shifts, if they exist, under this date.
			if (gs.getShifts().size() > 0) {

				Intent intent = new Intent(activty,
						EmployeesForSwapActivity.class);
				for (ScheduleShiftModel shift : gs.getShifts()) {
					intent.putExtra("shitfId", shift.id);

					final ScheduledLineItem lineItem = new ScheduledLineItem(
							shift);

					denormalized.add(lineItem);
				}
			} else {
				// Stays empty unless an open shift falls on this day, so a day without one still
				// gets an UnscheduledLineItem holding an empty list.
				ArrayList<ScheduleShiftModel> openShiftsForDay = new ArrayList<ScheduleShiftModel>();
				// With no open shifts at all, the item is given the activity's own empty list
				// rather than a filtered copy.
				if (activty.getAllopenShifts().size() == 0) {
					final UnscheduledLineItem unscheduledLineItem = new UnscheduledLineItem(
							activty.getAllopenShifts(), activty.getOpenShiftsDialogId(), activty);
					denormalized.add(unscheduledLineItem);
				} else {

					boolean isFound = false;
					// The first open shift on this day triggers one filter over all open shifts
					// for that day and the loop stops, so each day gets a single item holding all
					// of its open shifts.
					for (ScheduleShiftModel s : activty.getAllopenShifts()) {
						if (new TimeIgnoringComparator().compare(
								s.getStartTime(), gs.getDate()) != 0) {
							continue;
						}
						isFound = true;
						openShiftsForDay = getOpenShiftsForDay(activty, s);
						final UnscheduledLineItem unscheduledLineItem = new UnscheduledLineItem(
								openShiftsForDay, activty.getOpenShiftsDialogId(), activty);
						denormalized.add(unscheduledLineItem);
						break;
					}
					if (!isFound) {
						final UnscheduledLineItem unscheduledLineItem = new UnscheduledLineItem(
								openShiftsForDay, activty.getOpenShiftsDialogId(), activty);
						denormalized.add(unscheduledLineItem);
					}
				}

			}

			// Add requests, if they exist, under this date.
			final Vector requestList = (Vector) RequestModalList.getInstance().requestTable
					.get(String.valueOf(employeeId));

			// The table is keyed by the employee id as a string; when there is no entry, as before
			// any request fetch, no request items are added.
			if (requestList != null) {
				for (Object o : requestList) {
					ApprovalModal request = (ApprovalModal) o;

					// Calling removeTime on both sides makes the comparison match on the day
					// rather than on the exact instant.
					if (DateUtils
							.removeTime(request.getStartDate())
							.compareTo(DateUtils.removeTime(gs.getDate())) == 0) {

						// Shift swap requests are left out of this list.
						if( !isShiftSwapRequest( request ) )
						{
							final RequestLineItem requestLineItem = new RequestLineItem(request,
									activty, activty.getRequestDetailsDialogId());
							denormalized.add(requestLineItem);
						}
					}
				}
			}

			// Add any swaps scheduled for this date.			
			if( _swapModels != null )
			{
				for (SwapShiftRequestModel o : _swapModels) {
					if (DateUtils
							.removeTime(o.getRequestedStartDate())
							.compareTo(DateUtils.removeTime(gs.getDate())) == 0) {
						// Each swap item gets its own intent, carrying the request id under "id".
						Intent i = new Intent(activty, ShiftSwapDetailsActivity.class);
						i.putExtra("id", o.getRequestId());
						final SwapLineItem swapLineItem = new SwapLineItem(o, i, activty);

						denormalized.add(swapLineItem);
					}
				}
			}
		}

		return denormalized;
	}

	/**
	 * Clones the list from getAllOpenShifts and removes every entry whose start day differs from
	 * that of s, comparing millisecond values after removeTime. The clone is a separate list, so
	 * removals leave the activity's list unchanged.
	 */
	private ArrayList<ScheduleShiftModel> getOpenShiftsForDay(
			ScheduleActivity activty, ScheduleShiftModel s) {
		Date dayToFilterBy = DateUtils.removeTime(s.startTime);
		ArrayList<ScheduleShiftModel> filteredByDay =
			(ArrayList<ScheduleShiftModel>) activty.getAllOpenShifts().clone();
		Iterator<ScheduleShiftModel> iter = filteredByDay.iterator();
		while(iter.hasNext()){
			Date targetDate = iter.next().getStartTime();
			if(DateUtils.removeTime(targetDate).getTime() != dayToFilterBy.getTime()){
				iter.remove();
			}
		}
		return filteredByDay;
	}

	/**
	 * Throws if the request type is null, because equals is called on it.
	 */
	private boolean isShiftSwapRequest(ApprovalModal request) {
		return request.getType().equals( MobileConnectConstants.SWAP_SHIFT_REQUEST );
	}

	/**
	 * Must run before the fetch methods, because it sets the employeeId that every request and the
	 * request-table lookup use. A cached response for currentPeriod skips the schedule fetch and
	 * goes straight into the request chain.
	 */
	public void updatePeriod(final ScheduleActivity activity) {
		employeeId = activity.getEmployeeModel().getId();
		cachePeriods = ScheduleManager.getScheduleManager().cachePeriodsForUser(employeeId);

		final ScheduleResponseModel periodModel = (ScheduleResponseModel) cachePeriods.get(currentPeriod);

		if (periodModel != null) {
			updateScheduleData(periodModel, activity);
		} else {
			getScheduleData(currentPeriod, activity);
		}
	}

	/**
	 * First step of the chain, choosing whether leave requests are fetched before swap requests.
	 * Impersonation without the impersonation-request feature, or the employee-requests feature
	 * being off, goes straight to updateShiftSwapRequests.
	 */
	private void updateRequestInfo(final ScheduleResponseModel periodModel, final ScheduleActivity act) {

		if (isImpersonation
				&& !FeatureConfig.featureEnabled("Harmony.Impersonation.Request")) {
			updateShiftSwapRequests(periodModel, act);
		} else if (FeatureConfig.featureEnabled("Harmony.Employee.Requests")) {

			final GetRequestsInfo requestInfo = new GetRequestsInfo(employeeId,
					periodModel.tempStartDate);

			GetRequestsListener listener = new GetRequestsListener(act) {

				protected void networkRequestSuccess(Object result) {

					// The whole table is replaced, so entries for any other employee id are
					// dropped and only this employee's result remains.
					RequestModalList.getInstance().requestTable = new Hashtable<>();
					RequestModalList.getInstance().requestTable
							.put(String.valueOf(employeeId), result);

					// The chain continues from the success callback, so updateData runs only after
					// both fetches have returned.
					updateShiftSwapRequests(periodModel, act);
				}
			};

			HttpNetworkRequest request = new HttpNetworkRequest(requestInfo,
					listener);
			listener.showSendMessage(loadingStr);
			request.submitRequest();
		} else {
			updateShiftSwapRequests(periodModel, act);
		}

	}

	/**
	 * Retrieve shiftSwapRequests for the given period, for employee rendering
	 * the UI.
	 */
	protected void updateShiftSwapRequests(
			final ScheduleResponseModel periodModel, final ScheduleActivity act) {
		// When the swap feature is off, _swapModels keeps its earlier value and updateData runs at
		// once.
		if (FeatureConfig.featureEnabled("Harmony.Employee.ShiftSwap")) {
			final GetShiftSwapRequestsInfo swapInfo =
				new GetShiftSwapRequestsInfo(employeeId, periodModel.tempStartDate);
			final GetShiftSwapRequestsListener swapListener =
				new GetShiftSwapRequestsListener(act) {
				protected void networkRequestSuccess(Object swapResult) {
					DataFacade.getInstance().setShfitSwaps(
							(SwapShiftRequestModel[]) swapResult);

					// Stored both in DataFacade and here; denormalizeShifts reads this field when
					// it builds swap items.
					_swapModels = (SwapShiftRequestModel[]) swapResult;

					updateData(periodModel, act);
				}
			};

			final HttpNetworkRequest request =
				new HttpNetworkRequest(swapInfo, swapListener);
			swapListener.showSendMessage(loadingStr);
			request.submitRequest();
		}
		else {
			updateData(periodModel, act);
		}
	}

	/**
	 * Regroups the shifts and notifies the adapter view attached to this
	 * activity.
	 */
	protected void updateData(final ScheduleResponseModel periodModel,
			final ScheduleActivity act) {
		// Runs on the UI thread because it sets the period text and updates the adapter, and
		// Android allows view changes only on that thread.
		act.runOnUiThread(new Runnable() {
			public void run() {

				DateFormat sdf = DateFormatUtil.SHORT_MONTH_DAY;
				String p = sdf.format(periodModel.tempStartDate) + " - "
						+ sdf.format(periodModel.tempEndDate);
				act.setPeriodText(p);

				HashMap<Date, ArrayList<ScheduleShiftModel>> shiftMap = groupShifts(
						periodModel.shifts, act);

				// Adds an empty list for each day of the period that had no scheduled shift, so
				// every day gets a header and an open-shift item.
				filloutRemainingSchedule(periodModel.tempStartDate,
						periodModel.tempEndDate, shiftMap);

				// Cleared and refilled in place, so the list object that getAdapter flattened is
				// reused.
				groupedShifts.clear();

				// Construct shiftModel
				for (Map.Entry<Date, ArrayList<ScheduleShiftModel>> entry : shiftMap
						.entrySet()) {
					groupedShifts.add(new GroupedShift(entry.getKey(), entry
							.getValue()));
				}

				/*
				 * Now that the shiftModel list is setup, sort the list, since
				 * HashMap construction is no guarantee on order.
				 */
				Collections.sort(groupedShifts, new Comparator<GroupedShift>() {
					public int compare(GroupedShift o1, GroupedShift o2) {
						return o1.getDate().compareTo(o2.getDate());
					}
				});

				// Flattens again using the current open shifts, requests and swaps, and passes the
				// new list to the adapter.
				final ArrayList<Object> groupedShiftsDenormalized = denormalizeShifts(
						groupedShifts,
						act);

				m_adapter.updateItems(groupedShiftsDenormalized);

				act.listVisible(true);
			}
		});
	}

	protected void updateScheduleData(final ScheduleResponseModel periodModel,
			final ScheduleActivity act) {
		updateRequestInfo(periodModel, act);
	}

	/**
	 * Takes the gap between the return results and creates entries for the
	 * remaining days in the range.
	 */
	private void filloutRemainingSchedule(Date startDate, Date endDate,
			HashMap<Date, ArrayList<ScheduleShiftModel>> shiftMap) {
		// Steps one calendar day at a time, from the start day with its time removed through the
		// last day not after endDate. The keys must equal the removeTime keys from groupShifts, or
		// containsKey misses and a day appears twice. Example: a start day and an endDate three
		// days later on the same clock time add up to four keys.
		Date tempStartDate = DateUtils.removeTime(startDate);

		Date beginDate = tempStartDate;
		while (beginDate.compareTo(endDate) <= 0) {
			if (!shiftMap.containsKey(beginDate)) {
				shiftMap.put(beginDate, new ArrayList<ScheduleShiftModel>());
			}
			// Adding Calendar.DATE in the default time zone moves to the next calendar day even
			// across daylight-saving changes, unlike adding 24 hours.
			Calendar cal = Calendar.getInstance();
			cal.setTime(beginDate);
			cal.add(Calendar.DATE, 1);
			beginDate = cal.getTime();
		}
	}

	/**
	 * Groups the given shifts by day. The key of the returned map is the
	 * date without time, the value the list of shifts scheduled for that day.
	 * Unassigned shifts are collected as open shifts instead.
	 * 
	 * @param allShifts shifts of the period
	 * @param act activity holding the list of open shifts
	 * @return shifts grouped by day
	 */
	private HashMap<Date, ArrayList<ScheduleShiftModel>> groupShifts(Vector allShifts, ScheduleActivity act) {
		// Both open-shift lists are cleared first, so they hold only this period's shifts.
		act.getAllopenShifts().clear();
		currentOpenShifts.clear();

		// Insertion order is kept, but updateData still sorts the groups, because
		// filloutRemainingSchedule appends empty days after the scheduled ones.
		HashMap<Date, ArrayList<ScheduleShiftModel>> shiftMap = new LinkedHashMap<Date, ArrayList<ScheduleShiftModel>>();
		for( Object shift : allShifts )
		{
			ScheduleShiftModel s = (ScheduleShiftModel) shift;
			// Only shifts whose description equals MobileConnectConstants.ZERO are grouped as
			// scheduled shifts. Other shifts count as open only when shift sign-up is enabled and
			// employeeID is null; the rest are dropped.
			if( s.getDescription().equals( MobileConnectConstants.ZERO ) )
			{
				Date date = DateUtils.removeTime(s.getStartTime());
				if (shiftMap.containsKey(date)) {
					shiftMap.get(date).add(s);
				} else {
					ArrayList<ScheduleShiftModel> shiftList = new ArrayList<ScheduleShiftModel>();
					shiftList.add(s);
					shiftMap.put(date, shiftList);
				}				
			}
			// keep track of unassigned shifts, so we can handle display of 'open shifts'.
			else if (FeatureConfig.featureEnabled("Harmony.Employee.ShiftSignUp") && s.employeeID == null ) {
				act.getAllopenShifts().add( s );
				currentOpenShifts.add(s);
			}

		}
		return shiftMap;
	}

	/**
	 * Returns a copy, so callers can change it without touching the model's list.
	 */
	public ArrayList<ScheduleShiftModel> returnOpenShiftList() {
		return new ArrayList<ScheduleShiftModel>(currentOpenShifts);
	}

	/**
	 * On success, records the response in ScheduleManager, caches it under the period when
	 * cachePeriods is set, and starts the request chain. A result that is not a
	 * ScheduleResponseModel is ignored, though the in-progress flag is still reset.
	 */
	public void getScheduleData(final int period, final ScheduleActivity act) {
		if (isGetScheduleDataInProgress)
			return;
		isGetScheduleDataInProgress = true;

		final boolean canCreateShiftSignup = FeatureConfig.featureEnabled("Harmony.Employee.ShiftSignUp");
		final GetScheduleForEmployeeJobsInfo info = new GetScheduleForEmployeeJobsInfo(
				employeeId, act.getEmployeeModel().getContextData(), period, 0,
				canCreateShiftSignup);

		final GetScheduleForEmployeeJobsListener getScheduleListener = new GetScheduleForEmployeeJobsListener(
				act) {

			protected void networkRequestSuccess(Object result) {
				isGetScheduleDataInProgress = false;
				if (result instanceof ScheduleResponseModel) {
					ScheduleResponseModel schedule = (ScheduleResponseModel) result;

					ScheduleManager.getScheduleManager()
							.populateScheduleTable(schedule, act.getEmployeeModel());

					if (cachePeriods != null) {
						cachePeriods.put(period, schedule);
					}

					updateScheduleData(schedule, act);
				}
			}

		};
		final HttpNetworkRequest request = new HttpNetworkRequest(info, getScheduleListener);
		getScheduleListener.showSendMessage(loadingStr);
		request.submitRequest();

	}

	/**
	 * Every entry is cast to ScheduledLineItem, so an index pointing at a date header or at any
	 * other item type throws ClassCastException.
	 */
	public void setSelectedShift(int index) {
		ScheduledLineItem lineItem = (ScheduledLineItem) groupedShiftsDenormalized
				.get(index);

		selectedShift = lineItem.getShift();

	}

	public ScheduleShiftModel getSelectedShift() {
		return selectedShift;
	}

	public String getFormattedShiftDate(Date date) {
		return DateFormatUtil.DAYOFWEEK_MONTH_DAY.format(date);
	}

	public String getFormatedTimeRange(Date start, Date end) {

		String txtStartTime = DateFormatUtil.TIME_FORMAT.format(start)
				.toString();
		String txtEndTime = DateFormatUtil.TIME_FORMAT.format(end).toString();
		return txtStartTime + " - " + txtEndTime;
	}

	/**
	 * Resets per-employee state so that the next getAdapter call builds a new adapter.
	 * isImpersonation, selectedShiftIndex, the loading text, the in-progress flag and
	 * currentOpenShifts keep their values.
	 */
	public void clear() {
		groupedShifts = new ArrayList<GroupedShift>();
		groupedShiftsDenormalized = new ArrayList<Object>();
		m_adapter = null;
		cachePeriods = null;
		currentPeriod = 0;		
		employeeId = null;
		_swapModels = null;
		selectedShift = null;
		contextData = null;
		employeeName = null;
		selectedScheduledLineItem = null;
	}
}
