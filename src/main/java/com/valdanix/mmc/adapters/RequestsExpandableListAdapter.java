/*
 * Feeds an expandable list of approval requests grouped by status. populateRequestList fills two
 * parallel lists: group labels in requestTypes and the matching child lists in requests, so index
 * i in one belongs to index i in the other. The group and child callbacks read both lists by
 * position. Children are ApprovalModal rows built from the request layout, or plain String
 * children shown as white-on-black text.
 */
package com.valdanix.mmc.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.settings.DateFormatUtil;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.ui.r7.UtilsR7;
import com.valdanix.mmc.utils.MobileConnectConstants;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Vector;

public class RequestsExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Group labels, parallel to requests by index.
	 */
	public ArrayList requestTypes = new ArrayList();
	/**
	 * Each entry is the child list for the label at the same index in requestTypes.
	 */
	public ArrayList requests = new ArrayList();
	private Context context;
	private Resources res;

	// remember that the id will be the index into the arraylist

	public RequestsExpandableListAdapter(Context context){
		this.context   = context;
		res = context.getResources();
	}



	public Object getChild(int groupPosition, int childPosition) {
		ArrayList group = (ArrayList) requests.get(groupPosition);
		// An empty or null group yields null rather than an index error, and getChildView then
		// returns convertView unchanged.
		return (group != null && group.size() > 0) ? group.get(childPosition) : null;

	}

	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions and change whenever the groups are rebuilt, matching hasStableIds
		// returning false.
		return childPosition;
	}

	public int getChildrenCount(int groupPosition) {
		int size = 0;
		try {
			ArrayList grp = (ArrayList) requests.get(groupPosition);
			size = grp.size();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			size = 0;
		}
		return size;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView;

		Object child = getChild(groupPosition, childPosition);
		if (child != null) {

			if (child instanceof ApprovalModal) {
				try {

					// The context must be an Activity. Any other context makes this cast throw,
					// which the catch below logs, leaving view as convertView.
					LayoutInflater vi = ((Activity) context)
					.getLayoutInflater();
					view = vi.inflate( R.layout.request, null);

					ApprovalModal am = (ApprovalModal) child;
					TextView type = (TextView) view.findViewById(R.id.type);
					String subType = null;
					String paycode = null;

					// Scans parallel key and value lists; if a key repeats, the last value wins.
					for (int i = 0; i < am.getPropertyKey().size(); i++) {
						if (am.getPropertyKey().get(i).equals(MobileConnectConstants.SUB_TYPE_NAME)) {
							subType = (String) am.getPropertyValue().get(i);
						} else if (am.getPropertyKey().get(i).equals(MobileConnectConstants.PAYCODE)){
							paycode = (String) am.getPropertyValue().get(i);
						}
					}

					// split camel cased type
					String typeLabel = UtilsR7.splitCamelCase(am.getType());
					// Label precedence: sub type name, then paycode, then the type split from
					// camel case.
					subType = subType == null ? (paycode != null ? paycode : typeLabel): subType;
					type.setText(subType);

					TextView status = (TextView) view.findViewById(R.id.status);
					status.setText(am.getStatus());

					DateFormat sdf = DateFormatUtil.MONTH_DAY_FORMAT;

					TextView period = (TextView) view.findViewById(R.id.peroid);
					// Hourly time-off requests show one start date; every other type shows a
					// start-end range.
					if (am.getType().equals(MobileConnectConstants.TIME_OFF_HOUR_REQUEST)) {
						period.setText(sdf.format(am.getStartDate()));
					} else {
						period.setText(sdf.format(am.getStartDate()) + " - "
								+ sdf.format(am.getEndDate()));
					}

				} catch (Exception e) {
					// Failures are only logged, so the row may be left partly filled.
					e.printStackTrace();
				}

			}  else if (child instanceof String) {
				
				// Built on the application instance rather than the adapter's context.
				TextView t = new TextView(MMCApplication.getInstance());
				view = t;
				t.setText((String)child);
				t.setTextColor(Color.WHITE);
				t.setBackgroundColor(Color.BLACK);
				
			}
		}
		// Children of any other type, or null, return convertView unchanged, which may itself be
		// null.
		return view;
	}

	public TextView getGenericView() {
		// Layout parameters for the ExpandableListView
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		// Padding values are pixels.
		textView.setPadding(10, 10, 10, 10);
		return textView;
	}

	public Object getGroup(int groupPosition) {
		return requestTypes.get(groupPosition);
	}

	public int getGroupCount() {
		return requestTypes.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView textView = getGenericView();
		textView.setBackgroundColor(Color.BLACK);
		textView.setTextColor(Color.WHITE);
		// Shows the label's toString, the fixed English names added in populateRequestList.
		textView.setText(getGroup(groupPosition).toString());
		return textView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public boolean hasStableIds() {
		return false;
	}

	public void populateRequestList(Vector requestList){
		// A null list leaves the current groups untouched.
		if (requestList != null){

			requests.clear();
			requestTypes.clear();
			// Statuses are compared with these resource strings, so request statuses must carry
			// the same localized text.
			String pendingStr = res.getString(R.string.pending);
			String submittedStr = res.getString(R.string.submitted);
			String approvedStr = res.getString(R.string.approved);
			String rejectedStr = res.getString(R.string.rejected);
			String retractedStr = res.getString(R.string.retracted);

			// Pendings
			ArrayList<ApprovalModal> submitted = getRequestsByStatus (new ArrayList<ApprovalModal>(requestList), new String[]{pendingStr, submittedStr});
			if (submitted.size() > 0){
				requests.add(submitted);
				requestTypes.add("Pending");
			}

			// Approved
			ArrayList<ApprovalModal> approved = getRequestsByStatus (new ArrayList<ApprovalModal>(requestList), new String[]{approvedStr});
			if (approved.size() > 0){
				requests.add(approved);
				requestTypes.add("Approved");
			}

			// Rejected
			ArrayList<ApprovalModal> declined = getRequestsByStatus (new ArrayList<ApprovalModal>(requestList), new String[]{rejectedStr});
			if (declined.size() > 0){
				requests.add(declined);
				requestTypes.add("Declined");
			}

			// Retracted
			ArrayList<ApprovalModal> retracted = getRequestsByStatus (new ArrayList<ApprovalModal>(requestList), new String[]{retractedStr});
			if (retracted.size() > 0){
				requests.add(retracted);
				requestTypes.add("Retracted");
			}

		}
	}

	private ArrayList<ApprovalModal> getSubmittedRequests(ArrayList<ApprovalModal> requestsList){
		ArrayList<ApprovalModal> matches = new ArrayList<ApprovalModal>();
		for(ApprovalModal request: requestsList){
			if ("Submitted".equalsIgnoreCase(request.getStatus())){
				matches.add(request);
			}
		}
		return matches;
	}

	private ArrayList<ApprovalModal> getRequestsByStatus(ArrayList<ApprovalModal> requestsList, String[] statusNames){
		ArrayList<ApprovalModal> matches = new ArrayList<ApprovalModal>();
		for(ApprovalModal request: requestsList){
			for (String status : statusNames){
				// Exact, case-sensitive match. A request is added once for each listed name equal
				// to its status.
				if (status.equals(request.getStatus())){
					matches.add(request);
				}
			}
		}
		return matches;
	}
}
