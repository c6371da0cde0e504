/*
 * Drives the home page grid of second-level convenience categories, showing each category's icon
 * resource and name in an inflated cell. A tag-held holder lets recycled cells be rebound without
 * looking up their views again.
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

/**
 * 便民首页二级分类gridview的适配器
 * 
 */
public class ConvenientHomeSubGridAdapter extends
		BaseAdapter<CategoryData.FirstLevelCategory.SecondLevelCategory> {

	/**
	 * Besides its views, the holder keeps the category last bound to the cell, so code holding the
	 * cell view can reach its data through getTag.
	 */
	static class GridItemViewHolder {
		ImageView iconView;
		TextView textView;
		CategoryData.FirstLevelCategory.SecondLevelCategory item;
	}

	public ConvenientHomeSubGridAdapter(Context context,
			List<CategoryData.FirstLevelCategory.SecondLevelCategory> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemViewHolder vh;
		View view;
		if (convertView == null) {
			vh = new GridItemViewHolder();
			view = inflateView(R.layout.grid_item_convenience_home);
			vh.iconView = (ImageView) view.findViewById(R.id.img_icon);
			vh.textView = (TextView) view.findViewById(R.id.tv_icon);
			view.setTag(vh);
		} else {
			view = convertView;
			vh = (GridItemViewHolder) view.getTag();
		}
		CategoryData.FirstLevelCategory.SecondLevelCategory chooseItem = getItems()
				.get(position);
		vh.iconView.setImageResource(chooseItem.getResId());
		vh.textView.setText(chooseItem.getSecondLevelName());
		// Updated on every bind so a recycled cell's holder points at the category now shown.
		vh.item = chooseItem;
		return view;
	}

}
