/*
 * Shows gift redeem items in one of two fixed presentations chosen by the constructor's mode. Mode
 * 0 shows the user's own bid and the struck-through gift price, and hides the auction views. Any
 * other mode shows a label, an integral amount and a colored status text chosen by the item's
 * activity state, 1 to 4. Every row also gets its picture, through ImageUtils2.loadImageWithSize,
 * and its title. addItems appends a batch and clear empties the list.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.DebugLog;
import unnamed.GiftRedeemItem;
import unnamed.ImageUtils2;
import unnamed.ViewFinder;

/**
 * 积分竞拍数据适配器
 */
public class IntegralAuctionAdapter extends android.widget.BaseAdapter {
	
	private static final String TAG=IntegralAuctionAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	private Context context;
	private List<GiftRedeemItem> items;
	/**
	 * Set only in the constructor, so every row of one adapter goes through the same getView
	 * branch.
	 */
	private int mode;

	public IntegralAuctionAdapter(Context context,int mode) {
		this.mode=mode;
		this.context=context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = new ArrayList<GiftRedeemItem>();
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

		GiftRedeemItem giftRecord = items.get(position);
		// No holder is used; the child views are looked up through ViewFinder on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.fragment_integralauction_listview_item, null);
		}
			ImageView pictureView=(ImageView) ViewFinder.findView(convertView, R.id.iv_fragment_integralauction_item_pic);
			TextView titleView=(TextView) ViewFinder.findView(convertView, R.id.tv_fragment_integralauction_item_title);
			TextView bidStateView=(TextView) ViewFinder.findView(convertView, R.id.tv_fragment_integralauction_item_currentintegral_info);
			TextView bidIntegralView=(TextView) ViewFinder.findView(convertView, R.id.tv_fragment_integralauction_item_currentintegral);
			TextView bidResultView=(TextView) ViewFinder.findView(convertView, R.id.tv_fragment_integralauction_item_activitystate);
			TextView mineBidIntegralView=(TextView) ViewFinder.findView(convertView, R.id.tv_fragment_integralauction_item_minebid);
			TextView mineBidIntegralStateView=(TextView) ViewFinder.findView(convertView, R.id.tv_fragment_integralauction_item_subtitle_minebidinfo);
			
			TextView nowBidStateView=(TextView) ViewFinder.findView(convertView, R.id.tv_fragment_integralauction_item_nowbidinfo2);
			
			
			// Mode 0 turns on the user's bid views and hides the auction result views. The other
			// branch never resets these visibilities, which holds only because mode cannot change
			// after construction.
			if(mode==0)
            {
            	mineBidIntegralView.setVisibility(View.VISIBLE);
            	mineBidIntegralStateView.setVisibility(View.VISIBLE);
            	
            	mineBidIntegralView.setText(giftRecord.getCostIntegral());
            	// For example, a gift price formatted as "99.00" renders as "￥99.00 元" with a
            	// strike-through.
            	bidStateView.setText(String.format("￥%s 元", AppUtils.formatPrice(giftRecord.getGiftPrice())));
            	// Sets the flag on the view's paint directly and never clears it, which is fine
            	// because rows in this adapter always take this branch.
            	bidStateView.getPaint().setFlags(bidStateView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            	
            	bidResultView.setVisibility(View.GONE);
            	bidIntegralView.setVisibility(View.GONE);
            	
            	nowBidStateView.setVisibility(View.GONE);
            }
            else
            {
            	
            	// 按活动状态显示出价信息
            	switch(Integer.parseInt(giftRecord.getActivityState()))
            	{
	            	// The activity state must parse as an int or getView throws
	            	// NumberFormatException. A state outside 1 to 4 leaves the label, integral and
	            	// status unchanged from the previous binding.
	            	case 1:
	            		bidStateView.setText("起拍价：");
	            		bidIntegralView.setText(giftRecord.getStartIntegral());
	            		bidResultView.setText(Html.fromHtml("<font color=#dbdbdb>" + AppUtils.getAuctionStatusText(giftRecord.getActivityState()) + "</font>"));
	            		break;
	            	case 2:
	            		bidResultView.setText(Html.fromHtml("<font color=#167225>" + AppUtils.getAuctionStatusText(giftRecord.getActivityState()) + "</font>"));	
	            		// When nobody has bid yet (a null, empty or "0" current integral), the row
	            		// falls back to the starting price. For example, a current integral of "0"
	            		// with a start of "100" shows "起拍价：" and "100", while a current integral
	            		// of "150" shows "当前出价" and "150".
	            		if(giftRecord.getCurrentIntegral()==null||"".equals(giftRecord.getCurrentIntegral())||"0".equals(giftRecord.getCurrentIntegral()))
	            		{
	            			bidStateView.setText("起拍价：");
		            		bidIntegralView.setText(giftRecord.getStartIntegral());
	            		}
	            		else
	            		{
	            			bidStateView.setText("当前出价");
		            		bidIntegralView.setText(giftRecord.getCurrentIntegral());
	            		}
	            		
	            		break;
	            	case 3:
	            		bidResultView.setText(Html.fromHtml("<font color=#dbdbdb>" + AppUtils.getAuctionStatusText(giftRecord.getActivityState()) + "</font>"));
	            		// Same fallback as state 2, but a real bid here is labelled as the final
	            		// price "成交价".
	            		if(giftRecord.getCurrentIntegral()==null||"".equals(giftRecord.getCurrentIntegral())||"0".equals(giftRecord.getCurrentIntegral()))
	            		{
	            			bidStateView.setText("起拍价：");
		            		bidIntegralView.setText(giftRecord.getStartIntegral());
	            		}
	            		else
	            		{
	            			bidStateView.setText("成交价");
		            		bidIntegralView.setText(giftRecord.getCurrentIntegral());
	            		}
	            		
	            		break;
	            	case 4 :
	            		// State 4 always shows the current integral, with no starting-price
	            		// fallback, so an empty value shows as blank.
	            		bidResultView.setText(Html.fromHtml("<font color=#f77c91>" + AppUtils.getAuctionStatusText(giftRecord.getActivityState()) + "</font>"));
	            		bidStateView.setText("当前出价");
	            		bidIntegralView.setText(giftRecord.getCurrentIntegral());
	            		break;
            	}
            }
		
		// Loads with the context because loadImageWithSize takes it, using loadimg as the
		// placeholder.
		ImageUtils2.loadImageWithSize(context, pictureView, giftRecord.getGiftPicture(),R.drawable.loadimg);
		
		titleView.setText(giftRecord.getGiftTitle());
		return convertView;
	}

	public void addItems(List<GiftRedeemItem> data) {

		// Appends and logs the new total; callers clear() first to reload rather than extend.
		items.addAll(data);
		
		DebugLog.logVerbose(TAG, "mData.size----->" + items.size());
		

		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

}
