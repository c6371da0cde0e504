/*
 * Keeps its own copy of the strings given to setData and shows each one in the platform's one-line
 * list row. setData clears first and then copies, so a null list empties the drop-down. The
 * caller's list is not kept, so later changes to it are not seen.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the invoice drop-down: one text per row.
 */
public class InvTypeAdapter extends android.widget.BaseAdapter {

	private final Context context;
	private final List<String> data = new ArrayList<String>();

	public InvTypeAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<String> items) {
		data.clear();
		if (items != null) {
			data.addAll(items);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not stay with a string across setData calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(data.get(position));
		return convertView;
	}
}
