/*
 * Backs a list of LocationItem rows with the platform's two-line list item: text1 shows the item's
 * key, text2 its district, and a recent-history icon is drawn left of the key for items flagged
 * isHistory. The adapter keeps the list reference it was given, so the caller changes that list
 * and then calls notifyDataSetChanged.
 */
package com.gallano.weidaijia.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallano.weidaijia.util.LocationItem;

/** Rows of places: the name over the address; earlier choices marked as history. */
public class LocationAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<LocationItem> mItems;

	public LocationAdapter(Context a_context, ArrayList<LocationItem> a_items) {
		mContext = a_context;
		mItems = a_items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int a_position) {
		return mItems.get(a_position);
	}

	@Override
	public long getItemId(int a_position) {
		return a_position;
	}

	@Override
	public View getView(int a_position, View a_convertView, ViewGroup a_parent) {
		if (a_convertView == null) {
			// A row is inflated only when no recycled view arrives; passing false leaves attaching
			// the row to the list.
			a_convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, a_parent, false);
		}
		LocationItem item = mItems.get(a_position);
		TextView name = (TextView) a_convertView.findViewById(android.R.id.text1);
		TextView address = (TextView) a_convertView.findViewById(android.R.id.text2);
		name.setText(item.key);
		// Passing 0 clears the icon, which matters because a recycled history row would otherwise
		// keep it on a non-history item.
		name.setCompoundDrawablesWithIntrinsicBounds(item.isHistory ? android.R.drawable.ic_menu_recent_history : 0, 0, 0, 0);
		address.setText(item.district);
		return a_convertView;
	}
}
