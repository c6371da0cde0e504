package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommentItem;

/**
 * Comments on a gift or auction; "reply" on a row sends message 65363 to the handler with the
 * comment under "Details".
 */
public class IntegralExchangeAdapter extends android.widget.BaseAdapter {

	public static final int MSG_REPLY = 65363;

	private final Context context;
	private final Handler handler;
	private final List<CommentItem> items = new ArrayList<CommentItem>();

	public IntegralExchangeAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}

	public void addItems(List<CommentItem> list) {
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		clearItems();
	}

	public void addData(List<CommentItem> list) {
		addItems(list);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_exchanges_details_comment_listview_item, parent, false);
		}
		final CommentItem item = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getUserName());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(item.getContent());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(item.getCreateTime());
		convertView.findViewById(R.id.tv_reply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(MSG_REPLY);
				Bundle data = new Bundle();
				data.putParcelable("Details", item);
				msg.setData(data);
				msg.sendToTarget();
			}
		});
		return convertView;
	}
}
