/*
 * Lists ClassifyItem entries by their second name in the secondary_listview_item layout and shows
 * a check icon on the row whose index equals selectedPosition. Items grow only through addItems
 * and empty only through clearItems. Each of those, like setSelectedPosition, calls
 * notifyDataSetChanged so the list redraws.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClassifyItem;

public class SecondaryAdapter extends android.widget.BaseAdapter{
	
	private Context context;
	private List<ClassifyItem> items;
	private LayoutInflater inflater;
	/**
	 * Starts at 0, so the first row is checked before any selection is made; an index outside the
	 * list checks no row.
	 */
	private int selectedPosition = 0;
	
	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	public SecondaryAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = new ArrayList<ClassifyItem>();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public ClassifyItem getEntry(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids follow list order rather than the item.
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.secondary_listview_item, null);
			CategoryHolder holder = new CategoryHolder();
			holder.nameView = (TextView) contentView.findViewById(R.id.product_sort_cate_list_item_tv);
			holder.checkIcon = (ImageView) contentView.findViewById(R.id.product_sort_cate_list_item_checked);
			contentView.setTag(holder);
		}
		// The holder is read from the tag for both new and recycled views, since a new view
		// receives its holder just above.
		CategoryHolder holder = (CategoryHolder) contentView.getTag();
		holder.nameView.setText(items.get(position).getSecondName());
		if (position == selectedPosition) {
			holder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			holder.checkIcon.setVisibility(View.GONE);
		}
		return contentView;
	}

	/**
	 * Appends to the existing entries rather than replacing them; call clearItems first to swap
	 * the content.
	 */
	public void addItems(List<ClassifyItem> items){
		this.items.addAll(items);
		notifyDataSetChanged();
	}
	
	public void clearItems(){
		items.clear();
		notifyDataSetChanged();
	}
	
	public void setSelectedPosition(int selectedPosition){
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}
	
	public static class CategoryHolder {
		/** 目录文字 */
		private TextView nameView = null;

		/** 选中标识 */
		private ImageView checkIcon = null;
	}
}
