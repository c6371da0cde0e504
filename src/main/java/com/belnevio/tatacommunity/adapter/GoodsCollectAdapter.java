/*
 * Lists saved goods using the shop's product row layout, with the cart button hidden. Each row
 * shows the title, subtitle and formatted current price. A struck-through original price appears
 * only when it differs from the current price. Rows whose small picture URL is blank get the
 * loadimg drawable decoded locally; the rest are loaded by ImageUtils2. replaceItems swaps in a
 * whole new list, and clear empties it.
 */
package com.belnevio.tatacommunity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.GoodsInfo;
import unnamed.ImageUtils2;

public class GoodsCollectAdapter extends android.widget.BaseAdapter {

	private List<GoodsInfo> items;
	private LayoutInflater inflater;
	/**
	 * Needed to get resources when decoding the default picture.
	 */
	private Context context;

	@Override
	public Object getItem(int position) {
		return getGoodsAt(position);
	}

	public GoodsCollectAdapter(Context context) {
		super();
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = new ArrayList<GoodsInfo>();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public GoodsInfo getGoodsAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GoodsItemHolder gh;

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.mall_shop_products_list_item_view, null);
			gh = new GoodsItemHolder();
			gh.picView = (ImageView) convertView
					.findViewById(R.id.product_picture_1);
			gh.flagView = (ImageView) convertView
					.findViewById(R.id.mall_prod_flag);
			gh.titleView = (TextView) convertView
					.findViewById(R.id.product_title);
			gh.subtitleView = (TextView) convertView
					.findViewById(R.id.product_subtitle);
			gh.priceView = (TextView) convertView.findViewById(R.id.price_1);
			gh.oldPriceView = (TextView) convertView
					.findViewById(R.id.price_delete_1);
			gh.cartButton = (Button) convertView
					.findViewById(R.id.addcart_imageview_1);
			convertView.setTag(gh);
		} else {
			gh = (GoodsItemHolder) convertView.getTag();
		}
		// Hidden on every bind because this shared product layout includes a cart button that this
		// list does not use.
		gh.cartButton.setVisibility(View.INVISIBLE);
		gh.titleView.setText(items.get(position).goodsTitle);
		gh.subtitleView.setText(items.get(position).subTitle);
		gh.priceView.setText(AppUtils.formatPrice(items.get(position)
				.nowPrice));

		// Calls equals on nowPrice, so each GoodsInfo needs a non-null nowPrice. INVISIBLE keeps
		// the space the old price takes, so the row layout does not shift.
		if (items.get(position).nowPrice
				.equals(items.get(position).price)) {
			gh.oldPriceView.setVisibility(View.INVISIBLE);
		} else {
			// TextUtils.concat keeps the grey color span on "元". The strike-through flag is OR-ed
			// into the paint flags and never removed, which does not matter because rows with
			// equal prices hide the view.
			gh.oldPriceView.setText(TextUtils.concat(AppUtils.formatPrice(items.get(position)
					.price),
					Html.fromHtml("<font color=#A8A8A8>" + "元" + "</font>")));
			gh.oldPriceView.setPaintFlags(gh.oldPriceView.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			gh.oldPriceView.setVisibility(View.VISIBLE);

		}

		// A null URL, or one that is empty after trimming, counts as having no picture.
		if (items.get(position).goodsSmallPic == null
				|| TextUtils.isEmpty(items.get(position).goodsSmallPic
						.trim())) {
			BitmapFactory bitmapFactory = new BitmapFactory();
			Bitmap defaultBitmap = bitmapFactory.decodeResource(
					context.getResources(), R.drawable.loadimg);
			gh.picView.setImageBitmap(defaultBitmap);
		} else {
			// Uses the same loadimg stub as the local fallback, so rows look alike while a remote
			// image loads.
			ImageUtils2.displayImageWithStub(gh.picView, items.get(position)
					.goodsSmallPic, R.drawable.loadimg, true, true);
		}
		return convertView;
	}

	public void replaceItems(List<GoodsInfo> data) {
		items.clear();
		// Clears before adding, so the rows mirror data exactly; data must be non-null or addAll
		// throws.
		items.addAll(data);
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	static class GoodsItemHolder {
		private ImageView picView = null;
		private ImageView flagView = null;
		private TextView titleView = null;
		private TextView subtitleView = null;
		private TextView priceView = null;
		private TextView oldPriceView = null;
		private Button cartButton = null;
	}

}
