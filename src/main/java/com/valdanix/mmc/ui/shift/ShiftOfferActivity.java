/*
 * Lets a manager offer open shifts and lists the current offers below the form. Both the offer and
 * the list go through load, which sends a service call and expects a ScheduleResponseModel of
 * shifts in return. After an offer, the list shown is whatever the offer call answers. onResume
 * reloads the list each time the screen comes to the front. Jobs come from a dialog filled by a
 * fresh GetJobsByManagerId call on every tap, and offer checks the form in a fixed order and shows
 * the first failing message.
 */
package com.valdanix.mmc.ui.shift;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.settings.DateFormatUtil;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.employee.ScheduleResponseModel;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.java.model.manager.ShiftOfferJob;
import com.valdanix.mmc.java.webservices.info.manager.GetJobsByManagerIdInfo;
import com.valdanix.mmc.java.webservices.info.manager.GetShiftOffersInfo;
import com.valdanix.mmc.java.webservices.info.manager.MakeShiftOfferInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetScheduleForEmployeeJobsListener;
import com.valdanix.mmc.java.webservices.listener.manager.GetJobsByManagerIdListener;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.mmc.ui.calendar.DateButton;
import com.valdanix.mmc.ui.calendar.TimeButton;
import com.valdanix.mmc.ui.r7.FancyLineItem;
import com.valdanix.mmc.ui.r7.FancyLineItemContainer;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Shift offers (manager): offers a number of open shifts of one of the manager's jobs on a day and
 * time, which employees can then sign up for; below, the offered shifts not yet started, open or taken.
 */
public class ShiftOfferActivity extends GenericActivity {

	/**
	 * The picked job stays null until the manager chooses one in the dialog, and offer refuses to
	 * send while it is null.
	 */
	private ShiftOfferJob job;
	private Button jobButton;
	private DateButton date;
	private TimeButton start, end;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shift_offer);
		setScreenTitle(R.string.shift_offer);
		jobButton = (Button) findViewById(R.id.job_button);
		date = (DateButton) findViewById(R.id.date_button);
		start = (TimeButton) findViewById(R.id.starttime);
		end = (TimeButton) findViewById(R.id.endtime);
		jobButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pickJob();
			}
		});
		findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				offer();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	protected void refresh() {
		load(new GetShiftOffersInfo(DataFacade.getInstance().getUserId()));
	}

	private void pickJob() {
		GetJobsByManagerIdListener listener = new GetJobsByManagerIdListener(this) {
			protected void networkRequestSuccess(Object result) {
				// Dialog row i maps to jobs[i], so the names array is built in the same order as
				// the result.
				final ShiftOfferJob[] jobs = (ShiftOfferJob[]) result;
				String[] names = new String[jobs.length];
				for (int i = 0; i < jobs.length; i++) {
					names[i] = jobs[i].getLongName();
				}
				new AlertDialog.Builder(ShiftOfferActivity.this).setTitle(R.string.pick_a_job)
						.setItems(names, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								job = jobs[which];
								jobButton.setText(job.getLongName());
							}
						}).show();
			}
		};
		new HttpNetworkRequest(new GetJobsByManagerIdInfo(DataFacade.getInstance().getUserId()), listener).submitRequest();
	}

	/** Checks the form, then offers the shifts. */
	private void offer() {
		String number = ((EditText) findViewById(R.id.numOfShifts)).getText().toString().trim();
		Date from = at(start.getCalendar());
		Date to = at(end.getCalendar());
		// Both times fall on the date button's day. An end at or before the start is read as the
		// next day: 22:00 to 06:00 gives an end 24 hours later, at 06:00 on the following day, and
		// equal times give a 24-hour span.
		if (!to.after(from)) {
			to = new Date(to.getTime() + 24 * 3600000L);
		}
		// The checks run in order and the first failing one wins: no job, an empty number, a
		// number below 1, then a start that is not after now. A value of 0 means every check
		// passed.
		int error = job == null ? R.string.please_select_a_job : number.length() == 0 ? R.string.number_of_shifts_is_missing
				: Integer.parseInt(number) < 1 ? R.string._number_of_shifts_must_be_at_least_1_
						: !from.after(new Date()) ? R.string.shift_date_must_be_in_the_future : 0;
		if (error != 0) {
			Toast.makeText(this, error, Toast.LENGTH_LONG).show();
			return;
		}
		// The number is parsed again here. The offer call's answer goes through the same listener
		// path, so the list is redrawn from it when it parses to a ScheduleResponseModel.
		load(new MakeShiftOfferInfo(DataFacade.getInstance().getUserId(), job.getId(), from, to, Integer.parseInt(number)));
	}

	/** The date button's day at the time button's time. */
	private Date at(Calendar time) {
		// The calendar is cloned so that setting hour and minute leaves the date button's own
		// calendar untouched. Seconds are zeroed, while milliseconds keep whatever the clone held.
		Calendar c = (Calendar) date.getCalendar().clone();
		c.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
		c.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
		c.set(Calendar.SECOND, 0);
		return c.getTime();
	}

	/** Sends a call answered with the offered shifts and shows them. */
	private void load(JsonWebServiceInfo info) {
		// The listener is keyed by a result name built from the service URL's last path segment
		// plus "Result". For example, a URL ending in "/X" gives "XResult".
		String call = info.serviceURL.substring(info.serviceURL.lastIndexOf('/') + 1);
		GetScheduleForEmployeeJobsListener listener = new GetScheduleForEmployeeJobsListener(this, call + "Result") {
			protected void networkRequestSuccess(Object result) {
				// Any other answer leaves the shown list as it was.
				if (result instanceof ScheduleResponseModel) {
					showOffers(((ScheduleResponseModel) result).shifts);
				}
			}
		};
		listener.showSendMessage(getString(R.string.loading));
		new HttpNetworkRequest(info, listener).submitRequest();
	}

	private void showOffers(Vector shifts) {
		FancyLineItemContainer offered = new FancyLineItemContainer(getLayoutInflater());
		offered.setHeader(getString(R.string.offerred));
		for (Object o : shifts) {
			ScheduleShiftModel shift = (ScheduleShiftModel) o;
			FancyLineItem item = new FancyLineItem(getLayoutInflater());
			item.setFirstLevelItem(shift.job);
			// A shift with no employeeID is still open, and a taken one shows its holder's name.
			item.setSecondLevelItem(shift.employeeID == null ? getString(R.string.open_shift) : TeamScheduleActivity.getEmployeeName(shift));
			item.setThirdLevelItem(DateFormatUtil.DATE_AND_TIME_FORMAT.format(shift.startTime) + " - "
					+ DateFormatUtil.TIME_FORMAT.format(shift.endTime));
			offered.addLineItem(item);
		}
		// An empty answer still gets the header plus one line saying no offers are available.
		if (shifts.isEmpty()) {
			FancyLineItem item = new FancyLineItem(getLayoutInflater());
			item.setFirstLevelItem(getString(R.string.no_shift_offer_available_));
			offered.addLineItem(item);
		}
		LinearLayout container = (LinearLayout) findViewById(R.id.container);
		// The old content is removed first, so each load replaces the list instead of stacking a
		// second one under it.
		container.removeAllViews();
		container.addView(offered.getLayout());
	}
}
