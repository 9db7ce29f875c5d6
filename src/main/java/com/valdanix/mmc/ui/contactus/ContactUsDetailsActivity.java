/*
 * Shows one contact, passed as a JSON string extra, as its phone, fax and one text line per
 * business-hours entry. When all three are empty a fallback message appears instead. Any failure
 * while reading the contact finishes the screen.
 */
package com.valdanix.mmc.ui.contactus;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.ui.GenericActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One office from contact us: its phone and fax numbers and business hours.
 */
public class ContactUsDetailsActivity extends GenericActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addRefreshOption = false;
		setContentView(R.layout.contact_us_details);
		try {
			// getString throws when Name is missing and the catch closes the screen; optString
			// gives an empty string for a missing Phone or Fax, so show then hides that row.
			JSONObject contact = new JSONObject(getIntent().getStringExtra(ContactUsMasterActivity.CONTACT));
			setScreenTitle(contact.getString("Name"));
			String phone = contact.optString("Phone");
			String fax = contact.optString("Fax");
			JSONArray hours = contact.optJSONArray("BusinessHours");
			show(R.id.phoneNumberTextView, phone);
			show(R.id.faxNumberTextView, fax);
			LinearLayout hoursLayout = (LinearLayout) findViewById(R.id.businessHoursLayout);
			// optJSONArray returns null when BusinessHours is missing or not an array, and the
			// null check then skips the loop.
			for (int i = 0; hours != null && i < hours.length(); i++) {
				TextView line = new TextView(this);
				line.setText(hours.getString(i));
				hoursLayout.addView(line);
			}
			// The phone view is reused for the fallback message because it was hidden just above
			// when the phone was empty.
			if (phone.length() == 0 && fax.length() == 0 && hoursLayout.getChildCount() == 0) {
				show(R.id.phoneNumberTextView, getString(R.string.no_contact_details_found_));
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	/** Shows the text in the view, or hides the view when there is none. */
	private void show(int viewId, String text) {
		TextView tv = (TextView) findViewById(viewId);
		tv.setText(text);
		// GONE rather than INVISIBLE, so an empty row takes no space in the layout.
		tv.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
	}
}
