/*
 * Builds the category menu of the convenience more-page: each row is a first-level category with
 * its icon, its name and a grid of its second-level categories. A tap in any row's grid is handled
 * by this adapter. It reads the tapped SecondLevelCategory from that grid's adapter, passes it to
 * the registered OnChooseListener, and sends a click event with the category name to the
 * statistics agent. The inner grid adapter draws each second-level entry as a centred black
 * TextView whose background shows whether it is selected.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;

import java.util.HashMap;
import java.util.List;

import unnamed.CategoryData.FirstLevelCategory;
import unnamed.CategoryData.FirstLevelCategory.SecondLevelCategory;
import unnamed.DebugLog;

/**
 * 便民更多页面分类列表的适配器
 * 
 */
public class ConvenienceDropPopMenuListAdapter extends
		BaseAdapter<FirstLevelCategory> implements AdapterView.OnItemClickListener {
	private final String TAG = getClass().getSimpleName();

	/**
	 * Set through setOnChooseListener; while it is null, taps are only logged as errors.
	 */
	private OnChooseListener listener;
	/**
	 * Context kept for building the inner grid adapters and for the statistics call.
	 */
	private Context context4;

	static class PopMenuViewHolder {
		ImageView iconView;
		TextView titleView;
		GridView gridView;
	}

	public static interface OnChooseListener {
		public void onChooseItem(SecondLevelCategory chooseItem);
	}

	public void setOnChooseListener(OnChooseListener listener) {
		this.listener = listener;
	}

	public ConvenienceDropPopMenuListAdapter(Context context,
			List<FirstLevelCategory> list) {
		super(context, list);
		this.context4 = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PopMenuViewHolder viewHolder;
		View view = null;
		FirstLevelCategory firstLevel = getItems().get(position);
		if (view == null) {
			viewHolder = new PopMenuViewHolder();
			view = inflateView(R.layout.list_item_convenience_pop_menu, null);
			viewHolder.iconView = (ImageView) view
					.findViewById(R.id.img_icon);
			viewHolder.titleView = (TextView) view
					.findViewById(R.id.tv_title);
			viewHolder.gridView = (GridView) view
					.findViewById(R.id.grid_item_distribution);

			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (PopMenuViewHolder) view.getTag();
		}

		viewHolder.iconView.setImageResource(firstLevel.getResId());
		viewHolder.titleView
				.setText(firstLevel.getFirstLevelName());
		// Each bind gives the grid a new sub adapter over this category's second-level list and
		// routes its item clicks to this adapter.
		viewHolder.gridView
				.setAdapter(new ConvenienceSubGridAdapter(context4, firstLevel
						.getSecondList()));
		viewHolder.gridView.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (listener == null) {
			DebugLog.logError(TAG, "onChooseListener is null");
		} else {
			// The grid's adapter is the inner sub adapter, so getItem returns the tapped
			// SecondLevelCategory.
			SecondLevelCategory chooseItem = (SecondLevelCategory) parent
					.getAdapter().getItem(position);
			listener.onChooseItem((SecondLevelCategory) parent
					.getAdapter().getItem(position));
			// Event payload: one entry keyed by the category-name label, holding the chosen
			// second-level name.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("分类名称", chooseItem.getSecondLevelName());
			AIClickAgent.onEvent(context4, "便民-便民更多页-点击进入分类", "2", map);
		}
	}

	public class ConvenienceSubGridAdapter extends
			BaseAdapter<SecondLevelCategory> {

		public ConvenienceSubGridAdapter(Context context,
				List<SecondLevelCategory> items) {
			super(context, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SecondLevelCategory item = getItems()
					.get(position);
			TextView textView;
			// Plain TextViews are created in code; a recycled one is reused as it is.
			if (convertView == null) {
				textView = new TextView(context);
			} else {
				textView = (TextView) convertView;
			}
			// The background is set in both branches so a recycled view never keeps the previous
			// item's selected look.
			if (item.isSelected()) {
				textView.setBackgroundResource(R.drawable.menu_selected_bg);
			} else {
				textView.setBackgroundResource(R.drawable.menu_bg);
			}
			textView.setText(item.getSecondLevelName());
			textView.setTextColor(Color.BLACK);
			textView.setGravity(Gravity.CENTER);
			return textView;
		}

	}

}
