/*
 * Lists workfeed entries from the last five days, grouped under one header per day. Entries are
 * cached in DataFacade. onCreate reuses that cache unless the unfiltered view has never loaded it.
 * getWorkfeedData fetches from the server and replaces the matching cached entries.
 * populateWorkfeedList then regroups the entries into the workfeeds list that WorkfeedAdapter
 * renders. An optional employeeId extra narrows both the request filter and the shown items to one
 * employee. Tapping an entry opens a screen chosen by its event link, and a long press shows its
 * contact details.
 */
package com.valdanix.mmc.ui.workfeed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.settings.DateFormatUtil;

import com.welvatia.mmc.ui.GenericImpl;
import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.adapters.KeyValuePair;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.IInfoFilter;
import com.valdanix.mmc.java.model.InfoFilterFactory;
import com.valdanix.mmc.java.model.manager.ContactInformation;
import com.valdanix.mmc.java.model.manager.WorkFeedModel;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.manager.GetWorkfeedInfo;
import com.valdanix.mmc.java.webservices.listener.manager.GetWorkfeedListener;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.mmc.ui.r7.FancyLineItem;
import com.valdanix.mmc.ui.r7.FancyLineItemContainer;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public class WorkfeedActivity extends GenericActivity {

	public static final String EMPLOYEE_ID = "employeeId";
	public static final String EMPLOYEE_NAME = "employeeName";

	private WorkfeedAdapter m_adapter;
	/**
	 * Same list object the adapter was built with, so it is mutated in place rather than replaced.
	 */
	private ArrayList<KeyValuePair<Date, ArrayList<WorkFeedModel>>> workfeeds = new ArrayList<KeyValuePair<Date, ArrayList<WorkFeedModel>>>();
	static DateFormat sdf = DateFormatUtil.DAYOFWEEK_MONTH_DAY;

	String employeeId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.employees);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setScreenTitle(R.string.workfeed);

		m_adapter = new WorkfeedAdapter(this, R.layout.request, workfeeds);
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setAdapter(m_adapter);

		employeeId = getIntent().getStringExtra(EMPLOYEE_ID);

		// With no employee filter, an unloaded cache forces a fetch. For a filtered view, or once
		// the cache is loaded, cached items are shown first and a fetch happens only if none of
		// them match.
		if (employeeId == null && !DataFacade.getInstance().workfeedLoaded()) {
			getWorkfeedData(true);
		} else {
			WorkFeedModel[] feeds = DataFacade.getInstance().getWorkfeed();
			populateWorkfeedList(feeds);
			if (workfeeds.isEmpty()) {
				getWorkfeedData(true);
			}
		}
	}

	private Date getStartDate() {
		// One day is 86,400,000 ms, so the window starts 5 × 86,400,000 = 432,000,000 ms before
		// the current time.
		return new Date(System.currentTimeMillis() - (86400000l * 5)); // this is five days ago
	}

	private Date getEndDate() {
		return new Date(System.currentTimeMillis()); // this is right now
	}

	public void getWorkfeedData(boolean showProgress) {
		IInfoFilter filter = InfoFilterFactory.getInfoFilter(employeeId);
		GetWorkfeedInfo info = new GetWorkfeedInfo(getStartDate(), getEndDate(), filter);
		GetWorkfeedListener listener = new GetWorkfeedListener(this) {

			@Override
			protected void networkRequestSuccess(Object result) {

				if (result instanceof Vector) {

					final Vector v = (Vector) result;
					// An unfiltered fetch empties the whole cache and marks it loaded. A filtered
					// fetch removes only this employee's cached entries, so other employees'
					// entries stay cached.
					if (employeeId == null) {
						DataFacade.getInstance().clearWorkfeed();
						DataFacade.getInstance().setWorkfeedLoaded(true);
					} else {
						final WorkFeedModel[] wfmodels = DataFacade.getInstance().getWorkfeed();
						if (wfmodels.length > 0) {
							for (int i = 0; i < wfmodels.length; i++) {
								WorkFeedModel md = wfmodels[i];
								if (md.getEmployeeId().equals(employeeId))
									DataFacade.getInstance().removeWorkfeedItem(md);
							}
						}
					}

					// copyInto fills the typed array with just the new results. Those, not the
					// whole cache, are what populateWorkfeedList shows below.
					final WorkFeedModel[] m = new WorkFeedModel[v.size()];
					v.copyInto(m);
					DataFacade.getInstance().addWorkfeedItems(m);

					final WorkFeedModel[] wfeeds = m;

					runOnUiThread(new Runnable() {
						public void run() {
							// An empty result only shows an info dialog, so the list currently on
							// screen is left as it was.
							if (wfeeds.length == 0) {
								AndroidApplicationMessenger.getInstance().showDialogInfo(getString(R.string.workfeed_empty),
										getString(R.string.workfeed_currently_empty_try_again_later_), false);
							} else {
								populateWorkfeedList(wfeeds);
							}
						}

					});
				}

			}
		};

		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
		if (showProgress) {
			// The progress dialog is attached to the listener before showSendMessage and
			// submitRequest are called. A refresh with showProgress false skips it.
			listener.statusDlg = new ProgressDialog(this);
			listener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
			listener.showSendMessage();
		}
		request.submitRequest();
	}

	/**
	 * Rebuilds workfeeds by walking m in order, starting a new group whenever an item's
	 * sdf-formatted day differs from the last group's key. Only the last group is compared, so
	 * input must be ordered by date. For example, items dated Mon, Mon, Tue, Mon give three
	 * groups: Mon(2), Tue(1), Mon(1).
	 */
	private void populateWorkfeedList(WorkFeedModel[] m) {
		workfeeds.clear();
		for (int i = 0; i < m.length; i++) {
			WorkFeedModel d = m[i];
			if (employeeId == null || d.getEmployeeId().equals(employeeId)) {
				Date key = null;
				if (workfeeds.size() > 0) {
					key = workfeeds.get(workfeeds.size() - 1).getKey();
				}

				// Days are compared as formatted strings, so two times on the same day match. A
				// group's key is the date of its first item.
				if (key == null || !sdf.format(d.getDate()).equals(sdf.format(key))) {
					KeyValuePair<Date, ArrayList<WorkFeedModel>> kvp = new KeyValuePair<Date, ArrayList<WorkFeedModel>>();
					kvp.setKey(d.getDate());
					kvp.setValue(new ArrayList<WorkFeedModel>());
					workfeeds.add(kvp);
				}
				workfeeds.get(workfeeds.size() - 1).getValue().add(d);
			}
		}
		// The adapter shares workfeeds, so it must be told the contents changed to redraw.
		m_adapter.notifyDataSetChanged();
	}

	@Override
	protected void refresh() {
		getWorkfeedData(true);
	}

	/**
	 * Renders one row per day group: a header with the formatted key date, followed by one line
	 * item per entry.
	 */
	private class WorkfeedAdapter extends ArrayAdapter<KeyValuePair<Date, ArrayList<WorkFeedModel>>> {

		private ArrayList<KeyValuePair<Date, ArrayList<WorkFeedModel>>> items;

		public WorkfeedAdapter(Context context, int textViewResourceId,
				ArrayList<KeyValuePair<Date, ArrayList<WorkFeedModel>>> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		class ViewHolder {
			TextView name;
			TextView status;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			LayoutInflater vi = (LayoutInflater) MMCApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// convertView is never reused; a fresh container is built on every call.
			FancyLineItemContainer container = new FancyLineItemContainer(vi);
			container.setHeader(sdf.format(items.get(position).getKey()));

			for (final WorkFeedModel o : items.get(position).getValue()) {

				FancyLineItem item = new FancyLineItem(vi);
				// If building an item throws, the stack trace is printed and only that item is
				// left out of the group.
				try {
					item.setFirstLevelItem(o.getDisplayText());

					setOnClickListener(item, o);
					RelativeLayout layout = item.getLayout();
					layout.setOnLongClickListener(new View.OnLongClickListener() {
						public boolean onLongClick(View v) {
							ContactInformation[] contactDetails = o.getContactDetails();
							// Entries without contact details get an error dialog instead of the
							// contact screen.
							if (contactDetails == null) {
								AlertDialog.Builder builder = new AlertDialog.Builder(WorkfeedActivity.this);
								String text = getContext().getString(R.string.ok);
								String errorTitle = getContext().getString(R.string.error);
								builder.setTitle(errorTitle).setMessage(
										getString(R.string.you_cannot_launch_the_contact_details_for_this_item)).setPositiveButton(text, null).show();
							} else {
								displayContactInfo(contactDetails);
							}

							// Returning true marks the long press as handled.
							return true;
						}
					});
					container.addLineItem(item);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return container.getLayout();
		}

		
		public void setOnClickListener(FancyLineItem item, final WorkFeedModel wfm) {

			// The adapter was constructed with the activity as its context, so this cast holds.
			final Activity c = (Activity) super.getContext();

			item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = null;

					String eventLink = wfm.getEventLink();

					// Approval and any unrecognised link open the approvals screen with
					// isFromWorkfeed. Timecard opens the timecard screen with isImpersonation.
					if (eventLink.equals("Approval")) {
						intent = new Intent(c, GenericImpl.APPROVALS_ACTIVITY_CLASS);
						intent.putExtra("isFromWorkfeed", true);
					} else if (eventLink.equals("MessageDetails")) {

						Intent messageViewIntent = new Intent(c, ShowMessagesWebViewActivity.class);
						int workfeedId = wfm.getWorkFeedId();
						messageViewIntent.putExtra("workfeedId", workfeedId);
						c.startActivity(messageViewIntent);
						// Returns early, so the message screen receives only workfeedId and none
						// of the employee extras added below.
						return;

					} else if (eventLink.equals("Timecard")) {
						intent = new Intent(c, GenericImpl.TIMECARD_ACTIVITY_CLASS);
						intent.putExtra("isImpersonation", true);
					} else {
						intent = new Intent(c, GenericImpl.APPROVALS_ACTIVITY_CLASS);
						intent.putExtra("isFromWorkfeed", true);
					}
					if (intent != null) {
						// Passes the entry's employee id and name so the target screen shows that
						// employee.
						intent.putExtra(EMPLOYEE_ID, wfm.getEmployeeId());
						intent.putExtra(EMPLOYEE_NAME, wfm.getName());
						c.startActivityForResult(intent, 1);
					} else {
						AndroidApplicationMessenger.getInstance().showDialogInfo(getContext().getString(R.string.invalid_workfeed_type), wfm.getDisplayText() + " Type:" + eventLink, false);
					}
				}
			});
		}
	}
}
