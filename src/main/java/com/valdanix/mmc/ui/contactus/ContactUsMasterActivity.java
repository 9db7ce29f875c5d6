/*
 * Fetches the contact list from the GetContactUsInfo service and flattens it into one row list,
 * where a String is a category header and a JSONObject is a contact. The adapter picks a layout by
 * row type and disables headers. Tapping a contact starts ContactUsDetailsActivity with the
 * contact's JSON under CONTACT. Each reply rebuilds the rows from scratch.
 */
package com.valdanix.mmc.ui.contactus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.redprairie.i18n.__;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.webservices.listener.JsonResultListener;
import com.valdanix.mmc.ui.GenericActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the offices the user can contact, under a header per category. A tap opens the office's
 * details.
 */
public class ContactUsMasterActivity extends GenericActivity implements AdapterView.OnItemClickListener {

	/**
	 * Intent extra key for the contact's JSON text, read back by ContactUsDetailsActivity.
	 */
	public static final String CONTACT = "contact";

	/** Category names (String) and contacts (JSONObject) in display order. */
	private final ArrayList<Object> rows = new ArrayList<Object>();
	private ContactsAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us_master);
		setScreenTitle(R.string.contact_us);
		adapter = new ContactsAdapter();
		ListView list = (ListView) findViewById(R.id.list_contacts);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		refresh();
	}

	@Override
	protected void refresh() {
		JsonWebServiceInfo info = new JsonWebServiceInfo(WebServiceConstants.getHarmonyURLString() + "employee.svc/GetContactUsInfo");
		info.jsonObjName = "contactUsInfo";
		info.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		JsonResultListener listener = new JsonResultListener(this, __.___2("Failed to get response from server.")) {
			@Override
			protected Object readResult(JSONObject reply) throws Exception {
				showContacts(reply.getJSONArray("GetContactUsInfoResult"));
				return null;
			}
		};
		listener.showSendMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
		new HttpNetworkRequest(info, listener).submitRequest();
	}

	private void showContacts(JSONArray contacts) throws Exception {
		rows.clear();
		// A header is added whenever the category differs from the previous contact's, so only
		// consecutive contacts share one: categories A, A, B, A give rows A, c1, c2, B, c3, A, c4.
		String category = null;
		for (int i = 0; i < contacts.length(); i++) {
			JSONObject c = contacts.getJSONObject(i);
			// The first contact always gets a header, because no category string equals the
			// starting null.
			if (!c.getString("Category").equals(category)) {
				category = c.getString("Category");
				rows.add(category);
			}
			rows.add(c);
		}
		adapter.notifyDataSetChanged();
		// Checked after notifying, so an empty reply still clears the list on screen before the
		// toast shows.
		if (rows.isEmpty()) {
			Toast.makeText(this, R.string.no_contact_information_found_, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter already disables header rows, and this type check also keeps a header
		// position from opening details.
		if (rows.get(position) instanceof JSONObject) {
			Intent intent = new Intent(this, ContactUsDetailsActivity.class);
			// toString gives the contact's JSON text, which the details screen parses back into a
			// JSONObject.
			intent.putExtra(CONTACT, rows.get(position).toString());
			startActivity(intent);
		}
	}

	private class ContactsAdapter extends BaseAdapter {

		public int getCount() {
			return rows.size();
		}

		public Object getItem(int position) {
			return rows.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Two view types make the ListView recycle header and contact views separately, so a
			// convertView always has the layout its row needs.
			return rows.get(position) instanceof String ? 0 : 1;
		}

		@Override
		public boolean isEnabled(int position) {
			return getItemViewType(position) == 1;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Object row = rows.get(position);
			boolean header = row instanceof String;
			// Inflating with attachToRoot false takes the parent's layout params and lets the
			// ListView add the view itself.
			View v = convertView != null ? convertView : getLayoutInflater().inflate(
					header ? R.layout.contact_us_category_header_view : R.layout.contact_us_master_line_item, parent, false);
			if (header) {
				((TextView) v.findViewById(R.id.header)).setText((String) row);
			} else {
				((TextView) v.findViewById(R.id.lName)).setText(((JSONObject) row).optString("Name"));
			}
			return v;
		}
	}
}
