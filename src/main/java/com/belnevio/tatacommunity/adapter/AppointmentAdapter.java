/*
 * Renders service appointment orders as list rows, backed by a list that only addItems and
 * clearItems change, and both of them refresh the view. getView reuses a recycled row when one is
 * given and fills in the text fields and two images from the order. It then sets up the payment
 * block from the pay status code: the block is hidden for -1 and 0, and otherwise shows an online
 * or offline icon with a status text. Any field left unset here would keep the value it had for
 * the row's previous order.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageUtils2;
import unnamed.ServiceOrder;
import unnamed.ViewFinder;

/**
 * 服务预约Adapter
 */
public class AppointmentAdapter extends android.widget.BaseAdapter {
	/**
	 * Starts empty; rows are appended by addItems and removed only all at once by clearItems.
	 */
	private List<ServiceOrder> items;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader; // 异步加载图片

	public AppointmentAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = new ArrayList<ServiceOrder>();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {

		final ServiceOrder item = items.get(position);
		// item外层布局
		if (view == null) {
			// Inflated only when no recycled row is given; a reused row keeps the visibility,
			// drawables and text from its previous order, so every field below is set again.
			view = inflater.inflate(
					R.layout.activity_im_appointment_details_item_all, null);
		}
		// 标题的logo
		ImageView logoType = (ImageView) ViewFinder.findView(view,
				R.id.iv_im_details_title_pic);
		// 标题的内容
		TextView title = (TextView) ViewFinder.findView(view, R.id.tv_im_details_title);
		// 标题右侧预约状态
		TextView state = (TextView) ViewFinder
				.findView(view, R.id.tv_im_details_item_state);
		// 服务方的logo
		ImageView serviceLogo = (ImageView) ViewFinder.findView(view,
				R.id.iv_im_details_item_pic);
		// 服务方名称
		TextView companyName = (TextView) ViewFinder.findView(view,
				R.id.tv_im_details_item_company);
		// 服务方服务的价格
		TextView price = (TextView) ViewFinder.findView(view,
				R.id.tv_im_details_item_price);
		// 服务标题
		TextView serviceTitle = (TextView) ViewFinder.findView(view,
				R.id.tv_im_details_item_title);
		// 服务副标题
		TextView serviceSubTitle = (TextView) ViewFinder.findView(view,
				R.id.tv_im_details_item_subtitle);
		// 购买数量
		TextView buyCount = (TextView) ViewFinder.findView(view,
				R.id.tv_im_details_item_counts);
		// 对应item右上方的list time
		TextView listTime = (TextView) ViewFinder.findView(view,
				R.id.tv_im_details_list_time);
		// 支付block
		RelativeLayout tvIMDetailItemPay = (RelativeLayout) ViewFinder.findView(view,
				R.id.tv_im_detail_item_pay);
		// (线上/线下)支付
		TextView payOnlineAndOffline = (TextView) ViewFinder.findView(view,
				R.id.tv_im_detail_item_pay_des);
		// 支付金额
		TextView payMoney = (TextView) ViewFinder.findView(view,
				R.id.tv_im_details_item_pay_money);
		// 支付状态
		TextView payState = (TextView) ViewFinder.findView(view,
				R.id.tv_im_details_item_pay_status);

		// Visibility is restored first, because a recycled row may have had the block hidden by a
		// -1 or 0 status.
		tvIMDetailItemPay.setVisibility(View.VISIBLE);
		// 各部分赋值
		title.setText(item.getTempletName());
		state.setText(item.getOrderStatusMean());
		companyName.setText(item.getServiceItemUnit());
		price.setText(item.getServiceItemPrice());
		serviceTitle.setText(item.getServiceItemName());
		serviceSubTitle.setText(item.getServiceItemDes());
		listTime.setText(item.getBookTime());
		// The count gets a leading x, so 2 shows as "x2".
		buyCount.setText("x" + item.getGoodsCount());
		// 标题的logo
		ImageUtils2.displayImage2(logoType, item.getTempletPicture(), true, true);
		// 服务方的icon
		ImageUtils2.displayImageWithStub(serviceLogo,
				item.getServiceItemPicture(), R.drawable.loadimg, true, true);

		payOnlineAndOffline.setText(item.getPayStatusDes() + ": ");
		// The amount is treated as hundredths and divided by 100 as a double, so 1250 shows as
		// "12.5元" and 1200 as "12.0元".
		payMoney.setText(Double.valueOf(item.getPayMoney()) / 100 + "元");

		// 线下支付图标
		Drawable offlineDrawable = context.getResources().getDrawable(
				R.drawable.all_type_icon_offline_pay);
		// setCompoundDrawables draws nothing unless bounds are set, so each icon is sized to its
		// own minimum width and height.
		offlineDrawable.setBounds(0, 0, offlineDrawable.getMinimumWidth(),
				offlineDrawable.getMinimumHeight());
		// 线上支付图标
		Drawable onlineDrawable = context.getResources().getDrawable(
				R.drawable.all_type_icon_online_pay);
		onlineDrawable.setBounds(0, 0, onlineDrawable.getMinimumWidth(),
				onlineDrawable.getMinimumHeight());
		
		// 按支付状态设置支付图标和状态文字
		switch (item.getPayStatusCode()) {
		case "-1":
		case "0":
			// For -1 and 0 the whole payment block is hidden, so its icon and amount are not
			// shown.
			tvIMDetailItemPay.setVisibility(View.GONE);
			payState.setText("");
			break;
		// Code 3 shows the online icon with the paid text.
		case "3":
			payState.setText("已支付");
			payOnlineAndOffline.setCompoundDrawables(onlineDrawable, null, null,
					null);
			break;
		// Code 1 shows the offline icon with no status text.
		case "1":
			payState.setText("");
			payOnlineAndOffline.setCompoundDrawables(offlineDrawable, null,
					null, null);
			break;
		// Code 2 shows the online icon with the pending text.
		case "2":
			payState.setText("待支付");
			payOnlineAndOffline.setCompoundDrawables(onlineDrawable, null, null,
					null);
			break;
		// For unknown codes the text and icon are cleared, and the block stays visible.
		default:
			payState.setText("");
			payOnlineAndOffline.setCompoundDrawables(null, null, null, null);
		}
		return view;
	}

	/**
	 * Appends to the current rows rather than replacing them, so a reload needs clearItems first.
	 */
	public void addItems(List<ServiceOrder> item) {
		this.items.addAll(item);
		notifyDataSetChanged();
	}

	public void clearItems() {
		this.items.clear();
		notifyDataSetChanged();
	}
}
