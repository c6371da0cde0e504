/*
 * Binds second-level categories from CategoryData to grid cells that show an icon and a name. It
 * builds on the project's own generic BaseAdapter, which holds the items and exposes them through
 * getItems(). Cells reuse a holder stored as the view tag.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.List;

import unnamed.CategoryData;

public class GridAdaper extends BaseAdapter<CategoryData.FirstLevelCategory.SecondLevelCategory>{
	/**
	 * Kept for View.inflate when a new cell is created.
	 */
	private Context context5;
	public GridAdaper(Context context, List<CategoryData.FirstLevelCategory.SecondLevelCategory> items) {
		super(context, items);
		this.context5=context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryData.FirstLevelCategory.SecondLevelCategory item = getItems().get(position);
		GridItemHolder vh;
		if (convertView == null) {
			vh = new GridItemHolder();
			convertView = View.inflate(context5, R.layout.item_home_linliquan, null);
			vh.imageView = (ImageView) convertView.findViewById(R.id.iv_item);
			vh.nameView = (TextView) convertView.findViewById(R.id.tv_item_name);
			convertView.setTag(vh);
		}else {
			vh = (GridItemHolder) convertView.getTag();
		}
		
		// getResId() must return a valid drawable resource id, since it is passed straight to
		// setImageResource.
		vh.imageView.setImageResource(item.getResId());
		vh.nameView.setText(item.getSecondLevelName());
		
		return convertView;
	}


	class GridItemHolder {
		public ImageView imageView;
		public TextView nameView;
	}

}
