/*
 * Binds posts of the caller's list to rows and passes taps out through three optional listeners,
 * each given the row index. setItems swaps the list reference, while addItems and appendItems
 * append into the current list, the caller's own object, and then refresh. Only the first picture
 * url is loaded, and with none the picture view is hidden. Text and picture share one handler that
 * calls the circle listener and then the detail listener, so a screen that sets both gets two
 * calls per tap.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.List;

import unnamed.ChatListResult;
import unnamed.ImageUtils2;

/**
 * Posts of the neighbours' circle: author, time, topic, title, text, first picture and counts.
 * The adapter works on the caller's list. Tapping the topic reports onTopicClick, tapping the
 * text or picture onCircleClick and onDetailClick, each with the post's index.
 */
public class LinliquanListAdapter extends android.widget.BaseAdapter {

	public interface OnCircleClickListener {
		void onCircleClick(int position);
	}

	public interface OnDetailClickListener {
		void onDetailClick(int position);
	}

	public interface OnTopicClickListener {
		void onTopicClick(int position);
	}

	private final Context context;
	/**
	 * Not final, because setItems may replace it. getCount treats null as an empty list.
	 */
	private List<ChatListResult.ChatItem> items;
	private OnCircleClickListener circleClickListener;
	private OnDetailClickListener detailClickListener;
	private OnTopicClickListener topicClickListener;

	public LinliquanListAdapter(Context context, List<ChatListResult.ChatItem> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Returns the live list, not a copy. Edits by the caller change what is shown after the next
	 * notifyDataSetChanged.
	 */
	public List<ChatListResult.ChatItem> getItems() {
		return items;
	}

	public void setItems(List<ChatListResult.ChatItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void addItems(List<ChatListResult.ChatItem> list) {
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Same as addItems. Both names append.
	 */
	public void appendItems(List<ChatListResult.ChatItem> list) {
		addItems(list);
	}

	public void setOnCircleClickListener(OnCircleClickListener listener) {
		circleClickListener = listener;
	}

	public void setOnDetailClickListener(OnDetailClickListener listener) {
		detailClickListener = listener;
	}

	public void setOnTopicClickListener(OnTopicClickListener listener) {
		topicClickListener = listener;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static void setText(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text == null ? "" : text);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.linliquan_list_item, parent, false);
		}
		ChatListResult.ChatItem item = items.get(position);
		String nickName = item.getNickName();
		// A null or empty nickname shows the fixed default name instead.
		setText(convertView, R.id.tv_nickname, TextUtils.isEmpty(nickName) ? "邻居" : nickName);
		setText(convertView, R.id.tv_time, item.getCreateTime());
		setText(convertView, R.id.tv_tag_name, item.getType());
		setText(convertView, R.id.title_content, item.getTitle());
		setText(convertView, R.id.tv_content, item.getContent());
		setText(convertView, R.id.tv_comment_count, item.getReviewCount());
		setText(convertView, R.id.tv_like_count, item.getLikesCount());

		ImageView picture = (ImageView) convertView.findViewById(R.id.iv_picture_1);
		// The small picture urls come as one semicolon-separated string. For "a.jpg;b.jpg", only
		// "a.jpg" is loaded.
		String pictures = item.getNewPictureSmallUrl();
		if (TextUtils.isEmpty(pictures)) {
			// GONE frees the picture's space. The VISIBLE branch restores it for a recycled row
			// that hid it before.
			picture.setVisibility(View.GONE);
		} else {
			picture.setVisibility(View.VISIBLE);
			ImageUtils2.loadImage(context, picture, pictures.split(";")[0]);
		}

		// The listener fields are read at tap time, not at bind time. Listeners set after the rows
		// are bound still receive taps.
		View.OnClickListener openPost = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (circleClickListener != null) {
					circleClickListener.onCircleClick(position);
				}
				if (detailClickListener != null) {
					detailClickListener.onDetailClick(position);
				}
			}
		};
		convertView.findViewById(R.id.tv_content).setOnClickListener(openPost);
		picture.setOnClickListener(openPost);
		// The topic label has its own handler, separate from the post-opening one.
		convertView.findViewById(R.id.tv_tag_name).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (topicClickListener != null) {
					topicClickListener.onTopicClick(position);
				}
			}
		});
		return convertView;
	}
}
