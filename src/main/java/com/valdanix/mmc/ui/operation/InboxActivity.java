/*
 * Fetches the user's inbox of operations over the network and shows them in a list that can be
 * filtered by recipient and sorted by due date, priority or title. Each resume or refresh calls
 * getInboxData; a successful reply goes to populateInbox, which groups the operations by inbox id
 * and fills both spinners. Picking a recipient refills the shared operations list, and the current
 * sort is then applied again. The list adapter holds that same list, so every change is made in
 * place and followed by notifyDataSetChanged. Tapping a row opens LandingPageActivity.
 */
package com.valdanix.mmc.ui.operation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.settings.DateFormatUtil;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.operation.model.Operation;
import com.valdanix.operation.webservice.info.InboxInfo;
import com.valdanix.operation.webservice.listener.InboxListener;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

public class InboxActivity extends GenericActivity implements OnItemClickListener {

	private Spinner spinnerInbox, spinnerInboxFilter;
	private OperationAdapter m_adapter;
	/**
	 * The adapter is built on this exact instance, so it must only be cleared, refilled and sorted
	 * in place, never reassigned.
	 */
	private ArrayList<Operation> operations = new ArrayList<Operation>();
	/**
	 * Maps each inbox id to its operations in arrival order. It is rebuilt on every successful
	 * fetch.
	 */
	private Hashtable<Integer, ArrayList<Operation>> inboxMap;
	/**
	 * Insertion order is kept, so recipient names appear in the spinner in the order each inbox
	 * first occurs in the reply.
	 */
	private LinkedHashMap<String, Integer> recipientToInboxId;
	private ArrayList<String> inboxRecipients;
	/**
	 * Localized sort labels, compared against the sort spinner's selected text to choose a
	 * comparator.
	 */
	private String due_date, priority, title;

	private ArrayAdapter<String> recipientAdapter;

	private DateFormat sdf = DateFormatUtil.DATE_AND_TIME_FORMAT;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		due_date = getString(R.string.due_date);
		priority = getString(R.string.priority);
		title = getString(R.string.Title);

