/*
 * Lists mall goods with a picture, title, subtitle, current price and, when it differs, a
 * struck-through original price. Goods are added one at a time or cleared, and each change
 * refreshes the list. The adapter talks back to its owner only through the Handler given to the
 * constructor. The add-cart button sends a message carrying the tapped goods, and the first
 * non-zero measured row height is reported in a separate message.
 */
package com.belnevio.tatacommunity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.GoodsSubData;
import unnamed.ImageUtils2;

/**
 * 商城商品列表data adapter
 * 
 */
public class DisAdapter extends android.widget.BaseAdapter {

	static class ProductViewHolder {
		private ImageView pictureView = null;
		private ImageView flagView = null;
		private TextView titleView = null;
		private TextView subtitleView = null;
		private TextView priceView = null;
		private TextView priceDeleteView = null;
		private Button addCartButton = null;
	}

	private Context context = null;
	/**
	 * Zero until a row measures with a non-zero height; after that no further height message is
	 * sent.
	 */
	private int measuredHeight;
	private LayoutInflater inflater = null;

	private List<GoodsSubData> goods = null;
	/**
	 * Receives both the cart and the height messages; every add-cart click and the first getView
	 * use it, so it must not be null.
	 */
	private Handler handler;

	public DisAdapter(Context context, Handler handler) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.goods = new ArrayList<GoodsSubData>();
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return this.goods.size();
	}

	public GoodsSubData getGoodsAt(int position) {
		return this.goods.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getGoodsAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ProductViewHolder viewHolder;

		if (convertView == null) {
			view = this.inflater
					.inflate(R.layout.mall_shop_products_list_item_view, null);
			viewHolder = new ProductViewHolder();
			viewHolder.pictureView = (ImageView) view
					.findViewById(R.id.product_picture_1);
			viewHolder.flagView = (ImageView) view
					.findViewById(R.id.mall_prod_flag);
			viewHolder.titleView = (TextView) view
					.findViewById(R.id.product_title);
			viewHolder.subtitleView = (TextView) view
					.findViewById(R.id.product_subtitle);
			viewHolder.priceView = (TextView) view.findViewById(R.id.price_1);
			viewHolder.priceDeleteView = (TextView) view
					.findViewById(R.id.price_delete_1);
			viewHolder.addCartButton = (Button) view
					.findViewById(R.id.addcart_imageview_1);

			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ProductViewHolder) view.getTag();
		}

		viewHolder.titleView.setText(this.goods.get(position).getGoodsTitle());
		viewHolder.subtitleView.setText(this.goods.get(position).getSubTitle());
		viewHolder.priceView.setText(AppUtils.formatPrice(this.goods.get(
				position).getNowPrice()));

		// Equal current and original prices hide the struck price; INVISIBLE keeps its space so
		// the rows line up. The prices are compared with equals on the getters' values.
		if (this.goods.get(position).getNowPrice()
				.equals(this.goods.get(position).getPrice())) {
			viewHolder.priceDeleteView.setVisibility(View.INVISIBLE);
		} else {
			// The original price is formatted and followed by a grey yuan sign from an HTML span,
			// then struck through by adding the flag to the existing paint flags.
			viewHolder.priceDeleteView.setText(TextUtils.concat(AppUtils.formatPrice(this.goods
					.get(position).getPrice()),
					Html.fromHtml("<font color=#A8A8A8>元</font>")));
			viewHolder.priceDeleteView.setPaintFlags(viewHolder.priceDeleteView.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			// Shown again explicitly because a recycled row may have hidden it.
			viewHolder.priceDeleteView.setVisibility(View.VISIBLE);
		}

		// A null or blank picture URL shows the bundled placeholder bitmap; otherwise the image
		// loader shows the URL, using the same placeholder as its stub.
		if (this.goods.get(position).getGoodsSmallPic() == null
				|| TextUtils.isEmpty(this.goods.get(position)
						.getGoodsSmallPic().trim())) {
			BitmapFactory bitmapFactory = new BitmapFactory();
			Bitmap bitmap = bitmapFactory.decodeResource(context.getResources(),
					R.drawable.loadimg);
			viewHolder.pictureView.setImageBitmap(bitmap);
		} else {
			
			ImageUtils2.displayImageWithStub(viewHolder.pictureView,
					this.goods.get(position)
							.getGoodsSmallPic(), R.drawable.loadimg, true,true);

		}
		// A new listener is set on each bind, capturing this call's position, so a recycled button
		// sends the goods now shown.
		viewHolder.addCartButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cart message carries the goods under key "Goods" as a Serializable, so the
				// cast requires GoodsSubData to be Serializable.
				Message msg = handler.obtainMessage();
				msg.what = 4660;
				Bundle b = new Bundle();
				b.putSerializable("Goods", (Serializable) goods.get(position));
				msg.setData(b);
				handler.sendMessage(msg);
			}
		});
		// Measuring with 0 for both specs (UNSPECIFIED mode, size 0) gives the row's natural
		// height.
		view.measure(0, 0);
		Log.v("TAG", "convertView.getHeight----------->"
				+ view.getMeasuredHeight());
		// Only the first non-zero measurement is reported, as a message with what 0 and arg1 set
		// to the height in pixels. If the measured height is 0, the field stays 0 and the next row
		// reports again.
		if (measuredHeight == 0) {
			this.measuredHeight = view.getMeasuredHeight();
			Message m = new Message();
			m.what = 0;
			m.arg1 = view.getMeasuredHeight();
			handler.sendMessage(m);
		}
		return view;
	}

	/**
	 * Appends one item and refreshes at once; adding many items in a loop triggers one refresh
	 * each.
	 */
	public void addGoods(GoodsSubData goodsSubData) {
		this.goods.add(goodsSubData);
		notifyDataSetChanged();
	}

	public void clearGoods() {
		goods.clear();
		notifyDataSetChanged();
	}

}
