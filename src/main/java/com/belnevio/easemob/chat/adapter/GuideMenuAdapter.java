/*
 * Shows a list of TempletInfo entries in rows inflated from dialog_guide_menu_item, each with the
 * entry's templetName and a picture loaded from templetPicture. The list starts empty in the
 * constructor and only grows through addItems, which appends entries and then tells attached views
 * to redraw.
 */
package com.belnevio.easemob.chat.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.easemob.chat.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImagePathUtils;
import unnamed.TempletInfo;
import unnamed.ViewFinder2;

public class GuideMenuAdapter extends BaseAdapter {
	
	private static final String TAG = GuideMenuAdapter.class.getSimpleName();
	private List<TempletInfo> menuItems;
	private LayoutInflater inflater;
	private Context context;
	
	public GuideMenuAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuItems = new ArrayList<TempletInfo>();
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return menuItems.size();
	}

	@Override
	public Object getItem(int position) {
		return menuItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TempletInfo item = menuItems.get(position);
		
		// Recycled rows are reused as they are, and only a null convertView is inflated anew, so
		// every bind must overwrite the text and image left from the previous entry.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.dialog_guide_menu_item, null);
		}
		
		ImageView imageView = ViewFinder2.findCachedView(convertView, R.id.dialog_guide_listitem_icon);
		TextView nameTv = ViewFinder2.findCachedView(convertView, R.id.dialog_guide_listitem_name);
		
		nameTv.setText(item.templetName);
		
		ImagePathUtils.displayImage(context, imageView, item.templetPicture);
		
		return convertView;
	}
	
	public void addItems(List<TempletInfo> list) {
		// Entries are appended and never replaced, so adding the same list twice shows each entry
		// twice. notifyDataSetChanged then makes the view call getCount and getView again.
		menuItems.addAll(list);
		Log.v(TAG, "mData.size----->" + menuItems.size());
		this.notifyDataSetChanged();
	}
}