		setContentView(R.layout.inbox);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		findViewById(R.id.titleBtn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.titleName)).setText(R.string.inbox);

		m_adapter = new OperationAdapter(InboxActivity.this, R.layout.request, operations);
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setAdapter(m_adapter);
		list.setOnItemClickListener(this);

		spinnerInbox = (Spinner) findViewById(R.id.spinnerInbox);
		// Positions in the sort spinner follow this order: 0 due date, 1 priority, 2 title.
		filterStrings.add(due_date);
		filterStrings.add(priority);
		filterStrings.add(title);
		spinnerInboxFilter = (Spinner) findViewById(R.id.spinnerInboxFilter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching again on every resume reloads the list whenever the user comes back from
		// another screen.
		getInboxData(true);

	}

	public void getInboxData(boolean showProgress) {
		// Only the success callback is overridden; other outcomes are left to InboxListener.
		InboxInfo moduleInfo = new InboxInfo(DataFacade.getInstance().getUser());
		InboxListener l = new InboxListener(this) {

			@Override
			protected void networkRequestSuccess(Object o) {
				// A null or non-Vector result is ignored. An empty Vector is still stored; it
				// empties the list and shows a toast, leaving the spinners as they were.
				if (o != null && o instanceof Vector) {
					Vector operations = (Vector) o;
					// The raw reply is stored in DataFacade before the list is updated.
					DataFacade.getInstance().setInBoxItems(operations);
					if (operations.size() == 0) {
						InboxActivity.this.operations.clear();
						m_adapter.notifyDataSetChanged();
						Toast.makeText(InboxActivity.this,
								R.string.you_don_t_have_any_tasks_at_this_time_please_try_again_later_,
								Toast.LENGTH_LONG).show();
					} else {
						populateInbox(operations);
					}
				}

			}
		};
		HttpNetworkRequest req = new HttpNetworkRequest(moduleInfo, l);
		if (showProgress) {
			// The dialog must be set on the listener before submitRequest. When showProgress is
			// false, no dialog is created.
			l.statusDlg = new ProgressDialog(this);
			l.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
			l.showSendMessage();
		}
		req.submitRequest();

	}

	private void convertToRecipientMap(Vector collection) {
		inboxMap = new Hashtable<Integer, ArrayList<Operation>>();
		recipientToInboxId = new LinkedHashMap<String, Integer>();
		inboxRecipients = new ArrayList<String>();
		inboxRecipients.add(getString(R.string.all));
		for (Object obj : collection) {
			if (obj != null) {
				Operation o = (Operation) obj;
				// An operation whose inbox id is new gets a new list, and its recipient name is
				// registered. For example, the ops (inbox 3, A), (0, B), (3, A) give {3: [op1,
				// op3], 0: [op2]} and {A: 3, B: 0}. A name seen under two ids keeps the later id
				// in recipientToInboxId.
				ArrayList<Operation> targetCollection = inboxMap.get(o.getInboxId());
				if (!inboxMap.containsKey(o.getInboxId())) {
					targetCollection = new ArrayList<Operation>();
					inboxMap.put(o.getInboxId(), targetCollection);
					inboxRecipients.add(o.getRecipientName());
					recipientToInboxId.put(o.getRecipientName(), o.getInboxId());
				}
				targetCollection.add(o);
			}
		}
	}

	private void populateInbox(Vector inbox) {
		convertToRecipientMap(inbox);

		// Spinner items are the "all" label followed by the recipient names.
		ArrayList<String> keyArr = new ArrayList<String>();
		keyArr.add(getString(R.string.all));
		for (String o : recipientToInboxId.keySet()) {
			keyArr.add(o);
		}

		recipientAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, keyArr);
		recipientAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerInbox.setAdapter(recipientAdapter);
		// The list is filled only through this listener. Until the spinner reports a selection,
		// operations keeps its earlier contents.
		spinnerInbox.setOnItemSelectedListener(spinnerInboxSelectedHandle);
		spinnerInbox.setPromptId(R.string.select_inbox);

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				filterStrings);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerInboxFilter.setAdapter(dataAdapter);
		spinnerInboxFilter.setOnItemSelectedListener(spinnerInboxFilterSelectedHandle);
		spinnerInboxFilter.setPromptId(R.string.sort_by);

	}

	List<String> filterStrings = new ArrayList<String>();
	private OnItemSelectedListener spinnerInboxFilterSelectedHandle = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// The selection is matched by lower-cased label text rather than by position.
			String selectStr = filterStrings.get(pos).toLowerCase();
			if (selectStr.equals(due_date.toLowerCase())) {
				Collections.sort(operations, new Comparator<Operation>() {
					public int compare(Operation object1, Operation object2) {
						// Orders by expiry date ascending. Ties are broken by lower priority id
						// first, so 10:00/prio 2 precedes 10:00/prio 5, which precedes 11:00/prio
						// 1.
						int status = object1.getExpiryDate().compareTo(object2.getExpiryDate());
						if (status == 0) {

							if (object1.getPriorityId() == object2.getPriorityId()) {
								status = 0;
							} else {
								status = object1.getPriorityId() < object2.getPriorityId() ? -1 : 1;
							}
						}
						return status;
					}

				});
				m_adapter.notifyDataSetChanged();
			} else if (selectStr.equals(priority.toLowerCase())) {

				Collections.sort(operations, new Comparator<Operation>() {
					public int compare(Operation one, Operation other) {
						// Orders by lower priority id first. Equal ids fall back to the earlier
						// expiry date.
						int status = one.getPriorityId() < other.getPriorityId() ? -1 : 1;
						if (one.getPriorityId() == other.getPriorityId()) {
							status = 0;
						}

						if (status == 0) {
							status = one.getExpiryDate().compareTo(other.getExpiryDate());
						}

						return status;
					}

				});
				m_adapter.notifyDataSetChanged();
			} else if (selectStr.equals(title.toLowerCase())) {
				Collections.sort(operations, new Comparator<Operation>() {
					public int compare(Operation one, Operation other) {
						// Titles are compared without regard to case, and equal titles are ordered
						// by expiry date.
						int status = one.getTitle().compareToIgnoreCase(other.getTitle());

						if (status == 0) {
							status = one.getExpiryDate().compareTo(other.getExpiryDate());
						}

						return status;
					}

				});
				m_adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	};

	private OnItemSelectedListener spinnerInboxSelectedHandle = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			filterByRecipient(recipientAdapter.getItem(pos));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Shows the operations of the recipient name chosen in the spinner ("all" for every inbox),
	 * in the order of the sort spinner.
	 */
	private void filterByRecipient(String key) {
		operations.clear();
		// The same "all" label was put first in the recipient spinner, so choosing it merges every
		// inbox.
		if (getString(R.string.all).equals(key)) {
			// Hashtable iteration order is unspecified; the sort below sets the order.
			for (ArrayList<Operation> o : inboxMap.values()) {
				operations.addAll(o);
			}

		} else {
			// The name is looked up to its inbox id, and then that inbox's operations are copied
			// into the displayed list.
			operations.addAll(inboxMap.get(recipientToInboxId.get(key)));
		}

		// Calls the sort handler directly with the current sort position, which reorders the new
		// contents and notifies the adapter. The handler does not use the null parent and view
		// arguments.
		spinnerInboxFilterSelectedHandle.onItemSelected(null, null, spinnerInboxFilter.getSelectedItemPosition(), 0);
	}

	class OperationAdapter extends ArrayAdapter<Operation> {

		private ArrayList<Operation> items;

		@Override
		public boolean isEnabled(int position) {
			// Every row is clickable.
			return true;
		}

		public OperationAdapter(Context context, int textViewResourceId, ArrayList<Operation> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and a new one is inflated only when none is supplied.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = getLayoutInflater();
				v = vi.inflate(R.layout.inbox_item, null);
			}
			TextView name = (TextView) v.findViewById(R.id.name);
			TextView expiry = (TextView) v.findViewById(R.id.expiry);
			ImageView soloOrShared = (ImageView) v.findViewById(R.id.soloOrShared);

			Operation o = items.get(position);
			if (o != null) {
				// Status 10, 15 and 20 select the unread, modified and read styles. For any other
				// value, the style the view already has is kept.
				if (o.getStatusRaw() == 10) {
					name.setTextAppearance(InboxActivity.this, R.style.operationItemUnread);
				} else if (o.getStatusRaw() == 15) {
					name.setTextAppearance(InboxActivity.this, R.style.operationItemModified);
				} else if (o.getStatusRaw() == 20) {
					name.setTextAppearance(InboxActivity.this, R.style.operationItemRead);
				}
				name.setText(o.getTitle());
				String expiryStr = sdf.format(o.getExpiryDate());
				setExpiryColor(expiry, o.getExpiryDate());
				expiry.setText(expiryStr);

				// Inbox id 0 gets the personal-task icon, and any other id gets the shared-task
				// icon.
				if (o.getInboxId() == 0) {
					soloOrShared.setBackgroundResource(R.drawable.ic_action_personal_task);
				} else {
					soloOrShared.setBackgroundResource(R.drawable.ic_action_shared_task);
				}

			}

			return v;
		}

		private void setExpiryColor(TextView expiry, Date expiryDate) {
			// Month, day and year are compared in the device's default calendar, so "today" means
			// the same local date.
			Calendar now = Calendar.getInstance();
			int cMonth = now.get(Calendar.MONTH);
			int cDay = now.get(Calendar.DAY_OF_MONTH);
			int cYear = now.get(Calendar.YEAR);

			Calendar expiryCal = Calendar.getInstance();
			expiryCal.setTime(expiryDate);
			int eMonth = expiryCal.get(Calendar.MONTH);
			int eDay = expiryCal.get(Calendar.DAY_OF_MONTH);
			int eYear = expiryCal.get(Calendar.YEAR);

			// Due today
			if (cMonth == eMonth)
				if (cDay == eDay)
					if (cYear == eYear) {
						// Due today only if the expiry time is still ahead. With now at 14:00, a
						// 16:00 expiry is due today, while a 09:00 expiry falls through to
						// overdue.
						if (expiryCal.getTimeInMillis() > now.getTimeInMillis()) {
							expiry.setTextAppearance(InboxActivity.this, R.style.duetoday);
							return;
						}
					}

			// Any past expiry is overdue. A future one, or one equal to now, is styled as due.
			if (now.after(expiryCal)) {
				expiry.setTextAppearance(InboxActivity.this, R.style.overdue);
			} else {
				expiry.setTextAppearance(InboxActivity.this, R.style.due);
			}
		}
	}

	
	@Override
	protected void refresh() {
		// A refresh always shows the progress dialog.
		getInboxData(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, LandingPageActivity.class);
		Operation operation = operations.get(position);
		// The instance id is sent under both keys.
		intent.putExtra("operationId", operation.getInstanceId());
		intent.putExtra("instanceId", operation.getInstanceId());
		intent.putExtra("title", operation.getTitle());
		// The request code is not checked when the result comes back.
		startActivityForResult(intent, 1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a COMPLETED result triggers a refetch from here.
		if (resultCode == LandingPageActivity.COMPLETED) {
			refresh();
		}

	}

}
