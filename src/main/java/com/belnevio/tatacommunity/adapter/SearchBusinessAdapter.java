/*
 * Lists searched businesses with name, review and call counts, rating, distance, picture,
 * group-purchase and coupon icons, and a call button. The remove button reports its row position
 * through OnRemoveListener. The call button dials through AppUtils, raises the business's call
 * count in place and, when hosted by ConvenienceListActivity, adds the business to that activity's
 * selected list. The row's holder and the views' tags carry the current item, so clicks on
 * recycled rows act on the business shown at that moment.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.ConvenienceListActivity;
import com.belnevio.tatacommunity.utils.view.RoundImageView;

import java.util.List;

import unnamed.AppUtils;
import unnamed.BusinessListInfo.BusinessInfo;
import unnamed.ImageUtils2;
import unnamed.StringUtils2;

public class SearchBusinessAdapter extends BaseAdapter<BusinessInfo> {

	/**
	 * Null until setListener is called; remove taps are ignored meanwhile.
	 */
	private OnRemoveListener listener;

	public void setListener(OnRemoveListener listener) {
		this.listener = listener;
	}

	public SearchBusinessAdapter(Context c, List<BusinessInfo> items) {
		super(c, items);
	}

	public static class SearchBusinessViewHolder {
		public String businessId;
		RoundImageView picture;
		TextView name;
		TextView distance;
		TextView discount;
		TextView commentCount;
		TextView callCount;
		RatingBar ratingBar;
		ImageView groupPurchaseIcon;
		ImageView favorableIcon;
		ImageButton callButton;
		TextView removeButton;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchBusinessViewHolder vh = null;
		if (convertView == null) {
			vh = new SearchBusinessViewHolder();
			convertView = inflateView(R.layout.list_item_business);

			vh.picture = (RoundImageView) convertView
					.findViewById(R.id.iv_picture_1);
			vh.distance = (TextView) convertView
					.findViewById(R.id.tv_weizhinum);
			vh.name = (TextView) convertView.findViewById(R.id.tv_merchants_name);
			vh.commentCount = (TextView) convertView
					.findViewById(R.id.tv_comment_count);
			vh.callCount = (TextView) convertView
					.findViewById(R.id.tv_call_count);
			vh.callButton = (ImageButton) convertView.findViewById(R.id.img_call);
			vh.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
			vh.groupPurchaseIcon = (ImageView) convertView
					.findViewById(R.id.img_group_purchase);
			vh.favorableIcon = (ImageView) convertView
					.findViewById(R.id.img_favorable);
			vh.removeButton = (TextView) convertView.findViewById(R.id.remove);
			// Non-focusable children keep the list row itself able to receive item clicks.
			vh.ratingBar.setFocusable(false);
			vh.callButton.setFocusable(false);
			vh.discount = (TextView) convertView.findViewById(R.id.tv_dazhong);
			convertView.setTag(vh);
		} else {
			vh = (SearchBusinessViewHolder) convertView.getTag();
		}
		// The handler reads the position from the view tag set below, so a recycled row reports
		// its current position.
		vh.removeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The tag holds the Integer position, turned back into an int through its
					// string form.
					listener.onRemove(Integer.valueOf(v.getTag().toString()));
				}
			}
		});
		final BusinessInfo business = getItems().get(position);
		vh.name.setText(business.getbName());
		vh.commentCount.setText("(" + business.getReviewCount() + "条评论)");
		vh.callCount.setText(business.getCallSum() + "次拨打");
		vh.ratingBar.setRating(business.getScore());
		vh.businessId = business.getbId();
		vh.removeButton.setTag(position);
		vh.distance.setText(business.getDistance());
		// A null or blank URL falls back to the default drawable, decoded straight from resources.
		if (business.getPictureSmallUrl() != null
				&& !TextUtils.isEmpty(business.getPictureSmallUrl().trim())) {
			ImageUtils2.loadImageWithSize(
					context,
					vh.picture,
					business.getPictureSmallUrl(),
					R.drawable.default_image_convenience);
		} else {
			BitmapFactory f = new BitmapFactory();
			Bitmap bitmap = f.decodeResource(context.getResources(),
					R.drawable.default_image_convenience);
			vh.picture.setImageBitmap(bitmap);
		}
    
		// Both icons set visibility both ways because recycled rows keep their previous state.
		if (business.isGroupon()) {
			vh.groupPurchaseIcon.setVisibility(View.VISIBLE);
		}else{
			vh.groupPurchaseIcon.setVisibility(View.GONE);
		}
		if (business.isCoupon()) {
			vh.favorableIcon.setVisibility(View.VISIBLE);
		} else {
			vh.favorableIcon.setVisibility(View.GONE);
		}
		final String phone = business.getPhone();
		// The handler reads the business from this tag instead of capturing it, so it always sees
		// the row's current item.
		vh.callButton.setTag(business);
		// A valid phone gets the pressed-style icon and a dial handler; otherwise only the icon
		// changes.
		if (StringUtils2.isValidPhone(phone)) {
			vh.callButton
					.setImageResource(R.drawable.phone_pre);
			// Captured so the handler can update the count text in this row without rebinding it.
			final SearchBusinessViewHolder boundHolder = vh;
			vh.callButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BusinessInfo business = (BusinessInfo) v.getTag();
					// The phone is checked again at click time because a recycled button's tag may
					// now point at a business whose number is not valid.
					if(StringUtils2.isValidPhone(business.getPhone())){
						AppUtils.callPhoneWithRecord(context, business.getPhone(),
								business.getbId());// 调起拨打电话
						 // Raising the count on the model keeps the new value when the row is
						 // bound again.
						 business.setCallSum(business.getCallSum() + 1);
						 if(context instanceof ConvenienceListActivity){
							 ((ConvenienceListActivity) context).getSelectedBusinesses().add(business);
						 }
						boundHolder.callCount.setText(business.getCallSum()
								+ "次拨打");
					}
				}
			});
		} else {
			vh.callButton
					.setImageResource(R.drawable.phone_s);
		}
		return convertView;
	}

	/**
	 * Receives the position of the row whose remove button was tapped.
	 */
	public interface OnRemoveListener {
		public void onRemove(int position);
	}

}
