/*
 * Renders each goods order as a list row with its time, item count, formatted amount, send and pay
 * status labels mapped from string codes, and up to three thumbnail previews. Tapping a row opens
 * the order detail screen. Rows are recycled through a ViewHolder kept in the view tag, so every
 * visible field is reset on each getView call, not only when the row is first inflated. Thumbnails
 * go through loadPicture, which tags each ImageView with its URL so that a late result for a
 * recycled row is dropped. The setters replace the orders and type without notifying the list, so
 * the caller must trigger the refresh.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.MyGoodsOrderDetailActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.ImageLoader2;
import unnamed.OrderInfo;
import unnamed.OrderWithPics;
import unnamed.PicItem;

/**
 * 物品订单列表项数据适配器
 */
public class MyGoodsOrdersListAdapter extends android.widget.BaseAdapter {

	private Context context;
	/**
	 * Replaced by the list from the constructor or setOrders; getCount and getView read it
	 * directly, so it must be non-null.
	 */
	private List<OrderWithPics> orders = new ArrayList<OrderWithPics>();
	
	/**
	 * Forwarded as the "type" extra to the detail screen; the click listener reads this field when
	 * the row is clicked, so a later setType call affects rows already on screen.
	 */
	private int type;
	/**
	 * One loader shared by every row's thumbnails.
	 */
	ImageLoader2 imageLoader = new ImageLoader2();
	
	// 构造方法
	public MyGoodsOrdersListAdapter(Context context,List<OrderWithPics> orders,int type) {
		this.context = context;
		this.orders=orders;
		this.type=type;
	}

