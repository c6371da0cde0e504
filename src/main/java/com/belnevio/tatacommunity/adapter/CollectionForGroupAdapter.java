/*
 * Lists collected group-buy items and reuses rows through a view holder stored in each row's tag.
 * Each row shows the item image and an HTML title line with the bracketed title in black and the
 * description in grey. It also shows the current price, the list price struck through, and a
 * purchase count. Items are added one at a time and cleared all at once, and each change refreshes
 * the view.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.GroupBuyItem;
import unnamed.ImageUtils2;

public class CollectionForGroupAdapter extends android.widget.BaseAdapter {
	private List<GroupBuyItem> groups;
	private LayoutInflater inflater;
	private Context context;

	public CollectionForGroupAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		groups = new ArrayList<GroupBuyItem>();
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	public GroupBuyItem getGroup(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return getGroup(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		GroupViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.collection_for_group_item, null);
			// Children are looked up once per inflated row and kept in the tag; recycled rows read
			// the holder back instead.
			holder = new GroupViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.iv_show);
			holder.badge = (ImageView) view.findViewById(R.id.mianyuyue);
			holder.title = (TextView) view.findViewById(R.id.tv_top);
			holder.priceText = (TextView) view.findViewById(R.id.tv_sj);
			holder.listPriceText = (TextView) view.findViewById(R.id.tv_gq);
			holder.purchaseCountText = (TextView) view.findViewById(R.id.tv_yg);

			view.setTag(holder);
		} else {
			holder = (GroupViewHolder) view.getTag();
		}

		// A null URL fetches nothing: it cancels a load still pending for the row's previous
		// item and clears the image.
		ImageUtils2.displayImage2(holder.image, groups.get(position).getsImageUrl(), true, true);
		// With title A and description B, the line reads [A] in black followed by B in grey.
		holder.title.setText(Html.fromHtml("<font color=black>"
				+ "[" + groups.get(position).getTitle() + "]" + "</font><font color=#909090>"
				+ groups.get(position).getDescription() + "</font>"));
		// Both prices are shown with a leading yuan sign, for example "￥9.9".
		holder.priceText.setText("￥" + groups.get(position).getCurrentPrice());
		holder.listPriceText.setText("￥" + groups.get(position).getListPrice());
		// Strikes through the list price, keeping the paint's other flags.
		holder.listPriceText.setPaintFlags(holder.listPriceText.getPaintFlags()
				| Paint.STRIKE_THRU_TEXT_FLAG);
		// Shows the count between two fixed phrases, so 12 reads "已有12人购买".
		holder.purchaseCountText.setText("已有" + groups.get(position).getPurchaseCount()
				+ "人购买");

		return view;
	}

	/**
	 * Refreshes after each single add, so adding n items triggers n refreshes.
	 */
	public void addGroup(GroupBuyItem group) {
		this.groups.add(group);
		notifyDataSetChanged();
	}

	public void clearGroups() {
		this.groups.clear();
		notifyDataSetChanged();
	}

	/**
	 * Holds the looked-up children of one row.
	 */
	static class GroupViewHolder {
		private ImageView image = null;
		private ImageView badge = null;
		private TextView title = null;
		private TextView priceText = null;
		private TextView listPriceText = null;
		private TextView purchaseCountText = null;
	}
}
