/*
 * Shows deals grouped under titles in a pinned-header list. groupTitles gives the order of
 * sections, and each title keys its DealInfo list in groupedItems. Each row shows an image loaded
 * through ImageLoader2, a title-plus-description line in two colours, the current and
 * struck-through list prices and a purchase count. setData and setSelected only store values; the
 * list shows them once it binds its rows again.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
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

import unnamed.DealInfo;
import unnamed.ImageLoader2;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class TestGroudAdapter extends SectionedBaseAdapter {
	/**
	 * Null until setData. Each title in groupTitles must be a key here, and the section count
	 * comes from this map's size.
	 */
	Map<String, List<DealInfo>> groupedItems = null;
	List<String> groupTitles = null;
	/**
	 * Section and row of the highlighted deal; -1 for both means no highlight.
	 */
	int selectedGroup = -1;
	int selectedChild = -1;

	@Override
	public Object getItem(int section, int position) {
		//获取组-子项数据
		return groupedItems.get(groupTitles.get(section)).get(position);
	}

	public void setData(Map<String, List<DealInfo>> groupedItems, List<String> groupTitles) {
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
		// The section index is resolved through groupTitles before the map lookup.
		return groupedItems == null ? 0 : groupedItems.get(groupTitles.get(
				section)).size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		DealInfo item;
		//获取子项信息
		if(groupedItems != null && groupedItems.size() > 0) item = groupedItems.get(groupTitles.get(section)).get(position);
		else item = new DealInfo();
		
		LinearLayout row = null;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent
					.getContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			row = (LinearLayout) inflator.inflate(
					R.layout.grouplist_item, null);
		} else {
			row = (LinearLayout) convertView;
		}
		LinearLayout row2 = (LinearLayout) row.findViewById(R.id.listitem_bg);
		// The selected row gets a light grey (250, 250, 250) background; all others are reset to
		// white, which recycled rows need.
		if(selectedGroup == section && selectedChild == position) {
			row2.setBackgroundColor(Color.rgb(250, 250, 250));
		} else {
			row2.setBackgroundColor(Color.WHITE);
		}
		
		final ImageView imageView = (ImageView) row.findViewById(R.id.imagename);
		
        // loadImage may return the drawable right away. Otherwise the listener sets it later on
        // the imageView captured here, if that view still shows this item's image.
        final String url = item.sImageUrl;
        // Cleared first so a recycled row doesn't show the previous deal's image; the tag marks
        // which url the view now expects.
        imageView.setImageDrawable(null);
        imageView.setTag(url);
        Drawable data = new ImageLoader2().loadImage(url, new ImageLoader2.ImageLoadListener() {
			
			@Override
			public void onImageLoaded(Drawable d, String imgUrl) {
				// The tag is compared by reference with the url captured for this bind, so a
				// callback for a row since rebound to another deal leaves the image alone.
				if(d != null && imageView.getTag() == url) imageView.setImageDrawable(d);
				
			}
		});
        if(data != null) imageView.setImageDrawable(data);
        
        final TextView textView = (TextView) row.findViewById(R.id.detailedtext);
        String titleStr = "[" + item.title + "] ";
        String descriptionStr = item.description;
        textView.setText(titleStr + descriptionStr);
        // The "[title] " part is black and the description after it takes the span named
        // blackSpan, rgb(99, 99, 99). Example: title "A" and description "xyz" give "[A] xyz",
        // black over 0–4 and grey over 4–7.
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText().toString());
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.rgb(99, 99, 99));
        ForegroundColorSpan linkSpan = new ForegroundColorSpan(Color.BLACK);
        builder.setSpan(linkSpan, 0, titleStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        
        // Skipped for an empty description, where the span would have zero length.
        if(descriptionStr.length() > 0) builder.setSpan(blackSpan, titleStr.length(), titleStr.length() + descriptionStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);  
        textView.setText(builder);
		
		final TextView price = (TextView) row.findViewById(R.id.text1);
		price.setText("￥" + item.currentPrice);
		
		final TextView oldPrice = (TextView) row.findViewById(R.id.text2);
		// OR-ing keeps the strike-through flag set on recycled views without clearing other paint
		// flags.
		oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
		oldPrice.setText("￥" + item.listPrice);
		
		final TextView pCount = (TextView) row.findViewById(R.id.text3);
		pCount.setText("已有" + item.purchaseCount + "人购买");
		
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
		// Header text is only set when titles exist; otherwise the inflated header keeps its
		// layout text.
		if(groupTitles != null && groupTitles.size() > 0) {
			TextView text = (TextView) row.findViewById(R.id.textItem);
			text.setText(groupTitles.get(section));
		}		
		return row;
	}
	
	/**
	 * Does not notify the list; the highlight appears once rows are bound again.
	 */
	public void setSelected(int section, int position) {
		selectedGroup = section;
		selectedChild = position;
	}
}
