/*
 * Lists gift records with a picture, a title, a price in integral and a date. A mode and a Handler
 * are supplied after construction through setModeAndHandler. In mode 1, an unreceived record ("0")
 * shows a receive view instead of the state stamp. Tapping that view posts a message to the
 * handler carrying the record as a Parcelable under "Details". In other cases the stamp appears
 * only when the send flag is "1".
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DateUtils;
import unnamed.DebugLog;
import unnamed.GiftRecord;
import unnamed.ImageUtils2;

public class GiftAuctionAdapter extends android.widget.BaseAdapter {
	
	private static final String TAG=GiftAuctionAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	private List<GiftRecord> items;
	/**
	 * Defaults to 0 until setModeAndHandler runs; only the value 1 enables the receive view.
	 */
	private int mode;
	private Handler handler;

	public GiftAuctionAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = new ArrayList<GiftRecord>();
	}
	
	/**
	 * Must run before any receive view is tapped, because the click listener uses handler
	 * directly.
	 */
	public void setModeAndHandler(int mode,Handler handler)
	{
		this.mode=mode;
		this.handler=handler;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		GiftAuctionItemHolder dh;
		GiftRecord giftRecord = items.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.fragment_giftauction_listview_item, null);
			dh = new GiftAuctionItemHolder();
			dh.picView = (ImageView) convertView
					.findViewById(R.id.iv_fragment_giftauction_item_pic);
			dh.stateView = (ImageView) convertView
					.findViewById(R.id.iv_fragment_giftauction_item_state);
			dh.titleView = (TextView) convertView
					.findViewById(R.id.tv_fragment_giftauction_item_title);
			dh.integralView=(TextView) convertView
					.findViewById(R.id.tv_fragment_giftauction_item_integral);
			dh.timeView = (TextView) convertView
					.findViewById(R.id.tv_fragment_giftauction_item_time);
			dh.receiveFlagView=(TextView)convertView
					.findViewById(R.id.tv_fragment_giftauction_item_receiveflag);
			convertView.setTag(dh);
		} else {
			dh = (GiftAuctionItemHolder) convertView.getTag();
		}

		// Loads the remote picture, with the loadimg drawable as a stub until it arrives.
		ImageUtils2.displayImageWithStub(dh.picView,
				giftRecord.getGiftPicture(), R.drawable.loadimg,true,true);
		 
		// 未领取且处于模式1时显示领取按钮
		if("0".equals(giftRecord.getIsReceive())&&mode==1)
		{
			dh.receiveFlagView.setVisibility(View.VISIBLE);
			dh.stateView.setVisibility(View.GONE);
			dh.stateView.setImageDrawable(null);
		}
		else
		{
			// Every branch sets both views' visibility, so a recycled row never keeps the previous
			// record's button or stamp.
			if("1".equals(giftRecord.getSendFlag()))
			{
				dh.stateView.setVisibility(View.VISIBLE);
				dh.stateView.setImageResource(R.drawable.yps_logo);
			}
			else
			{
				dh.stateView.setVisibility(View.GONE);
				dh.stateView.setImageDrawable(null);
			}
			
			dh.receiveFlagView.setVisibility(View.GONE);
		}
		
		// A new listener is set on each bind so the captured position matches the record now in
		// this row. It is attached even when the view is hidden.
		dh.receiveFlagView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Message msgTemp = handler.obtainMessage();
				// The receiving handler must check for this same what value to recognise a receive
				// request.
				msgTemp.what=65363;
           		Bundle bundle = new Bundle();
    			// Reads items at click time and casts to Parcelable, so GiftRecord must implement
    			// Parcelable or the click throws ClassCastException.
    			bundle.putParcelable("Details", (Parcelable) items.get(position));
    			msgTemp.setData(bundle);
    			handler.sendMessage(msgTemp);
			}
		});
		
		
		dh.titleView.setText(giftRecord.getGiftTitle());
		// For example, a cost of "500" renders as "成交价：500积分".
		dh.integralView.setText("成交价："+ giftRecord.getCostIntegral()+"积分");
		// Converts the time with DateUtils.chineseDateFormat only when one is present, so a null
		// time is never passed to the converter.
		if(giftRecord.getGetTime()!=null)
		{
			dh.timeView.setText(DateUtils.convertDateFormat(
					DateUtils.chineseDateFormat,  
					giftRecord.getGetTime()));
		}
		
		return convertView;
	}

	public void addItems(List<GiftRecord> data) {

		// Appends to the current rows and logs the new total; callers clear() first to replace the
		// list.
		items.addAll(data);
        DebugLog.logVerbose(TAG, "mData.size----->"+ items.size());

		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	class GiftAuctionItemHolder {		
		private ImageView picView = null;
		private ImageView stateView = null;
		private TextView titleView = null;
		private TextView integralView = null;
		private TextView timeView = null;
		private TextView receiveFlagView=null;
	}

}
