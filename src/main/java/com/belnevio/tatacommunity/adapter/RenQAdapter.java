/*
 * A single-choice list of strings that shows a check icon beside the selected row. Strings are
 * only appended through addItems. setSelectedPosition moves the check by storing the index and
 * asking the list to rebind, and getView compares each row's position with that index.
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

public class RenQAdapter extends android.widget.BaseAdapter{

		private Context context = null;
		private LayoutInflater _inflater = null;
		/**
		 * Starts at 0, so the first row is checked before any selection. An index outside the list
		 * checks no row.
		 */
		private int selectedPosition = 0;
		private List<String> items = null;
		
		/**
		 * notifyDataSetChanged makes visible rows rebind, which is what hides the old icon and
		 * shows the new one.
		 */
		public void setSelectedPosition(int position) {
			selectedPosition = position;
			notifyDataSetChanged();
		}

		public Object getItem(int i) {
			return getItemAt(i);
		}

		public String getItemAt(int i) {
			return items.get(i);
		}
		public RenQAdapter(Context context) {
			this.context = context;
			_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			items = new ArrayList<String>();
		}
		
		/**
		 * Appends without removing anything, so calling it twice with the same list shows every
		 * string twice.
		 */
		public void addItems(List<String> strs) {
			items.addAll(strs);
			this.notifyDataSetChanged();
		}
		
		
		public int getCount() {
			
			return items.size();
		}

		
		public long getItemId(int position) {
			
			return position;
		}

		
		public View getView(int position, View convertView, ViewGroup parent) {
			RenQViewHolder holder;
			// Inflates and looks up child views only for new rows; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null)
			{
				holder = new RenQViewHolder();
				convertView = _inflater.inflate(R.layout.type_product_sort_list_item_level, null);
				holder.label = (TextView)convertView.findViewById(R.id.type_product_sort_list_item_tv);
				holder.checkedIcon = (ImageView)convertView.findViewById(R.id.type_product_sort_list_item_checked);
				convertView.setTag(holder);
			}
			else
			{
				holder = (RenQViewHolder)convertView.getTag();
			}
			holder.label.setText(items.get(position));
			// Both visibility branches are needed because a recycled row may still show the icon
			// from another position.
			if(position == selectedPosition) {
				holder.checkedIcon.setVisibility(View.VISIBLE);
			} else {
				holder.checkedIcon.setVisibility(View.GONE);
			}
			
			return convertView;
		}

		public static class RenQViewHolder {
			private TextView label = null;
			private ImageView checkedIcon = null;
		}

}
