/*
 * Renders comments and replies on a detail page. Each row shows the commenter's avatar and name,
 * the review text after TextConverter and emoji parsing, its time, and a floor number derived from
 * the position. When the review has no user, a visitor name and default avatar are shown instead.
 * A review that quotes another user shows the reply label and the quoted name, and an official
 * review gets a marker icon. The reply button carries the review as its tag, and its click goes to
 * the hosting activity when that activity is one of two detail screens.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.ConvenientDetailInfoActivity;
import com.belnevio.tatacommunity.activity.LinliquanDetailActivity;
import com.belnevio.tatacommunity.utils.view.CircularImage;

import java.util.List;

import unnamed.DetailInfo;
import unnamed.EmojiUtils;
import unnamed.ImageUtils2;
import unnamed.StringUtils2;
import unnamed.TextConverter;
import unnamed.ReviewUser;

/**
 * 评论&回复的适配器
 * 
 */
public class ConvenienceCommentListAdapter extends
		BaseAdapter<DetailInfo.ReviewItem> {
	private static final String TAG = ConvenienceCommentListAdapter.class
			.getSimpleName();

	/**
	 * Caches the row's views so recycled rows skip findViewById.
	 */
	static class CommentViewHolder {
		CircularImage avatarView;
		TextView nameView;
		TextView contentView;
		TextView timeView;
		TextView floorView;
		TextView replyContentView;
		TextView replyNameView;
		ImageButton replyButton;
		ImageView officialIcon;
	}

	public ConvenienceCommentListAdapter(Context context,
			List<DetailInfo.ReviewItem> items) {
		super(context, items);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder viewHolder;
		View view;
		if (convertView == null) {
			viewHolder = new CommentViewHolder();
			view = inflateView(R.layout.list_item_convenience_comment);
			viewHolder.avatarView = (CircularImage) view
					.findViewById(R.id.img_head);
			viewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.replyContentView = (TextView) view
					.findViewById(R.id.tv_reply_contants);
			viewHolder.replyNameView = (TextView) view
					.findViewById(R.id.tv_reply_name);
			viewHolder.contentView = (TextView) view
					.findViewById(R.id.tv_content);
			viewHolder.timeView = (TextView) view.findViewById(R.id.tv_time);
			viewHolder.floorView = (TextView) view.findViewById(R.id.tv_floor);
			viewHolder.replyButton = (ImageButton) view
					.findViewById(R.id.img_reply);
			viewHolder.officialIcon = (ImageView) view
					.findViewById(R.id.iv_official);
			// Reply views start hidden on a new row; each bind below sets their visibility again
			// in every branch.
			viewHolder.replyContentView.setVisibility(View.GONE);
			viewHolder.replyNameView.setVisibility(View.GONE);
			// The reply button's listener is the hosting activity itself, set once per inflated
			// row; with any other context type the button gets no listener.
			if (context instanceof ConvenientDetailInfoActivity) {
				viewHolder.replyButton
						.setOnClickListener((ConvenientDetailInfoActivity) context);
			} else if (context instanceof LinliquanDetailActivity) {
				viewHolder.replyButton
						.setOnClickListener((LinliquanDetailActivity) context);
			}

			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (CommentViewHolder) view.getTag();
		}

		DetailInfo.ReviewItem reviewInfo = getItems().get(position);
		viewHolder.timeView.setText(reviewInfo.getReviewTime());
		// Floors count from 1: position 0 shows 1 followed by the floor string.
		viewHolder.floorView.setText((position + 1) + context.getString(R.string.floor));
		// The click listener reads the tapped review from the button's tag; it is reset on every
		// bind because recycled buttons keep their old tag.
		viewHolder.replyButton.setTag(reviewInfo);
		Log.v(TAG, "reviewInfo.getReview()------>" + reviewInfo.getReview());
		// The raw review text is converted first, then emoji codes in the result are turned into
		// spans.
		String content = TextConverter.getInstance(context).convert(reviewInfo.getReview());
		SpannableString s = EmojiUtils.parseEmojiText(context, content);
		viewHolder.contentView.setText(s);
		ReviewUser user = reviewInfo.getUser();
		// With a user, the avatar comes from the user's heading image with icon_head as stub and
		// the name is the user name. With no user, the row falls back to the visitor string and
		// the head drawable.
		if (user != null) {
			ImageUtils2.displayImageWithStub(viewHolder.avatarView, user.getNewHeading(),
					R.drawable.icon_head, true, true);
			// A non-empty quoted user name marks a reply, so the reply label and quoted name
			// become visible. Both branches set the reply views' visibility, so a recycled row
			// never keeps the previous state.
			if (StringUtils2.isNotEmpty(reviewInfo
					.getQuoteUserName())) {
				viewHolder.replyContentView.setVisibility(View.VISIBLE);
				viewHolder.replyNameView.setVisibility(View.VISIBLE);
				viewHolder.nameView.setText(user.getUserName());
				viewHolder.replyNameView.setText(reviewInfo
						.getQuoteUserName());
			} else {
				viewHolder.replyNameView.setVisibility(View.GONE);
				viewHolder.replyContentView.setVisibility(View.GONE);
				ImageUtils2.displayImageWithStub(viewHolder.avatarView, user.getNewHeading(),
						R.drawable.icon_head, true, true);
				viewHolder.nameView.setText(user.getUserName());
			}

		} else {
			if (StringUtils2.isNotEmpty(reviewInfo
					.getQuoteUserName())) {
				viewHolder.replyContentView.setVisibility(View.VISIBLE);
				viewHolder.replyNameView.setVisibility(View.VISIBLE);
				viewHolder.nameView.setText(context.getString(R.string.visitor));
				ImageUtils2.displayImageWithStub(viewHolder.avatarView, null,
						R.drawable.head, true, true);
				viewHolder.replyNameView.setText(reviewInfo
						.getQuoteUserName());
			} else {
				viewHolder.replyNameView.setVisibility(View.GONE);
				viewHolder.replyContentView.setVisibility(View.GONE);
				viewHolder.nameView.setText(context.getString(R.string.visitor));
				ImageUtils2.displayImageWithStub(viewHolder.avatarView, null,
						R.drawable.head, true, true);
			}

		}
		// 官方回复
		if ("1".equals(reviewInfo.getReviewIsOfficial())) {
			// Only the exact string "1" shows the marker; a null or any other value takes the
			// hidden branch.
			viewHolder.officialIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.officialIcon.setVisibility(View.GONE);
		}

		return view;
	}

}
