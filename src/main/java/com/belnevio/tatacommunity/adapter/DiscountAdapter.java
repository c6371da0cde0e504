/*
 * Backs a category list whose row 0 is always a built-in "全部分类" entry with code "000" and an empty
 * sub-list; callers append real categories after it with addItem. One row is highlighted at a
 * time. setSelectedPosition moves the highlight and redraws, and getView paints each row's
 * background from selectedPosition. clear drops every appended category but rebuilds the first
 * entry, so the list is never left empty.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClassifyData;
import unnamed.ClassifyItem;
import unnamed.ClassifySubData;

/**
 * 数据适配器
 */
public class DiscountAdapter extends android.widget.BaseAdapter {

	private List<ClassifyData> items;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Starts at 0, so the built-in "all categories" row is highlighted until a caller selects
	 * another row.
	 */
	private int selectedPosition = 0;

	@Override
	public Object getItem(int postion) {
		return getDataAt(postion);
	}

	public DiscountAdapter(Context context) {
		super();
		this.context = context;
		items = new ArrayList<ClassifyData>();
		addAllCategory();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		// Redraws so the old row loses the highlight and the new one gains it; without this the
		// background change shows only when rows rebind.
		this.notifyDataSetChanged();
	}

	// 首项为“全部分类”
	private void addAllCategory() {
		ClassifyData data = new ClassifyData();
		ClassifySubData subData = new ClassifySubData();
		subData.setFirstClassify("000");
		subData.setFirstName("全部分类");
		data.setSubData(subData);
		List<ClassifyItem> list = new ArrayList<ClassifyItem>();
		data.setSubList(list);
		items.add(data);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public ClassifyData getDataAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DiscountItemHolder dh;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.discount_listview_item,
					null);
			dh = new DiscountItemHolder();
			dh.titleView = (TextView) convertView
					.findViewById(R.id.tv_discount_title);
			convertView.setTag(dh);
		} else {
			dh = (DiscountItemHolder) convertView.getTag();
		}
		// Reads the name from the item's sub data, so every appended ClassifyData needs a non-null
		// getSubData() or this throws.
		dh.titleView.setText(items.get(position).getSubData().getFirstName());
		// Both branches set a color because recycled row views keep whatever background they last
		// had.
		if (position == selectedPosition) {
			convertView.setBackgroundColor(Color.parseColor("#fff7f7f7"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#e3e3e3"));
		}

		return convertView;
	}

	/**
	 * Appends after the existing rows, so index 0 stays the built-in entry.
	 */
	public void addItem(ClassifyData data) {
		items.add(data);
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		// Re-adding the first entry keeps getCount() at least 1, so position 0 and the default
		// selectedPosition remain valid after a clear.
		addAllCategory();
		notifyDataSetChanged();
	}

	public static class DiscountItemHolder {
		private TextView titleView = null;
	}

}
