package com.valdanix.mmc.ui.timecard;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;
import com.valdanix.mmc.java.webservices.listener.employee.EmptyTimeCardPeriodModel;

import java.util.Vector;

/**
 * Runnable that loads parsed time card periods into the employee model and
 * notifies the consuming view model.
 *
 */
public class ParseTimeCardRunnable implements Runnable 
{
	final Vector v;
	//callback to the class that is consuming the timecard runnable class
	private ITimeCardImpl impl;
	//period passed back to the callback when the data has changed
	private int newPeriod;
	public String approvalId = null; // non-null when loading time cards for the approval view
	//Employee time cards will be dumped into here which will be fed into view model models
	public EmployeesModel model;
	
	public ParseTimeCardRunnable(Vector v, ITimeCardImpl impl, EmployeesModel model,String approvalId,int newPeriod)
	{
		this.v = v;
		this.impl = impl;
		this.model = model;
		this.approvalId = approvalId;
		this.newPeriod = newPeriod;
	}

	/*
	 * store the time cards in the cached employee model and refresh the view
	 */
	public void run() 
	{
		// A null vector does nothing at all, not even the final notifyDataChanged.
		if (v != null)
		{
			// use the cached employee if there is one, otherwise cache this one
			EmployeesModel cachedModel = DataFacade.getInstance().getEmployee(model.getId(), model.getContextData());
			if(cachedModel==null)
			{
				DataFacade.getInstance().addEmployee(model);
				cachedModel = model;
			}
			else
			{
				// From here on model and cachedModel are the same object, so both branches below
				// write to the cached employee.
				model = cachedModel;
			}
			// This flag is set on the cached instance, after model may have been swapped for it
			// above.
			cachedModel.setTimeCardsLoaded(true);
			// For a single empty-period entry, notifyDataChanged fires here and again at the end
			// of run().
			if(v.size()==1 && v.get(0) instanceof EmptyTimeCardPeriodModel)
			{
				showTimeCardEmpty(v.get(0));
				impl.notifyDataChanged(newPeriod);
				
			}
			else
			{
				// Existing cards are cleared before the new ones are added.
				cachedModel.resettingTimeCard();
				if(v.size()==1)
				{
					Object o =v.get(0);
					if(o instanceof EmptyTimeCardPeriodModel)
					{
						showTimeCardEmpty(o);
						impl.notifyDataChanged(newPeriod);
					}
				}
			}
			
			// Cards are appended, sorted, then padded. Both callbacks get the array returned by
			// getTimeCards(). The loaded flag is cleared again at the end.
			if(approvalId!=null) // for approval view model
			{
				for (int i = 0; i < v.size(); i++)
				{
					TimeCardPeriodModel pmodel = ((TimeCardPeriodModel) v.elementAt(i));
					cachedModel.addTimeCard(pmodel);
				}
				
				sort(cachedModel.getTimeCards());
				fillMissingDates(cachedModel.getTimeCards());
				cachedModel.setTimeCardsLoaded(false);
				
			}
			else // time card view model
			{
				model.resettingTimeCard();
				for (int i = 0; i < v.size(); i++)
				{
					model.addTimeCard(((TimeCardPeriodModel) v.elementAt(i)));	
				}
				sort(model.getTimeCards());
				fillMissingDates(model.getTimeCards());
			}
			
			// This runs on every non-null vector, whatever branch was taken above.
			impl.notifyDataChanged(newPeriod);
		}
		
	}
	
	
	/**
	 * pad time cards
	 * @param models
	 */
	private void fillMissingDates(TimeCardPeriodModel[] models)
	{
		impl.fillMissingDates(models);		
	}
	
	
	/**
	 * To sort time cards in ascending order
	 * @param models
	 */
	private void sort(TimeCardPeriodModel[] models)
	{
		impl.sort(models);
	}

	/**
	 * Let user know that time card is empty
	 * @param listener
	 */
	private void showTimeCardEmpty(Object emptyPeriod)
	{
		impl.showTimeCardEmpty(emptyPeriod);
	}
}
