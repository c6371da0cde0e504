/*
 * Shows the caller's list in place: the adapter keeps the reference it was given, and addData
 * appends into that same object, so the caller sees the additions too. Each row binds title,
 * creation time and review count, moves its swipe front back to rest, and wires the remove button
 * behind it to the delete listener. The adapter itself removes nothing; taking the post out and
 * refreshing are up to the listener.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.List;

import unnamed.ChatListResult;

/**
 * The user's own posts in a swipe list: the front shows title, time and comment count, the back
 * a delete button that reports onDeleteRequested with the post's index.
 */
public class LinliquanLatestTopsListAdapter extends android.widget.BaseAdapter {

	public interface OnDeleteListener {
		void onDeleteRequested(int position);
	}

	private final Context context;
	private final List<ChatListResult.ChatItem> items;
	private OnDeleteListener deleteListener;

	public LinliquanLatestTopsListAdapter(Context context, List<ChatListResult.ChatItem> items) {
		this.context = context;
		this.items = items;
	}

	public void addData(List<ChatListResult.ChatItem> list) {
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void setOnDeleteListener(OnDeleteListener listener) {
		deleteListener = listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.linliquan_latest_topics_item, parent, false);
		}
		ChatListResult.ChatItem item = items.get(position);
		((TextView) convertView.findViewById(R.id.title_content)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(item.getCreateTime());
		((TextView) convertView.findViewById(R.id.tv_comment_count)).setText(item.getReviewCount());
		// A recycled row may still be shifted from a swipe on its previous item. Setting
		// translationX back to 0 shows the front again.
		convertView.findViewById(R.id.front).setTranslationX(0);
		// The index reported is the one this row was last bound with. Every getView replaces the
		// listener, so it follows rebinding.
		convertView.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteListener != null) {
					deleteListener.onDeleteRequested(position);
				}
			}
		});
		return convertView;
	}
}
