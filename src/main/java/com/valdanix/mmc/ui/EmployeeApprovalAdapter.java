package com.valdanix.mmc.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.settings.DateFormatUtil;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.model.manager.EmployeeApprovalModel;
import com.valdanix.mmc.ui.r7.FancyLineItem;
import com.valdanix.mmc.ui.r7.FancyLineItemContainer;

import java.util.ArrayList;

/**
 * One section per employee, headed by the name, with a row per approval: type, dates and status.
 * Each row carries its approval under the tag R.layout.approval and its employee under
 * R.id.approvalContainer for the shared click listener.
 */
public class EmployeeApprovalAdapter extends ArrayAdapter<EmployeeApprovalModel> {

	private ArrayList<EmployeeApprovalModel> items;
	private LayoutInflater li;
	private View.OnClickListener onClickListener;

	public EmployeeApprovalAdapter(Context context, int textViewResourceId, ArrayList<EmployeeApprovalModel> items, View.OnClickListener approvalItemListener) {
		super(context, textViewResourceId, items);
		this.items = items;
		onClickListener = approvalItemListener;
		li = ((Activity) context).getLayoutInflater();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmployeeApprovalModel em = items.get(position);
		FancyLineItemContainer container = new FancyLineItemContainer(li);
		container.setHeader(em.getName());
		ApprovalModal[] approvals = em.getApprovals();
		for (int i = 0; i < approvals.length; i++) {
			ApprovalModal am = approvals[i];
			FancyLineItem item = new FancyLineItem(li);
			item.setFirstLevelItem(am.getDetailedDisplayType());
			item.setSecondLevelItem(DateFormatUtil.MONTH_DAY_FORMAT.format(am.getStartDate()) + " - "
					+ DateFormatUtil.MONTH_DAY_FORMAT.format(am.getEndDate()));
			item.setThirdLevelItem(am.getDisplayStatus());
			if (am.hasException()) {
				item.setIcon(R.drawable.icon_exceptions_off);
			}
			item.getLayout().setTag(R.layout.approval, am);
			item.getLayout().setTag(R.id.approvalContainer, em);
			item.setOnClickListener(onClickListener);
			container.addLineItem(item);
		}
		return container.getLayout();
	}
}
