/*
 * Builds the rows of the requests list: each element of the shared list becomes one section whose
 * header is the group key followed by the localized "requests" word, with one line item per
 * request. Each line shows a label taken from the request's properties or type, a date or date
 * range chosen by request type, and a display status. Tapping a line stores that request in the
 * owning RequestsActivity and reopens its summary dialog. The item list is the same object the
 * activity refills, so the activity calls notifyDataSetChanged after regrouping.
 */
package com.valdanix.mmc.ui;

import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.settings.DateFormatUtil;

import com.valdanix.mmc.adapters.KeyValuePair;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.ui.r7.FancyLineItem;
import com.valdanix.mmc.ui.r7.FancyLineItemContainer;
import com.valdanix.mmc.ui.r7.UtilsR7;
import com.valdanix.mmc.utils.MobileConnectConstants;

import java.text.DateFormat;
import java.util.ArrayList;

public class RequestAdapter extends BaseAdapter {

	protected RequestsActivity requestsAct;
	/**
	 * Each entry is one status group, as a key naming the group and the requests in it; getCount,
	 * getItem and getView all index this list by position.
	 */
	protected ArrayList<KeyValuePair<String, ArrayList<ApprovalModal>>> items;
	protected Resources res;
	protected LayoutInflater vi;
	protected ApprovalModal _selectedRequest;
	
	public RequestAdapter(RequestsActivity context, int textViewResourceId,
			ArrayList<KeyValuePair<String, ArrayList<ApprovalModal>>> items) {

		requestsAct = context;
		res = requestsAct.getResources();
		this.items = items;
		this.vi = context.getLayoutInflater();
	}
	
	/**
	 * convertView is never reused, so every call builds a new section. Any exception while
	 * building is logged and the method returns an empty view for that row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		String name = items.get(position).getKey();
		ArrayList<ApprovalModal> requests = items.get(position).getValue();

		ViewGroup layout = null;
		try {
			FancyLineItemContainer container = new FancyLineItemContainer(vi);			
			String requestsLabel = res.getString(R.string.requests);
			String sectionHeader = name + " " + requestsLabel;
			container.setHeader(sectionHeader);

			// Each request becomes one line in the section, in the order the group list holds
			// them.
			for (final ApprovalModal am : requests) {
				FancyLineItem item = new FancyLineItem(vi);
				String subType = null;
				String paycode = null;
				// Property keys and values are parallel lists read at the same index. If a key
				// appears more than once, the last value wins.
				for (int i = 0; i < am.getPropertyKey().size(); i++) {
					if ( ((String)am.getPropertyKey().get(i)).equals(MobileConnectConstants.SUB_TYPE_NAME) ) {
						subType = (String)am.getPropertyValue().get(i);
					} else if ( ((String)am.getPropertyKey().get(i)).equals(MobileConnectConstants.COMMENTS)) {
						paycode = (String)am.getPropertyValue().get(i);
					}
				}
				
				String typeLabel = UtilsR7.splitCamelCase(am.getType());
				// Precedence is sub-type name, then the comments value, then the camel-case-split
				// request type. For example, a request with both a sub-type and a comment shows
				// the sub-type. Whichever is chosen is passed through splitCamelCase again below.
				String firstLevelItem = typeLabel;
				if (subType != null)
					firstLevelItem = subType;
				else if(paycode != null)
					firstLevelItem = paycode;
				
				item.setFirstLevelItem(UtilsR7.splitCamelCase(firstLevelItem));
				DateFormat sdf = DateFormatUtil.MONTH_DAY_FORMAT;
				if(am.getType().equals(MobileConnectConstants.TIME_OFF_HOUR_REQUEST)){
					item.setSecondLevelItem(sdf.format(am.getStartDate()));} //only single day is viewable to users
				else if(am.getType().equals("TimeOffIntervalRequest")){ //if it's supposed to be a time off interval
					item.setSecondLevelItem(DateFormatUtil.DATE_AND_TIME_FORMAT.format(am.getStartDate())+" - "+DateFormatUtil.DATE_AND_TIME_FORMAT.format(am.getEndDate()));} // then display the start and end date and time
				else{
					item.setSecondLevelItem(sdf.format(am.getStartDate()) + " - "
							+ sdf.format(am.getEndDate()));} //in case we need a default case
				
				// A null status makes getStatus throw; the catch below then turns the whole
				// section into an empty view.
				item.setThirdLevelItem(getStatus(am.getStatus()));

				item.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The selection is stored before showDialog because
						// RequestsActivity.onCreateDialog reads it only when it builds the dialog.
						// Removing the cached dialog first forces a fresh build for this request,
						// rather than reusing one made for an earlier tap.
						requestsAct.setSelectedRequest(am);
						//remove any old requestsummary dialog that may be in there.
						requestsAct.removeDialog(RequestsActivity.DIALOG_REQUEST_SUMMARY);
						requestsAct.showDialog(RequestsActivity.DIALOG_REQUEST_SUMMARY);
					}
				});

				container.addLineItem(item);
			}

			layout = container.getLayout();

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("requestsAdapter", "this should not happen");
			// The empty View keeps the list working when one section fails to build, with nothing
			// shown for that position.
			return new View(requestsAct);
		}
		return layout;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// Groups have no stable ids, so the position doubles as the id.
		return position;
	}

	/**
	 * The match against "rejected" ignores case, and such a status is swapped for the localized
	 * alternative label. Every other status is returned exactly as received.
	 */
	protected String getStatus(String status) {
		if (status.equalsIgnoreCase("rejected"))
			return res.getString(R.string.rejectedAlternative);
		return status;
	}
}
