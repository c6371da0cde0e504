/*
 * Lists collected coupons using the same row layout as the group-buy collection, and reuses rows
 * through a view holder stored in each row's tag. Each row shows the coupon logo and an HTML title
 * line, with the bracketed title in black and the description in grey. The expiration date is set
 * in a fixed colour and size, and the other two text views are hidden. Coupons are added one at a
 * time and cleared all at once, and each change refreshes the view.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CouponCollectionData;
import unnamed.ImageUtils2;

public class CollectionForCouponsAdapter extends android.widget.BaseAdapter {
	private List<CouponCollectionData> coupons;
	private LayoutInflater inflater;
	private Context context;

	public CollectionForCouponsAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		coupons = new ArrayList<CouponCollectionData>();
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	public CouponCollectionData getCoupon(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return getCoupon(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		CouponViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.collection_for_group_item, null);
			// Children are looked up once when a row is first inflated and kept in the tag;
			// recycled rows read the holder back instead.
			holder = new CouponViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.iv_show);
			holder.badge = (ImageView) view.findViewById(R.id.mianyuyue);
			holder.title = (TextView) view.findViewById(R.id.tv_top);
			holder.expiration = (TextView) view.findViewById(R.id.tv_sj);
			holder.expireText = (TextView) view.findViewById(R.id.tv_gq);
			holder.remarkText = (TextView) view.findViewById(R.id.tv_yg);

			view.setTag(holder);
		} else {
			holder = (CouponViewHolder) view.getTag();
		}

		// A null URL fetches nothing: it cancels a load still pending for the row's previous
		// coupon and clears the image.
		ImageUtils2.displayImage2(holder.image,
				coupons.get(position).getLogoImgUrl(), true, true);

		// With title A and description B, the line reads [A] in black followed by B in grey.
		holder.title.setText(Html.fromHtml("<font color=black>"
				+ "[" + coupons.get(position).getTitle() + "]" + "</font><font color=#909090>"
				+ coupons.get(position).getDescription() + "</font>"));

		// The colour and size are set on every bind, not only at inflation; setTextSize(16) is in
		// scaled pixels.
		holder.expiration.setTextColor(Color.parseColor("#00B7D4"));
		holder.expiration.setTextSize(16);
		// The date is shown after a fixed "截止至" prefix.
		holder.expiration.setText("截止至" + coupons.get(position).getExpirationDate());
		// INVISIBLE keeps the space of these shared-layout views, unlike GONE.
		holder.expireText.setVisibility(View.INVISIBLE);
		holder.remarkText.setVisibility(View.INVISIBLE);

		return view;
	}

	/**
	 * Refreshes after each single add, so adding n coupons triggers n refreshes.
	 */
	public void addCoupon(CouponCollectionData coupon) {
		this.coupons.add(coupon);
		notifyDataSetChanged();
	}

	public void clearCoupons() {
		this.coupons.clear();
		notifyDataSetChanged();
	}

	/**
	 * Holds the looked-up children of one row.
	 */
	static class CouponViewHolder {
		private ImageView image = null;
		private ImageView badge = null;
		private TextView title = null;
		private TextView expiration = null;
		private TextView expireText = null;
		private TextView remarkText = null;
	}
}
