/*
 * Binds neighbor entries from the inherited item list into rows that show the name, the interest
 * and a circular head icon loaded from a URL built from the neighbor's head image path. Rows are
 * recycled through a static ViewHolder stored as the view tag.
 */
package com.belnevio.tatacommunity.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.utils.view.CircularImage;

import unnamed.DataModel;
import unnamed.ImageUtils2;

/**
 * 邻居列表适配器
 *
 */
public class NeighborListAdapter extends BaseAdapter<DataModel.NeighborInfo> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The entry is fetched before the convert view check because both branches bind the same
		// fields.
		DataModel.NeighborInfo info = this.getItems().get(position);
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflateView(R.layout.list_item_neighbor);
			viewHolder.headIcon = (CircularImage) convertView.findViewById(R.id.headicon);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.interestView = (TextView) convertView.findViewById(R.id.tv_interest);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.interestView.setText(info.getInterest());
		viewHolder.nameView.setText(info.getUserName());			
		// The stored head image path is appended after a fixed "mini_" prefix in the query string
		// of the image endpoint.
		String headImgUrl="http://203.0.113.5:8989/pmcs/masterController/loadimg.json?path=mini_"
				+ info.getHeadimg();
		ImageUtils2.displayImage2(viewHolder.headIcon, headImgUrl, true, true);
		return convertView;
	}
	
	protected NeighborListAdapter() {
		super(null, null);
	}
	
	static class ViewHolder {
		CircularImage headIcon;
		TextView nameView;
		TextView interestView;						
	}

}
