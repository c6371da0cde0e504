/*
 * Shows the user's award records as list rows with an award class label in a RotateTextView, a
 * picture, a delivered stamp, the award name and the award date. getView uses a view holder stored
 * as the row's tag, so the lookups happen only when a row is first inflated. addItems appends a
 * batch and clear empties the list, each followed by a refresh.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.ui.widget.RotateTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AwardRecord;
import unnamed.DateUtils;
import unnamed.ImageUtils2;

/**
 * 礼品盒数据适配器
 */
public class GiftBoxAdapter extends android.widget.BaseAdapter {

	private LayoutInflater inflater;
	private List<AwardRecord> items;

	public GiftBoxAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = new ArrayList<AwardRecord>();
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

		GiftBoxItemHolder dh;
		// Each row binds an AwardRecord, though the local name says gift.
		AwardRecord giftRecord = items.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.fragment_giftbox_listview_item, null);
			dh = new GiftBoxItemHolder();
			
			dh.levelTitleView = (RotateTextView) convertView
					.findViewById(R.id.tv_fragment_giftbox_item_level_title);
					
			dh.picView = (ImageView) convertView
					.findViewById(R.id.iv_fragment_giftbox_item_pic);
			
			dh.stateView = (ImageView) convertView
					.findViewById(R.id.iv_fragment_giftbox_item_state);
			dh.titleView = (TextView) convertView
					.findViewById(R.id.tv_fragment_giftbox_item_title);
			dh.subtitleView = (TextView) convertView
					.findViewById(R.id.tv_fragment_giftbox_item_subtitle);
			convertView.setTag(dh);
		} else {
			dh = (GiftBoxItemHolder) convertView.getTag();
		}

		// A null award class becomes an empty string, so a recycled row never keeps the previous
		// label.
		dh.levelTitleView.setText(giftRecord.getAwardClass()!=null?giftRecord.getAwardClass():"");

		ImageUtils2.displayImageWithStub(dh.picView,
				giftRecord.getAwardUrl(), R.drawable.loadimg,true,true);
		
		// The stamp shows only when the send state is exactly "已配送". The else branch clears it
		// because recycled rows keep their last image.
		if("已配送".equals(giftRecord.getSendState()))
		{
			dh.stateView.setImageResource(R.drawable.yps_logo);
		}
		else
		{
			dh.stateView.setImageDrawable(null);
		}
		dh.titleView.setText(giftRecord.getAwardName());
		// The award time is converted with DateUtils.chineseDateFormat and prefixed with "中奖日期：".
		// The time is passed through unchecked, unlike the null guard used in the auction list.
		dh.subtitleView.setText("中奖日期："+ DateUtils.convertDateFormat(
				DateUtils.chineseDateFormat, 
				giftRecord.getAwardTime()));
		return convertView;
	}

	public void addItems(List<AwardRecord> data) {

		// Appends without clearing; callers clear() before loading a fresh set.
		items.addAll(data);

		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	class GiftBoxItemHolder {
		// 中奖等级
		private RotateTextView levelTitleView=null;
		
		private ImageView picView = null;
		private ImageView stateView = null;
		private TextView titleView = null;
		private TextView subtitleView = null;
	}

}
