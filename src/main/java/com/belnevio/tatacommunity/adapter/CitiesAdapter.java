/*
 * A city list with alphabetic sections and a pinned header. sectionPositions holds the first flat
 * position of each section in ascending order, and sectionTitles holds the matching initials.
 * citiesByInitial holds the cities under each initial. A flat position is mapped to a section by
 * binary search, and then to an offset within that section's city list. The adapter also listens
 * to scrolling and tells a PinnedHeaderListView which header state to draw for a position.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.utils.view.PinnedHeaderListView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import unnamed.City;

public class CitiesAdapter extends android.widget.BaseAdapter implements AbsListView.OnScrollListener,
		SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter {

	private List<String> sectionTitles;
	/**
	 * Must be sorted ascending, parallel to sectionTitles, and start at 0; a position before the
	 * first entry maps to section -1.
	 */
	private List<Integer> sectionPositions;
	private List<City> cities;
	private Map<String, List<City>> citiesByInitial;
	private LayoutInflater inflater;

	public CitiesAdapter(Context context, List<City> cities, Map<String, List<City>> citiesByInitial,
			List<String> sectionTitles, List<Integer> sectionPositions) {
		this.cities = cities;
		this.citiesByInitial = citiesByInitial;
		this.sectionTitles = sectionTitles;
		this.sectionPositions = sectionPositions;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getItem(int index) {
		return getCityForPosition(index);
	}

	@Override
	public int getCount() {
		// The row count comes from the flat list, so it must equal the combined size of the
		// per-initial lists.
		return cities.size();
	}

	/**
	 * With section starts [0, 3, 7], position 5 falls in section 1 at offset 5 - 3 = 2.
	 */
	public City getCityForPosition(int position) {
		int section = getSectionForPosition(position);
		return citiesByInitial.get(sectionTitles.get(section)).get(
				position - getPositionForSection(section));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.select_city_item, null);
		TextView sectionView = (TextView) convertView
				.findViewById(R.id.group_title); // 拼音首字
		TextView cityView = (TextView) convertView
				.findViewById(R.id.column_title); // 城市名称
		// The initial is shown only on the first row of its section; other rows hide it.
		if (getPositionForSection(section) == position) {
			sectionView.setVisibility(View.VISIBLE);
			sectionView.setText(sectionTitles.get(section));
		} else {
			sectionView.setVisibility(View.GONE);
		}
		cityView.setText(citiesByInitial.get(sectionTitles.get(section)).get(
				position - getPositionForSection(section)).getName());
		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Runs on each scroll so the list can reposition its pinned header.
		if (view instanceof PinnedHeaderListView)
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);

	}

	// 0: 隐藏, 1: 显示, 2: 被下一分组顶上去
	@Override
	public int getPinnedHeaderState(int position) {

		if (position < 0 || position >= getCount()) {
			return 0;
		}
		int section = getSectionForPosition(position);
		// For the last section, section + 1 is out of range and yields -1, so its rows always
		// report state 1.
		int nextSectionPosition = getPositionForSection(section + 1);
		// State 2 is the last row of a section, so the next header can push this one up; with
		// starts [0, 3, 7] that is positions 2 and 6.
		if (nextSectionPosition != -1
				&& position == nextSectionPosition - 1) {
			return 2;
		}
		return 1;

	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = getSectionForPosition(position);
		String title = (String) getSections()[section];
		((TextView) header.findViewById(R.id.group_title)).setText(title);

	}


	@Override
	public Object[] getSections() {
		return sectionTitles.toArray();
	}


	@Override
	public int getPositionForSection(int section) {

		// Sections outside the list, including section + 1 past the end, give -1.
		if (section < 0 || section >= sectionPositions.size()) {
			return -1;
		}
		return sectionPositions.get(section);
	}


	@Override
	public int getSectionForPosition(int position) {

		if (position < 0 || position >= getCount()) {
			return -1;
		}
		int index = Arrays.binarySearch(sectionPositions.toArray(),
				position);
		// A hit is a section start. A miss returns -(insertion point) - 1, so -index - 2 is the
		// insertion point minus one, the section whose start precedes the position. With starts
		// [0, 3, 7], position 5 gives index -3 and then section 1.
		return index >= 0 ? index : -index - 2;
	}

}
