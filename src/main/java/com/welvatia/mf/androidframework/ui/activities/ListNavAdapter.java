/*
 * Supplies the action bar's list navigation with one row per NavItem, inflating the badge_tab
 * layout and filling its icon, title and badge count. The context must be a TabActivity: the
 * constructor casts it to Activity, and getView casts it to TabActivity to reuse its cached icon
 * loading. getView ignores convertView, so each call inflates a fresh row.
 */
package com.welvatia.mf.androidframework.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatia.mf.androidframework.R;
import com.welvatia.mf.androidframework.models.navigation.NavItem;

import java.util.List;

public class ListNavAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Held by reference, so changes to the list appear after notifyDataSetChanged.
	 */
	private List<NavItem> list;
	private LayoutInflater inflator;
	private Resources res;
	
	public ListNavAdapter(Context context, List<NavItem> list){
		this.context = context;
		this.list = list;
		this.inflator =((Activity) context).getLayoutInflater();
		this.res =((Activity) context).getResources();
	}
	
	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = inflator.inflate(R.layout.badge_tab, parent, false);
				
		NavItem item = list.get(position);

		((TabActivity)context).setIcon((ImageView) v.findViewById(R.id.icon),
				item.getIconUrlUnSelected(),
				item.getIconUrlSelected(),
				res);

		TextView label = (TextView) v.findViewById(R.id.label);
		label.setText(item.getTitle());
		
		TabActivity.setCount(v, item.getBadge());

		
		return v;
	}

}
