/*
 * Shows a vertical stack of ServiceItem rows inflated from serve_info_item, each with a pay
 * section that opens and closes under its header. setDataList stores the list, reads the screen
 * metrics that hideFooter uses for measuring, and rebuilds every row. setHandler and
 * setServiceName must be called before the book button is tapped. A header tap first toggles every
 * other expanded row through collapseOthers and then toggles the tapped one with a
 * BottomMarginAnimation; each item's isExpand flips when its animation ends.
 */
package com.belnevio.easemob.chat.widget.photoview;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.easemob.chat.R;

import java.util.List;

import unnamed.BottomMarginAnimation;
import unnamed.ImagePathUtils;
import unnamed.ServiceItem;
import unnamed.ViewFinder2;

public class IMServiceItemView extends LinearLayout {

	private static final String TAG = IMServiceItemView.class.getSimpleName();

	/**
	 * Stays null until setDataList is called, and populateItems does nothing while it is null.
	 */
	private List<ServiceItem> serviceItems = null ;

	private int screenWidth = 0;

	private float density = 0;

	private Handler handler ;

	private String serviceName ;

	private Context context ;

	public IMServiceItemView(Context context) {
		super(context);

		this.context = context ;
	}

	public IMServiceItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context ;
	}

	public void setHandler(Handler handler) {
		this.handler = handler ;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName ;
	}

	/**
	 * Must run before populateItems, because hideFooter measures at screenWidth - 10 * density,
	 * and with both values still 0 that width is 0.
	 */
	private void getSystemInfo() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		density = dm.density;

	}

	public void setDataList(List<ServiceItem> serviceItems) {
		this.serviceItems = serviceItems ;
		getSystemInfo();
		populateItems();
	}

	public void populateItems(){
		if(serviceItems != null){

			// Clearing and then re-adding in list order keeps child i matched to
			// serviceItems.get(i), which collapseOthers relies on through getChildAt.
			this.removeAllViews() ;

			setOrientation(LinearLayout.VERTICAL);

			for (int i = 0; i < serviceItems.size() ; i++){
				final ServiceItem serviceItem =  serviceItems.get(i);

				LayoutInflater inflater = LayoutInflater.from(context) ;
				View convertView = inflater.inflate(R.layout.serve_info_item, null) ;

				final ImageView iconIv = ViewFinder2.findCachedView(convertView,
						R.id.guide_type_item_icon);
				final TextView priceNameTv = ViewFinder2.findCachedView(convertView,
						R.id.guide_type_item_pricename);
				final TextView unitTv = ViewFinder2.findCachedView(convertView,
						R.id.guide_type_item_unit);

				final LinearLayout payLayout = ViewFinder2.findCachedView(convertView,
						R.id.guide_type_item_pay_layout);

				final ImageView nextIntentIv = ViewFinder2.findCachedView(convertView,
						R.id.guide_type_item_nexticon);

				RelativeLayout upLayout = ViewFinder2.findCachedView(convertView,
						R.id.guide_type_item_up_layout);

				View lineView = ViewFinder2.findCachedView(convertView,
						R.id.guide_type_item_line);

				TextView serviceInfoTv = ViewFinder2.findCachedView(convertView,
						R.id.guide_type_item_serviceinfo);

				TextView imbtnTv = ViewFinder2.findCachedView(convertView,
						R.id.guide_type_item_imbtn);

				if (serviceItem.serviceDesUrl == null
						|| serviceItem.serviceDesUrl.equals("")) {
					serviceInfoTv.setVisibility(View.INVISIBLE);
				} else {
					serviceInfoTv.setVisibility(View.VISIBLE);
				}

				// Collapsed items go through hideFooter, which also sets a negative bottom margin;
				// expanded items are only made visible and keep their margin from the layout.
				if(!serviceItem.isExpand){
					this.hideFooter(payLayout);
				} else {
					payLayout.setVisibility(View.VISIBLE);
				}

				priceNameTv.setText(serviceItem.serviceItemName);

				unitTv.setText(Html.fromHtml("<font color=#ff7043>" + serviceItem.serviceItemPrice + "</font>"
						+ serviceItem.serviceItemUnit));

				ImagePathUtils.displayImage(context, iconIv, serviceItem.serviceItemPicture);

				serviceInfoTv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setAction("com.belnevio.tatacommunity.servicedetail");// 设置Action
						intent.setDataAndType(Uri.parse("pas:asdwd"),
								"vnd.android.cursor.item/pas");// 设置数据类型
						intent.addCategory("android.intent.category.DEFAULT");
						intent.putExtra("url", serviceItem.serviceDesUrl);
						context.startActivity(intent);
					}
				});

				imbtnTv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = 1;

						Bundle bundle = new Bundle();
						bundle.putParcelable("bookServicesItem", serviceItem);
						bundle.putString("serviceName", serviceName);
						msg.setData(bundle);

						// The handler is used without a null check, so setHandler must have been
						// called before this tap.
						handler.sendMessage(msg);
					}
				});

				final int position = i ;
				upLayout.setOnClickListener(new OnClickListener() {

					@TargetApi(11)
					@Override
					public void onClick(View v) {

						// Other rows are toggled first so that only the tapped row is left open.
						// If the tapped row was already the open one, it closes and no row stays
						// open.
						collapseOthers(position) ;

						animateToggle(payLayout, nextIntentIv, serviceItem);
					}
				});

				this.addView(convertView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			}
		}
	}

	private void collapseOthers(int position){

		for(int i = 0; i < serviceItems.size(); i++){
			final ServiceItem serviceItem = serviceItems.get(i);

			// Toggling an expanded row closes it, because its isExpand is still true at this
			// point.
			if(serviceItem.isExpand && i != position){
				View convertView = getChildAt(i);

				final LinearLayout payLayout = ViewFinder2.findCachedView(convertView,
						R.id.guide_type_item_pay_layout);

				final ImageView nextIntentIv = ViewFinder2.findCachedView(convertView,
						R.id.guide_type_item_nexticon);

				animateToggle(payLayout, nextIntentIv, serviceItems.get(i));

			}
		}
	}

	@TargetApi(11)
	private void animateToggle(final View view, final View imageView, final ServiceItem serviceItem){

		BottomMarginAnimation animation = new BottomMarginAnimation(view);

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (serviceItem.isExpand) {
					serviceItem.isExpand = false;
				} else {
					serviceItem.isExpand = true;
				}

				serviceItem.isAnimation = false;

			}
		});

		// Set before the animation starts and cleared in onAnimationEnd together with the isExpand
		// flip, so isExpand keeps the old state until the section stops moving.
		serviceItem.isAnimation = true;

		// The arrow turns from 0 to 90 degrees when a collapsed item opens and from 90 back to 0
		// when it closes, over 200 ms. An ObjectAnimator on rotation needs API 11, which the
		// TargetApi annotation marks.
		if (!serviceItem.isExpand) {
			ObjectAnimator.ofFloat(imageView, "rotation", 0, 90)
					.setDuration(200).start();
		} else {
			ObjectAnimator.ofFloat(imageView, "rotation", 90, 0)
					.setDuration(200).start();
		}

		view.startAnimation(animation);

	}

	private void hideFooter(View v) {
		// An exact width with an unspecified height gives the section's full natural height. For
		// example, 720 px at density 2 is measured at 700 px wide.
		v.measure(
				MeasureSpec.makeMeasureSpec((int) (screenWidth - 10 * density),
						MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
		// Inside this class LayoutParams means LinearLayout.LayoutParams, so the view's parent
		// must be a LinearLayout or the cast throws ClassCastException.
		LayoutParams params = (LayoutParams) v.getLayoutParams();

		params.bottomMargin = -v.getMeasuredHeight();

		Log.v(TAG, "-footer.getMeasuredHeight()----------->" + -v.getMeasuredHeight());

		v.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptHoverEvent(MotionEvent event) {
		// Hover events are never intercepted here and pass on to the child rows.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This layout never consumes touches itself, while the click listeners on the child rows
		// still get their taps.
		return false;
	}
}
