/*
 * Binds each door key to a row with its door title and, when an end time is present, a validity
 * label before it. A tap anywhere on the row passes that key to the listener given at
 * construction. addKeys turns null into an empty list before handing it to the base class.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.DoorKeyInfo;

/**
 * The user's door keys, one row each (door and validity); tapping a row asks to open that door.
 */
public class KeyAdapter extends BaseAdapter<DoorKeyInfo> {

	public interface OnKeyClickListener {
		void onKeyClick(DoorKeyInfo keyInfo);
	}

	private final OnKeyClickListener listener;

	public KeyAdapter(Context context, OnKeyClickListener listener) {
		super(context, new ArrayList<DoorKeyInfo>());
		this.listener = listener;
	}

	public void clearKeys() {
		clearItems();
	}

	public void addKeys(List<DoorKeyInfo> list) {
		addItems(list != null ? list : Collections.<DoorKeyInfo>emptyList());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflateView(R.layout.key_list_item, parent);
		}
		// The key is captured for the row listener. A null or empty endTime leaves the time field
		// blank rather than showing the label alone.
		final DoorKeyInfo key = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(key.doorTitle);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(
				key.endTime == null || key.endTime.length() == 0 ? "" : "有效期至 " + key.endTime);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener, taps are ignored.
				if (listener != null) {
					listener.onKeyClick(key);
				}
			}
		});
		return convertView;
	}
}
