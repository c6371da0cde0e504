/*
 * Shows house commission records as a flat list, each row giving the record's house info, add time
 * and result status. Rows reuse a recycled view through a holder stored in the view's tag, and
 * addItems appends records and refreshes the list.
 */
package com.belnevio.tatacommunity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.HouseRecord;

/**
 * 我的委托列表data adapter
 * 
 */
public class CommissionedAdapter extends android.widget.BaseAdapter {

	private LayoutInflater inflater;

	private List<HouseRecord> items;
	
	/**
	 * Caches the three row text views so recycled rows skip findViewById.
	 */
	public static class CommissionedViewHolder {
		private TextView titleView;
		private TextView timeView;
		private TextView typeView;
	}


	public CommissionedAdapter(Context context) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = new ArrayList<HouseRecord>();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	public HouseRecord getEntry(int position) {
		return this.items.get(position);
	}

	@Override
	public Object getItem(int index) {
		return getEntry(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@SuppressLint("NewApi") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HouseRecord record = this.items.get(position);

		View view;
		CommissionedViewHolder viewHolder;

		// A new row is inflated and its holder attached with setTag; a recycled row supplies its
		// holder through getTag, so any view passed back here must have been made by this method.
		if (convertView == null) {
			view = this.inflater.inflate(R.layout.fragment_commissoned_item, null);
			viewHolder = new CommissionedViewHolder();

			viewHolder.titleView = (TextView) view
					.findViewById(R.id.tv_commissoned_item_title);
			viewHolder.timeView = (TextView) view
					.findViewById(R.id.tv_commissoned_item_time);
			viewHolder.typeView = (TextView) view
					.findViewById(R.id.tv_commissoned_item_type);


			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (CommissionedViewHolder) view.getTag();
		}

		// All three texts are rewritten on each bind, so a recycled row keeps nothing from its
		// previous record.
		viewHolder.titleView.setText(record.getHouseInfo());
		viewHolder.timeView.setText(record.getAddTime());
		viewHolder.typeView.setText(record.getResultSatus());
		return view;
	}

	/**
	 * Appends rather than replaces, so repeated calls accumulate records; passing the same list
	 * twice shows its rows twice.
	 */
	public void addItems(List<HouseRecord> records) {
		this.items.addAll(records);
		this.notifyDataSetChanged();

	}

}
