/*
 * Binds ServiceItem rows (icon, name, coloured price with unit), each with a collapsible pay
 * section under a tappable header, from a list the constructor keeps by reference without copying.
 * A header tap starts an ExpandCollapseAnimation and an arrow rotation, flips the item's isExpand
 * when the animation ends, and calls notifyDataSetChanged so every visible row is bound again.
 * getView then reads each item's isExpand and isAnimation flags to decide whether to hide or
 * animate that row's section. The book button posts a message to the supplied Handler, and the
 * info text starts an activity through an implicit Intent.
 */
package com.belnevio.easemob.chat.adapter;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.easemob.chat.R;

import java.util.List;

import unnamed.ExpandCollapseAnimation;
import unnamed.ImagePathUtils;
import unnamed.ServiceItem;
import unnamed.ViewFinder2;

public class ServerTypeAdapter extends BaseAdapter {

	private static final String TAG = ServerTypeAdapter.class.getSimpleName();
	private LayoutInflater inflater;

	/**
	 * screenWidth and density are read once in the constructor and give the width used to measure
	 * a collapsed pay section.
	 */
	private int screenWidth = 0;

	private float density = 0;

	private Handler handler;

	private String serviceName;

	private Context context;

	private List<ServiceItem> serviceItems;

	public ServerTypeAdapter(Context context, List<ServiceItem> serviceItems, Handler handler,
			String serviceName) {
		this.context = context;
		this.serviceItems = serviceItems;
		this.handler = handler;
		this.serviceName = serviceName;
		inflater = LayoutInflater.from(context);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		density = dm.density;
	}

	@Override
	public Object getItem(int position) {
		return getServiceItem(position);
	}

	@Override
	public int getCount() {

		return serviceItems.size();
	}

	public ServiceItem getServiceItem(int i) {
		return serviceItems.get(i);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(16)
	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		final ServiceItem serviceItem = serviceItems.get(position);

		// Because rows are recycled, every listener below is set again on each bind. Each new
		// listener captures this call's serviceItem and position and replaces those of the item
		// the view showed before.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.serve_info_item, null);
		}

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

		// INVISIBLE rather than GONE keeps the space of the info text, so rows without a
		// description URL keep the same layout as rows with one.
		if (serviceItem.serviceDesUrl == null
				|| serviceItem.serviceDesUrl.equals("")) {
			serviceInfoTv.setVisibility(View.INVISIBLE);
		} else {
			serviceInfoTv.setVisibility(View.VISIBLE);
		}

		serviceInfoTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The Intent is matched by its action, the pas data type and the DEFAULT category,
				// and the description URL travels in the url extra. If no activity matches,
				// startActivity throws ActivityNotFoundException.
				Intent intent = new Intent();
				intent.setAction("com.belnevio.tatacommunity.servicedetail");// 设置Action
				intent.setDataAndType(Uri.parse("pas:asdwd"),
						"vnd.android.cursor.item/pas");// 设置数据类型
				intent.addCategory("android.intent.category.DEFAULT");
				intent.putExtra("url", serviceItem.serviceDesUrl);
				context.startActivity(intent);
			}
		});

		imbtnTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The handler receives what == 1, with the tapped ServiceItem under
				// bookServicesItem and the adapter's serviceName under serviceName.
				Message msg = new Message();
				msg.what = 1;

				Bundle bundle = new Bundle();
				bundle.putParcelable("bookServicesItem", serviceItem);
				bundle.putString("serviceName", serviceName);
				msg.setData(bundle);

				handler.sendMessage(msg);
			}
		});

		upLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.v(TAG, "parent.height---->" + parent.getHeight());

				// The direction flag passed to the animation. shouldAnimateChange returns false
				// only when this item is collapsed while another item is expanded.
				final boolean isChange = shouldAnimateChange(
						serviceItem.isExpand, position);

				Log.v(TAG, "isChange---->" + isChange);

				ExpandCollapseAnimation animation = new ExpandCollapseAnimation(
						payLayout, parent, parent.getHeight(), isChange);

				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// isExpand is flipped only when the animation ends, so while the section
						// moves the flag still holds the state from before the tap.
						if (serviceItem.isExpand) {
							serviceItem.isExpand = false;
						} else {
							serviceItem.isExpand = true;
						}

						serviceItem.isAnimation = false;

					}
				});

				// Set before notifyDataSetChanged below, so the re-bind that follows sees this row
				// as animating. That makes it skip the measure-and-hide step and lets the other
				// expanded rows see otherAnimating.
				serviceItem.isAnimation = true;

				// The arrow turns from 0 to 90 degrees when a collapsed item opens and from 90
				// back to 0 when it closes, over 200 ms.
				if (!serviceItem.isExpand) {
					ObjectAnimator.ofFloat(nextIntentIv, "rotation", 0, 90)
							.setDuration(200).start();
				} else {
					ObjectAnimator.ofFloat(nextIntentIv, "rotation", 90, 0)
							.setDuration(200).start();
				}

				payLayout.startAnimation(animation);

				// Re-binding every visible row lets rows other than the tapped one run the closing
				// block in getView.
				ServerTypeAdapter.this.notifyDataSetChanged();
			}
		});

		priceNameTv.setText(serviceItem.serviceItemName);

		// Only the price is coloured. With price 30 and unit /h, the text shows 30 in #ff7043
		// followed by /h in the default colour.
		unitTv.setText(Html.fromHtml("<font color=#ff7043>"
				+ serviceItem.serviceItemPrice + "</font>"
				+ serviceItem.serviceItemUnit));

		ImagePathUtils.displayImage(context, iconIv,
				serviceItem.serviceItemPicture);

		// A collapsed section is hidden by a negative bottom margin equal to its height, measured
		// at screenWidth - 10 * density. For example, 1080 px at density 3 gives a width of 1050
		// px. The tag marks the view as measured, so later binds of the same view skip this step
		// unless the section is still showing from an item bound earlier.
		if (!serviceItem.isExpand) {
			if (payLayout.getTag() == null
					|| (!serviceItem.isAnimation && payLayout.getVisibility() != View.GONE)) {
				payLayout.measure(
						View.MeasureSpec.makeMeasureSpec(
								(int) (screenWidth - 10 * density),
								View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) payLayout
						.getLayoutParams();
				params.bottomMargin = -payLayout.getMeasuredHeight();
				Log.v(TAG,
						"-footer.getMeasuredHeight()----------->"
								+ -payLayout.getMeasuredHeight());
				payLayout.setVisibility(View.GONE);

				payLayout.setTag(params.bottomMargin);
				nextIntentIv.setRotation(0);
			}
		}

		if (serviceItem.isExpand) {
			lineView.setVisibility(View.VISIBLE);
		} else {
			lineView.setVisibility(View.GONE);
		}

		// Rows that are expanded and not already animating get an ExpandCollapseAnimation with
		// false on bind when their section is not showing, or when another row's tap is animating
		// (so only one row stays open).
		boolean otherAnimating = false;
		for (ServiceItem item : serviceItems) {
			// The current item is excluded by reference, not by equals.
			otherAnimating |= item != serviceItem && item.isAnimation;
		}
		if (serviceItem.isExpand && !serviceItem.isAnimation
				&& (payLayout.getVisibility() != View.VISIBLE || otherAnimating)) {
			ExpandCollapseAnimation animation = new ExpandCollapseAnimation(
					payLayout, parent, parent.getHeight(), false);

			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					// Here isAnimation is set only once the animation actually starts, whereas the
					// tap handler sets it before starting.
					serviceItem.isAnimation = true;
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

			if (!serviceItem.isExpand) {
				ObjectAnimator.ofFloat(nextIntentIv, "rotation", 0, 90)
						.setDuration(200).start();
			} else {
				ObjectAnimator.ofFloat(nextIntentIv, "rotation", 90, 0)
						.setDuration(200).start();
			}

			payLayout.startAnimation(animation);
		}

		return convertView;
	}

	/**
	 * Returns false only for a collapsed item while some other item is expanded, and true in every
	 * other case. Example: with item 2 collapsed and item 0 expanded, isHaveExpand is true and the
	 * result is false; with nothing else expanded, the same item gives true.
	 */
	public boolean shouldAnimateChange(boolean isExpand, int position) {
		boolean isTure = false;

		// whether any item other than position is expanded
		boolean isHaveExpand = false;
		for (int i = 0; i < serviceItems.size(); i++) {
			if (i != position && serviceItems.get(i).isExpand) {
				Log.v(TAG, "i----->" + i);
				isHaveExpand = true;
				break;
			}
		}

		if (isExpand && isHaveExpand) {
			isTure = true;
		} else if (isExpand && !isHaveExpand) {
			isTure = true;
		} else if (!isExpand && isHaveExpand) {
			isTure = false;
		} else if (!isExpand && !isHaveExpand) {
			isTure = true;
		}

		return isTure;

	}

}
