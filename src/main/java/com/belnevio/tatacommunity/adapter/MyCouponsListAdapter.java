/*
 * Lists a user's coupons. Each row shows amount, name, an optional minimum order, the end time and
 * a publish-type label, with a background chosen by publish type. Coupons accumulate through
 * addCoupons and are emptied by clearCoupons, and each of these calls redraws the list. Row views
 * are recycled through CouponViewHolder.
 */
package com.belnevio.tatacommunity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.Coupon;

public class MyCouponsListAdapter extends BaseAdapter {
	
	/**
	 * Only appended to or cleared, never replaced, so getCount and getItem always read this same
	 * list.
	 */
	List<Coupon> coupons = new ArrayList<Coupon>();
	
	private LayoutInflater inflater; 
	
	public MyCouponsListAdapter(Context ctx){
		
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Coupon coupon = coupons.get(position);
		
		CouponViewHolder holder;
		
		if(convertView == null){
			
			convertView  = inflater.inflate(R.layout.activity_mycoupon_listview_item, null);
			holder = new CouponViewHolder();
			holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_coupon_listviewitem);
			// The inflated background is captured once per row view, so it can be restored when
			// the row is recycled for a coupon without a matching type.
			holder.defaultBackground = holder.layout.getBackground();
			holder.moneyText = (TextView) convertView.findViewById(R.id.tv_coupon_listview_item_money);
			holder.subtitleText = (TextView) convertView.findViewById(R.id.tv_coupon_listview_item_subtitle);
			holder.requirementsText = (TextView) convertView.findViewById(R.id.tv_coupon_listview_item_requirements);
			holder.detailText = (TextView) convertView.findViewById(R.id.tv_coupon_listview_item_deta);
			holder.stateText = (TextView) convertView.findViewById(R.id.tv_coupon_listview_item_state);
			
			convertView.setTag(holder);
			
		}else{
			
			holder = (CouponViewHolder) convertView.getTag();
			
		}
		
		holder.moneyText.setText(AppUtils.formatPriceNoDecimal(coupon.getCouponMoney()));
		holder.subtitleText.setText(coupon.getCouponName());
		
		// A null order limit hides the requirement line; otherwise the limit is formatted by
		// AppUtils.formatPriceNoDecimal. Both branches set visibility because a recycled row may
		// arrive in the other state.
		if(coupon.getOrderLimit() == null){
			holder.requirementsText.setVisibility(View.GONE);
		}else{
			holder.requirementsText.setVisibility(View.VISIBLE);
			holder.requirementsText.setText(String.format("使用要求：满%s元可以使用",AppUtils.formatPriceNoDecimal(coupon.getOrderLimit())));
		}
		
		holder.detailText.setText("过期时间：" + coupon.getEndTime());
		
		holder.stateText.setText(coupon.getPublishTypeName());
		
		String publishType = coupon.getPublishType();
		
		// publishType "1", "2" and "3" pick a background. null or any other value keeps the
		// row's inflated background.
		holder.layout.setBackgroundDrawable(holder.defaultBackground);
		if(publishType != null){
			
			if(publishType.equals("1")){
				
				holder.layout.setBackgroundResource(R.drawable.coupon_top_bg_y);
				
			}else if(publishType.equals("2")){
				
				holder.layout.setBackgroundResource(R.drawable.coupon_top_bg_b);
				
			}else if(publishType.equals("3")){
				
				holder.layout.setBackgroundResource(R.drawable.coupon_top_bg_g);
				
			}
			
		}
		
		return convertView;
	}

	/**
	 * The list grows with each call instead of being replaced; clearCoupons is the only way to
	 * empty it.
	 */
	public void addCoupons(List<Coupon> coupons){
		
		this.coupons.addAll(coupons);
		notifyDataSetChanged();
	}
	
	public void clearCoupons(){
		
		this.coupons.clear();
		notifyDataSetChanged();
		
	}
	
	static class CouponViewHolder{
		private TextView moneyText = null;
		private TextView subtitleText = null;
		private TextView requirementsText = null;
		private TextView detailText = null;
		private TextView stateText = null;
		private LinearLayout layout = null;
		private Drawable defaultBackground = null;
	}
}
