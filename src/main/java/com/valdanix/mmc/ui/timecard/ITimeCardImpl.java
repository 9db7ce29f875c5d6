package com.valdanix.mmc.ui.timecard;

import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;

/**
 * Interface to be consumed by specific time card view model where ParseTimeCardRunnable class
 * will call logic defined in it
 *
 */
public interface ITimeCardImpl {
	
	/**
	 * show user a message time card is empty
	 * @param emptyPeriod: EmptyTimeCardPeriodModel
	 */
	public void showTimeCardEmpty(Object emptyPeriod);

	/**
	 * Sort time cards by date
	 * @param models
	 */
	public void sort(TimeCardPeriodModel[] models);

	/**
	 * Pad empty days in time cards for consistency and formatting in view model
	 * @param models
	 *
	 */
	public void fillMissingDates(TimeCardPeriodModel[] models);
	
	/**
	 * Notify UI
	 * @param newPeriod
	 *
	 */
	public void notifyDataChanged(int newPeriod) ;
}
