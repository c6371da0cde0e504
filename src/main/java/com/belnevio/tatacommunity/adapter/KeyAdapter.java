package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DoorKeyInfo;

/**
 * The user's door keys, one row each (door and validity); tapping a row asks to open that door.
 */
public class KeyAdapter extends android.widget.BaseAdapter {

	public interface OnKeyClickListener {
		void onKeyClick(DoorKeyInfo keyInfo);
	}

	private final Context context;
	private final OnKeyClickListener listener;
	private final List<DoorKeyInfo> keys = new ArrayList<DoorKeyInfo>();

	public KeyAdapter(Context context, OnKeyClickListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void clearKeys() {
		keys.clear();
		notifyDataSetChanged();
	}

	public void addKeys(List<DoorKeyInfo> list) {
		if (list != null) {
			keys.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public Object getItem(int position) {
		return keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.key_list_item, parent, false);
		}
		final DoorKeyInfo key = keys.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(key.doorTitle);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(
				key.endTime == null || key.endTime.length() == 0 ? "" : "有效期至 " + key.endTime);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onKeyClick(key);
				}
			}
		});
		return convertView;
	}
}
