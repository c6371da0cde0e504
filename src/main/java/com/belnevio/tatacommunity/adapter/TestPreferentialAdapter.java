/*
 * Shows coupons grouped under titles in a pinned-header list. groupTitles orders the sections, and
 * each title keys its CouponInfo list in groupedItems. Each row has a logo loaded through
 * ImageLoader2, a two-colour title and description line and the expiration date. The section and
 * row given to setSelected get a light grey background on the next bind.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.List;
import java.util.Map;

import unnamed.CouponInfo;
import unnamed.ImageLoader2;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class TestPreferentialAdapter extends SectionedBaseAdapter {
	/**
	 * Null until setData; rows and headers read it directly, so setData must come before the list
	 * draws.
	 */
	Map<String, List<CouponInfo>> groupedItems = null;
	List<String> groupTitles = null;
	int selectedGroup = -1;
	int selectedChild = -1;

	@Override
	public Object getItem(int section, int position) {
		//获取组-子项数据
		return groupedItems.get(groupTitles.get(section)).get(position);
	}

	public void setData(Map<String, List<CouponInfo>> groupedItems, List<String> groupTitles) {
		this.groupedItems = groupedItems;
		this.groupTitles = groupTitles;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return groupedItems == null ? 0 : groupedItems.size();
	}

	@Override
	public int getCountForSection(int section) {
		// The section index becomes a title, which then keys the map.
		return groupedItems == null ? 0 : groupedItems.get(groupTitles.get(
				section)).size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {		
		LinearLayout row = null;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent
					.getContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			row = (LinearLayout) inflator.inflate(
					R.layout.preferentiallist_item, null);
		} else {
			row = (LinearLayout) convertView;
		}
		LinearLayout row2 = (LinearLayout) row.findViewById(R.id.listitem_bg);
		// The background is set on every bind because rows are recycled: grey (250, 250, 250) for
		// the selected row and white otherwise.
		if(selectedGroup == section && selectedChild == position) {
			row2.setBackgroundColor(Color.rgb(250, 250, 250));
		} else {
			row2.setBackgroundColor(Color.WHITE);
		}
		
		final CouponInfo coupon = groupedItems.get(groupTitles.get(section)).get(position);
		
		final ImageView imageView = (ImageView) row.findViewById(R.id.imagename);
		// The coupon object itself is the tag, so the loader callback below sets the logo only if
		// the view still belongs to this coupon.
		imageView.setTag(coupon);
		imageView.setImageDrawable(null);
		
        Drawable data = new ImageLoader2().loadImage(coupon.logoImgUrl, new ImageLoader2.ImageLoadListener() {
			
			@Override
			public void onImageLoaded(Drawable d, String imgUrl) {
				if(d != null && imageView.getTag() == coupon) imageView.setImageDrawable(d);
				
			}
		});
        // When loadImage returns a drawable directly it is shown right away; otherwise the
        // listener sets it later.
        if(data != null) imageView.setImageDrawable(data);
        
        final TextView textView = (TextView) row.findViewById(R.id.detailedtext);
        String titleStr = "[" + coupon.title + "] ";
        String descriptionStr = coupon.description;
        textView.setText(titleStr + descriptionStr);
        // "[title] " gets black and the description rgb(99, 99, 99) via the span named blackSpan.
        // Example: title "B" and description "5 off" are black over 0–4 and grey over 4–9.
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText().toString());
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.rgb(99, 99, 99));
        ForegroundColorSpan linkSpan = new ForegroundColorSpan(Color.BLACK);
        builder.setSpan(linkSpan, 0, titleStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        
        if(descriptionStr.length() > 0) builder.setSpan(blackSpan, titleStr.length(), titleStr.length() + descriptionStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);  
        textView.setText(builder);
		
		final TextView price = (TextView) row.findViewById(R.id.endtime);
		// The expiration date is shown as stored, after a fixed label.
		price.setText("截止至" + coupon.expirationDate);
		
		return row;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		LinearLayout row = null;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent
					.getContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			row = (LinearLayout) inflator.inflate(
					R.layout.groupheader_item, null);
		} else {
			row = (LinearLayout) convertView;
		}
		TextView text = (TextView) row.findViewById(R.id.textItem);
		text.setText(groupTitles.get(section));
		return row;
	}
	
	/**
	 * Stores the highlight position only; rows show it the next time they are bound.
	 */
	public void setSelected(int section, int position) {
		selectedGroup = section;
		selectedChild = position;
	}
}
