/*
 * Shows comments as rows inflated from one recycled layout and turns a tap on a row's reply button
 * into a message for the handler given at construction. The owning screen fills the rows through
 * clearData and addData, which only pass on to the base class's clearItems and addItems. A null
 * list is turned into an empty one before it reaches the base class.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.CommentItem;

/**
 * Comments on a gift or auction; "reply" on a row sends message 65363 to the handler with the
 * comment under "Details".
 */
public class IntegralExchangeAdapter extends BaseAdapter<CommentItem> {

	/**
	 * Receivers compare msg.what with this value. The Bundle key "Details" carries the tapped
	 * comment as a Parcelable.
	 */
	public static final int MSG_REPLY = 65363;

	private final Handler handler;

	public IntegralExchangeAdapter(Context context, Handler handler) {
		super(context, new ArrayList<CommentItem>());
		this.handler = handler;
	}

	@Override
	public void addItems(List<CommentItem> list) {
		super.addItems(list != null ? list : Collections.<CommentItem>emptyList());
	}

	public void clearData() {
		clearItems();
	}

	public void addData(List<CommentItem> list) {
		addItems(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflateView(R.layout.activity_exchanges_details_comment_listview_item, parent);
		}
		// The comment is final so the click listener below captures this row's own item. Each
		// binding replaces the listener, so a recycled row never reports the comment it showed
		// before.
		final CommentItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getUserName());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(item.getContent());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(item.getCreateTime());
		convertView.findViewById(R.id.tv_reply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// obtainMessage sets the constructor's handler as the target, so sendToTarget
				// delivers there.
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
