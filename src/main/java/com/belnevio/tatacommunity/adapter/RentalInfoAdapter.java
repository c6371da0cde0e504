/*
 * Feeds a pinned-header sectioned list of house listings. sectionTitles fixes the order of
 * sections, and sectionItems maps each title to its listings. Header views show the title, and
 * item views show house info, board time and listed status. setData swaps in both structures
 * together and refreshes.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.HouseListing;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class RentalInfoAdapter extends SectionedBaseAdapter {
	/**
	 * Every title here must be a key in sectionItems with a non-null list; getItem,
	 * getCountForSection and getItemView look lists up through the title.
	 */
	private List<String> sectionTitles = new ArrayList<String>();
	private Map<String, List<HouseListing>> sectionItems = new HashMap<String, List<HouseListing>>();

	@Override
	public Object getItem(int section, int position) {
		return sectionItems.get(sectionTitles.get(section)).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// Ids are positions within a section, so the same id repeats in every section.
		return position;
	}

	public class RentalInfoViewHolder {
		public ImageView picture;
		public TextView title;
		public TextView time;
		public TextView type;
	}

	@Override
	public int getSectionCount() {
		// The count comes from the map, not the title list, so both must hold the same number of
		// entries; for example 3 titles need exactly 3 keys.
		return sectionItems.size();
	}

	@Override
	public int getCountForSection(int section) {
		return sectionItems.get(sectionTitles.get(section)).size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		// Resolves section index to title, then title to list, then position within that list.
		HouseListing item = sectionItems.get(sectionTitles.get(section)).get(
				position);
		RentalInfoViewHolder holder;
		if (convertView == null) {
			holder = new RentalInfoViewHolder();
			// Inflates only for new rows; recycled rows reuse the holder kept in the view's tag.
			convertView = View.inflate(parent.getContext(),
					R.layout.fragment_rental_info_item_view, null);
			holder.picture = (ImageView) convertView
					.findViewById(R.id.iv_rental_info_item_picture);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_rental_info_item_title);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_rental_info_item_time);
			holder.type = (TextView) convertView
					.findViewById(R.id.tv_rental_info_item_type);
			convertView.setTag(holder);
		} else {
			holder = (RentalInfoViewHolder) convertView.getTag();
		}

		holder.title.setText(item.getHouseInfo());
		holder.time.setText(item.getBoardTime());
		holder.type.setText(item.getListedStatus());
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		LinearLayout layout = null;
		// Header views are recycled as the same LinearLayout, and only the title text is
		// rewritten.
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(R.layout.groupheader_item,
					null);
		} else {
			layout = (LinearLayout) convertView;
		}
		((TextView) layout.findViewById(R.id.textItem))
				.setText(sectionTitles.get(section));
		return layout;
	}

	public RentalInfoAdapter() {

	}

	/**
	 * Stores the passed references without copying, so later changes to the caller's list or map
	 * show up after the next refresh.
	 */
	public void setData(List<String> sectionTitles,
			HashMap<String, List<HouseListing>> sectionItems) {
		this.sectionTitles = sectionTitles;
		this.sectionItems = sectionItems;
		notifyDataSetChanged();
	}
}
