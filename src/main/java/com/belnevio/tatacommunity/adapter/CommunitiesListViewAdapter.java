/*
 * Lists communities by name and address from a list of CellInfo, using the project's generic
 * BaseAdapter for item storage and context. A tag-held view holder means recycled rows are only
 * rebound, not inflated again.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.List;

import unnamed.CellInfo;

public class CommunitiesListViewAdapter extends BaseAdapter<CellInfo> {
	public CommunitiesListViewAdapter(Context context, List<CellInfo> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CellInfo item = getItems().get(position);

		View view;
		CommunitiesViewHolder viewHolder;

		// Only a fresh row is inflated; a recycled row's holder comes from its tag, and both text
		// fields are rewritten on every call so no old values remain.
		if (convertView == null) {
			viewHolder = new CommunitiesViewHolder();
			view = View.inflate(context, R.layout.cpt_nearby_communities_item,
					null);
			viewHolder.nameView = (TextView) view.findViewById(R.id.tvName);
			viewHolder.addressView = (TextView) view
					.findViewById(R.id.tvAddress);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (CommunitiesViewHolder) view.getTag();
		}

		viewHolder.nameView.setText(item.cellname);
		viewHolder.addressView.setText(item.celladdr);

		return view;
	}

	class CommunitiesViewHolder {
		public TextView nameView;
		public TextView addressView;
	}

}