	public void setOrders(List<OrderWithPics> orders) {
		this.orders = orders;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The order info is read without a null check below, so each entry must carry non-null sub
		// data.
		final OrderWithPics orderWithPics = orders.get(position);
		final OrderInfo info = orderWithPics.getSubData();
		List<PicItem> subList=orderWithPics.getSubList();
		ViewHolder holder;
		// 创建视图
		if (convertView == null) {
			// 获取组件
			holder = new ViewHolder();
			// Passing the parent with attach set to false gives the row its layout params without
			// adding it to the parent twice.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_my_goods_orders, parent, false);

			holder.orderTimeView = (TextView) convertView.findViewById(R.id.tv_orderTime);
			holder.goodsAmountView = (TextView) convertView.findViewById(R.id.tv_goodsAmount);
			holder.goodsCountView = (TextView) convertView.findViewById(R.id.tv_goodsCount);
			holder.payStateView = (TextView) convertView.findViewById(R.id.tv_payState);
			holder.dealStateView = (TextView) convertView.findViewById(R.id.tv_dealState);
			holder.rlGoods1 = (RelativeLayout) convertView.findViewById(R.id.rl_my_goods1);
			holder.rlGoods2 = (RelativeLayout) convertView.findViewById(R.id.rl_my_goods2);
			holder.rlGoods3 = (RelativeLayout) convertView.findViewById(R.id.rl_my_goods3);
			holder.payTypeView = (TextView) convertView.findViewById(R.id.tv_paytype);
			holder.picsLayout = (LinearLayout) convertView.findViewById(R.id.ll_my_goods_pics);
			holder.picView1 = (ImageView) convertView.findViewById(R.id.iv_my_goods1);
			holder.picView2 = (ImageView) convertView.findViewById(R.id.iv_my_goods2);
			holder.picView3 = (ImageView) convertView.findViewById(R.id.iv_my_goods3);
			// 设置Tag
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every field is rewritten here because a recycled row still shows the previous order's
		// values.
		holder.orderTimeView.setText(info.orderTime);
		holder.goodsCountView.setText("共" + info.goodsCount + "件");
		holder.goodsAmountView.setText("￥"+ AppUtils.formatPrice(info.goodsAmount));
//		 发货状态
		String sendStateString = "";
		if ("1".equals(info.sendState)) {
			sendStateString = "未发货";
		} else if ("2".equals(info.sendState)) {
			sendStateString = "待发货";
		} else if ("3".equals(info.sendState)) {
			sendStateString = "已发货";
		} else if ("4".equals(info.sendState)) {
			sendStateString = "发货失败";
		} else if ("5".equals(info.sendState)) {
			sendStateString = "待退货";
		} else if ("6".equals(info.sendState)) {
			sendStateString = "已退货";
		} else{
			sendStateString = "服務器返回值不對";
		}
		holder.dealStateView.setText(sendStateString);
		// Only pay type "3" shows the pay type label; INVISIBLE rather than GONE keeps its space
		// so the row does not shift.
		if("3".equals(info.payType))
		{
			holder.payTypeView.setVisibility(View.VISIBLE);
		}else
		{
			holder.payTypeView.setVisibility(View.INVISIBLE);
		}
//		付款是否
		String payStateString = "";
		if ("1".equals(info.payState)) {
			payStateString = "待支付";
		} else if ("2".equals(info.payState)) {
			payStateString = "已支付";
		} else if ("3".equals(info.payState)) {
			payStateString = "待退款";
		} else if ("4".equals(info.payState)) {
			payStateString = "已退款";
		}else{
			payStateString = "服务器返回值不对";
		}
		holder.payStateView.setText(payStateString);
		// A null picture list counts as zero pictures and hides all three slots.
		int picCount=0;
		if (subList!=null) {
			picCount=subList.size();
		}
		// Three or more pictures show all three slots; for example 5 pictures shows three, and the
		// loop below loads only indexes 0 to 2, since 3 and 4 match no branch.
		if(picCount>0)//物品信息
		{
			if(picCount==1)
			{
				holder.rlGoods1.setVisibility(View.VISIBLE);
				holder.rlGoods2.setVisibility(View.INVISIBLE);
				holder.rlGoods3.setVisibility(View.INVISIBLE);
			}else if(picCount==2)
			{
				holder.rlGoods1.setVisibility(View.VISIBLE);
				holder.rlGoods2.setVisibility(View.VISIBLE);
				holder.rlGoods3.setVisibility(View.INVISIBLE);
			}else
			{
				holder.rlGoods1.setVisibility(View.VISIBLE);
				holder.rlGoods2.setVisibility(View.VISIBLE);
				holder.rlGoods3.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			holder.rlGoods1.setVisibility(View.INVISIBLE);
			holder.rlGoods2.setVisibility(View.INVISIBLE);
			holder.rlGoods3.setVisibility(View.INVISIBLE);
		}
		String previewUrl;
		for (int i = 0; i < picCount; i++) {
			previewUrl=subList.get(i).picSmallUrl;
			if (i==0) {
				loadPicture(holder.picView1, previewUrl);
			} else if (i==1) {
				loadPicture(holder.picView2, previewUrl);
			} else if (i==2) {
				loadPicture(holder.picView3, previewUrl);
			} 
		}
		
		// The listener is set again on each bind so a recycled row opens the order it now shows,
		// not the one it was inflated for.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();   // 声明意图
				// The order id travels under the "numberinfo" key, which the detail screen has to
				// read.
				intent.putExtra("numberinfo", info.orderId);
				intent.putExtra("type", type);
				intent.putExtra("payType", info.payType);
				intent.setClass(context, MyGoodsOrderDetailActivity.class);
				context.startActivity(intent);       // 启动物品订单信息
			}
		});
		return convertView;
	}

	// ViewHolder
	class ViewHolder {
		TextView orderTimeView;
		TextView goodsCountView;
		TextView goodsAmountView;
		TextView payStateView;
		TextView dealStateView;
		RelativeLayout rlGoods1;
		RelativeLayout rlGoods2;
		RelativeLayout rlGoods3;
		LinearLayout picsLayout;
		TextView payTypeView;
		ImageView picView1,picView2,picView3;
	}
	/**
	 * 在指定的ImageView上异步加载指定url的图片，并设置为其背景。
	 * 
	 * @param imageView
	 *            目标ImageView对象
	 * @param url
	 *            图片的url地址
	 */
	public void loadPicture(final ImageView imageView, final String url) {
		// The tag records which URL this view currently wants; the load callback checks it.
		imageView.setTag(url);
		// Clearing first stops a recycled view from showing the previous picture while the new one
		// loads.
		imageView.setBackgroundDrawable(null);
		// 异步加载图片，已缓存的图片直接返回。
		Drawable cachedImage = imageLoader.loadImageByUrl(url,
				new ImageLoader2.ImageLoadListener() {

					@Override
					public void onImageLoaded(Drawable imageDrawable,
							String imageUrl) {
						Object tag = imageView.getTag();
						// The null-aware comparison drops results for a URL this view no longer
						// shows; for example, a row recycled from URL A to URL B ignores A's late
						// callback.
						if (url == null ? tag != null : !url.equals(tag)) {
							return;
						}
						if (imageDrawable != null) {
							imageView.setBackgroundDrawable(imageDrawable);
						} else {
							imageView.setBackgroundDrawable(null);
						}
					}
				});
		// A non-null return means the image was already cached, so it is shown at once without
		// waiting for the callback.
		if (cachedImage != null) {
			imageView.setBackgroundDrawable(cachedImage);
		}
	}

}
