/*
 * Lists collected content items with a picture, a type icon, a title and a creation date, reusing
 * rows through a view holder stored in each row's tag. A collectType of "1" selects one icon, and
 * any other value, null included, selects the other. createTime is parsed with a yyyy-MM-dd
 * pattern and formatted back with the same pattern, so any text after the date part is dropped.
 * Items are appended or cleared in bulk, and each change refreshes the view.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.ContentCollectData;
import unnamed.ImageUtils2;

public class CollectionForXqyzAdapter extends android.widget.BaseAdapter {
	
	private List<ContentCollectData> items;
	private LayoutInflater inflater;
	private Context context;
	
	public CollectionForXqyzAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = new ArrayList<ContentCollectData>();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	public ContentCollectData getCollection(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public Object getItem(int position) {
		return getCollection(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ContentCollectData item = items.get(position);
		XqyzViewHolder holder = null;
		// item外层布局
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_collection_xqyz, null);
			// Children are looked up once per inflated row and kept in the tag; recycled rows read
			// the holder back instead.
			holder = new XqyzViewHolder();
			// 标题的logo
			holder.image = (ImageView) view.findViewById(R.id.im_xqyz_image);
			// 标题类型(活动/精选)
			holder.typeIcon = (ImageView) view.findViewById(R.id.im_xqyz_type);
			// 标题的内容
			holder.title = (TextView) view.findViewById(R.id.im_xqyz_title);
			// 时间
			holder.timeText = (TextView) view.findViewById(R.id.im_xqyz_time);
			
			view.setTag(holder);
		} else {
			holder = (XqyzViewHolder) view.getTag();
		}
		
		// Comparing from the literal means a null type falls to the else branch instead of
		// throwing.
		if("1".equals(item.collectType)){//collectType:1-精选
			holder.typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.favorites_icon_selection));
		}else{
			holder.typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.favorites_icon_activity));
		}

		holder.title.setText(item.contentTitle);
		// A null picture URL fetches nothing: it cancels a load still pending for the row's
		// previous item and clears the image.
		ImageUtils2.displayImage2(holder.image, item.contentPic, true, true);
		
        //创建日期格式化
        SimpleDateFormat sdf1 = new SimpleDateFormat( "yyyy-MM-dd" );
        Date date2;
		try {
			// parse reads only the leading date and ignores any trailing time text, which the
			// format call then leaves out.
			date2 = sdf1.parse(item.createTime);
			holder.timeText.setText(sdf1.format(date2));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return view;
	}
	
	/**
	 * Appends the whole batch and refreshes once.
	 */
	public void addItems(List<ContentCollectData> newItems) {
		items.addAll(newItems);
		notifyDataSetChanged();
	}
	
	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Holds the looked-up children of one row.
	 */
	static class XqyzViewHolder {
		private ImageView image = null;
		private ImageView typeIcon = null;
		private TextView title = null;
		private TextView timeText = null;
	}
}
