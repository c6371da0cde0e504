/*
 * Feeds a pinned-header sectioned list: each StrategyData becomes one section whose header shows
 * its subData title and whose rows are its subList entries. setData rebuilds two shared
 * structures: an ordered title list that fixes section order, and a map from title to row list.
 * Every getter first takes the title at the section index and then the row within that title's
 * list. Row views come from the block view factory, while header views are inflated from a layout
 * and reused when a recycled view is passed in.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.ui.widget.BaseView;
import com.belnevio.tatacommunity.ui.widget.Type_1;
import com.belnevio.tatacommunity.ui.widget.Type_1_1_1;
import com.belnevio.tatacommunity.ui.widget.Type_1_2;
import com.belnevio.tatacommunity.ui.widget.Type_2_1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BlockViewFactory;
import unnamed.ColumnList;
import unnamed.StrategyData;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * 栏目列表适配器
 * 
 */
public class ColumnListViewAdapter extends SectionedBaseAdapter {

	/**
	 * Row lists keyed by section title; since the key is the title, two sections with the same
	 * title both show whichever list setData put last.
	 */
	private Map<String, List<ColumnList>> sectionItems = new HashMap<String, List<ColumnList>>();

	private Context context = null;

	/**
	 * Section order: the title at index i is section i in every getter.
	 */
	private List<String> sectionTitles = new ArrayList<String>();

	/**
	 * Maps a block uid string to a widget built on the adapter's context: "1-1-1", "1", "1-2" and
	 * "2-1" each give their own view type, while a null, empty or unknown uid yields null.
	 */
	BlockViewFactory viewFactory = new BlockViewFactory() {
		@Override
		public BaseView createBlockView(Context context, String uid) {
			BaseView baseView = null;
			if (!TextUtils.isEmpty(uid)) {
				if (uid.equals("1-1-1")) {
					baseView = new Type_1_1_1(ColumnListViewAdapter.this.context);
				}
				if (uid.equals("1")) {
					baseView = new Type_1(ColumnListViewAdapter.this.context);
				}
				if (uid.equals("1-2")) {
					baseView = new Type_1_2(ColumnListViewAdapter.this.context);
				}
				if (uid.equals("2-1")) {
					baseView = new Type_2_1(ColumnListViewAdapter.this.context);
				}
			}
			return baseView;
		}
	};

	public ColumnListViewAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Two-step lookup: section index to title, title to its list, then position within that list.
	 */
	public ColumnList getSectionItem(int section, int position) {
		String sTitle = this.sectionTitles.get(section);
		List<ColumnList> columnList = this.sectionItems.get(sTitle);
		return columnList.get(position);
	}

	@Override
	public Object getItem(int section, int position) {
		return getSectionItem(section, position);
	}

	@Override
	public long getItemId(int section, int position) {
		return position;
	}

	@Override
	public int getSectionCount() {
		return this.sectionTitles.size();
	}

	@Override
	public int getCountForSection(int section) {
		return this.sectionItems.get(this.sectionTitles.get(section)).size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		// The recycled convertView is not used here; each row is built by the factory from its
		// ColumnList data.
		String sTitle = this.sectionTitles.get(section);
		List<ColumnList> columnList = this.sectionItems.get(sTitle);
		ColumnList subData = columnList.get(position);
		
		return viewFactory.createView(context, subData);
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {

		LinearLayout layout = null;
		// The header layout is inflated only when no recycled view is given; a recycled
		// LinearLayout just gets its title text replaced.
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator
					.inflate(R.layout.column_item, null);
		} else {
			layout = (LinearLayout) convertView;
		}

		((TextView) layout.findViewById(R.id.textItem)).setText(this.sectionTitles.get(section));

		return layout;
	}

	/**
	 * Replaces all sections: clears both structures, then for each StrategyData adds its title and
	 * a new list holding its subList entries, so later changes to the caller's lists do not reach
	 * the adapter. An empty input leaves zero sections.
	 */
	public void setData(List<StrategyData> data) {
		this.sectionItems.clear();
		this.sectionTitles.clear();
		for (int i = 0; i < data.size(); i++) {
			String sTitle = data.get(i).subData.sTitle;
			this.sectionTitles.add(sTitle);
			List<ColumnList> list = new ArrayList<ColumnList>();
			list.addAll(data.get(i).subList);
			this.sectionItems.put(sTitle, list);
		}
		notifyDataSetChanged();
	}

}
