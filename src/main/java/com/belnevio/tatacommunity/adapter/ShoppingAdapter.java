/*
 * Renders a shopping cart as sections: one header per shop (PartnerOrder2) and one row per goods
 * item in its subList. Rows and headers don't change cart state themselves. Check toggles, deletes
 * and quantity changes are sent as Messages to the Handler given at construction: what 2 for
 * select, 4 for delete and 3 for a quantity change. Quantity taps are debounced by a shared Timer
 * and recorded in the public lastPartnerId, lastPublishId and lastCount fields. setShops must be
 * called before the list asks for counts.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.GoodIntroduceActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppUtils;
import unnamed.GoodsItem2;
import unnamed.ImageUtils2;
import unnamed.PartnerOrder2;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class ShoppingAdapter extends SectionedBaseAdapter {

	//内容集合
	List<PartnerOrder2> shops;
	Context context;
	/**
	 * Receives every Message built by rows and headers; sendMessage is called on it from the timer
	 * thread as well as from the UI thread.
	 */
	public Handler handler;
	boolean showCheckbox = true;
	/**
	 * Partner of the last quantity change; while it is non-empty, quantity buttons react only on
	 * rows of that partner.
	 */
	public String lastPartnerId = "";
	public String lastPublishId = "";
	public String lastCount = "";
	/**
	 * Shared by every row: each quantity tap cancels and replaces it, so only the last tap in a
	 * burst fires.
	 */
	Timer refreshTimer;
	public TimerTask refreshTask;
	
	static class ShopHeaderHolder {
		
		private TextView shopNameView = null;
		private TextView freightView = null;
		private CheckBox checkBox = null;
		
	}
	
	public ShoppingAdapter(Context context,Handler handler) {
		this.context = context;
		this.handler = handler;
		
	}
	
	/**
	 * Stores the list as given; count and view calls read it directly, so it must be set before
	 * the list is shown.
	 */
	public void setShops(List<PartnerOrder2> shops) {
		this.shops = shops;
	}

	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return shops.size();
	}

	@Override
	public int getCountForSection(int section) {
		// The row count per section is the size of that shop's subList.
		return shops.get(section).subList.size();
	}
	
	/**
	 * true shows select checkboxes and hides delete buttons on rows; false swaps them on rows,
	 * while headers only hide their checkbox.
	 */
	public void setShowCheckbox(boolean show){
		showCheckbox = show;
	}

	@Override
	public View getItemView(final int section, final int position,
			View convertView, ViewGroup parent) {
			
			// Rows are recycled, so every listener, image and text below is set again on each call
			// to match the current item.
			RelativeLayout row = null;
			if (convertView == null) {
				LayoutInflater inflator = (LayoutInflater) parent
						.getContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				
				row = (RelativeLayout) inflator.inflate(
						R.layout.shopping_cart_item, null);
			} else {
				row = (RelativeLayout) convertView;
			}
			
			RelativeLayout layout = row;
			final PartnerOrder2 order = shops.get(section);
			final GoodsItem2 item = shops.get(section).subList.get(position);
			CheckBox checkBox = (CheckBox) layout.findViewById(R.id.checkbox);
			// Selection is shown by the checkbox background, with "1" meaning selected, not by the
			// checkbox's checked state.
			if (item.selectStatus.equals("1")) {
				checkBox.setBackgroundResource(R.drawable.select_down);
			} else {
				checkBox.setBackgroundResource(R.drawable.select_up);
			}
			checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// what 2 asks the handler to flip this item's selection. selectStatus
							// is the opposite of the current one, and useTag "1" marks the toggle
							// as an item rather than a shop.
							Message msg = new Message();
							msg.what = 2;
							Bundle b = new Bundle();
							
							b.putString("selectid", item.publishId);
							b.putString("partnerId", order.subData.partnerId);
							b.putString("useTag", "1");
							if (item.selectStatus.equals("0")) {
								b.putString("selectStatus", "1");
							} else {
								b.putString("selectStatus", "0");
							}
							msg.setData(b);
							handler.sendMessage(msg);
						}
					});
			ImageView image = (ImageView) layout.findViewById(R.id.imagename);
			// The loadimg placeholder is set at once so a recycled row doesn't keep the previous
			// item's picture while the real one loads.
			BitmapFactory factory = new BitmapFactory();
			Bitmap bm = factory.decodeResource(context.getResources(), R.drawable.loadimg);
			image.setImageBitmap(bm);
						
			ImageUtils2.displayImageWithStub(image, item.goodsSmallPic,R.drawable.loadimg,true,true);
			
			
			TextView title = (TextView) layout.findViewById(R.id.title);
			title.setText(item.title);
			TextView nowPrice = (TextView) layout.findViewById(R.id.nowPrice);
			nowPrice.setText("￥" + AppUtils.formatPrice(item.nowPrice));
			Button bt01 = (Button) layout.findViewById(R.id.bt01);
			bt01.setBackgroundResource(R.drawable.shop_down);
			Button bt02 = (Button) layout.findViewById(R.id.bt02);
			bt02.setBackgroundResource(R.drawable.shop_up);
			Button delView = (Button) layout.findViewById(R.id.del);
			// what 4 asks the handler to delete this item, identified by its partner id and
			// publish id.
			delView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 4;
					Bundle b = new Bundle();
					String partnerId = order.subData.partnerId;
					String publishId = item.publishId;
					b.putString("partnerId", partnerId);
					b.putString("publishId", publishId);
					msg.setData(b);
					handler.sendMessage(msg);
				}
			});
			final EditText countView = (EditText) layout.findViewById(R.id.et01);
			// The count field only displays the quantity; changes go through the two buttons.
			countView.setEnabled(false);
			
			bt01.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Quantity buttons act only when lastPartnerId is empty or equals this row's
					// partner.
					if (lastPartnerId.equals("") || lastPartnerId.equals(order.subData.partnerId)) {
					int count = Integer.parseInt(item.count);
					// Decrease stops at 1, so a tap on a count of "1" does nothing.
					if (count > 1) {
						count--;
						item.count = count + "";
						countView.setText(count+"");
						// Debounce: the old timer is cancelled and a new task is scheduled 500 ms
						// out. Taps at 0, 200 and 400 ms send one what 3 message at about 900 ms,
						// while the shown count changes on every tap.
						if (refreshTimer != null)
				    		refreshTimer.cancel();
				    	refreshTimer = new Timer();
				    	refreshTask = new TimerTask(){

							@Override
							public void run() {
								Message msg = new Message();
								msg.what = 3;
								Bundle b = new Bundle();
								String partnerId = order.subData.partnerId;
								String publishId = item.publishId;
								String newCount = item.count;
								b.putString("partnerId", partnerId);
								b.putString("publishId", publishId);
								b.putString("newCount", newCount);
								handler.sendMessage(msg);
							}
				    		
				    	};
				    	// Records the pending change; nothing in this adapter resets these fields.
				    	lastPartnerId = order.subData.partnerId;
				    	lastPublishId = item.publishId;
				    	lastCount = item.count;
				    	refreshTimer.schedule(refreshTask, 500);
					}
				}

				}
			});

			bt02.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (lastPartnerId.equals("") || lastPartnerId.equals(order.subData.partnerId)) {
					int count = Integer.parseInt(item.count);
					// Increase stops at 99; a tap at 99 shows a toast instead.
					if (count < 99) {
						count++;
						item.count = count + "";
						countView.setText(count + "");
						if (refreshTimer != null)
				    		refreshTimer.cancel();
				    	refreshTimer = new Timer();
				    	refreshTask = new TimerTask(){

							@Override
							public void run() {
								Message msg = new Message();
								msg.what = 3;
								Bundle b = new Bundle();
								String partnerId = order.subData.partnerId;
								String publishId = item.publishId;
								String newCount = item.count;
								b.putString("partnerId", partnerId);
								b.putString("publishId", publishId);
								b.putString("newCount", newCount);
								handler.sendMessage(msg);
							}
				    		
				    	};
				    	lastPartnerId = order.subData.partnerId;
				    	lastPublishId = item.publishId;
				    	lastCount = item.count;
				    	refreshTimer.schedule(refreshTask, 500);
					} else {
						Toast.makeText(context, "最多99个！", Toast.LENGTH_LONG)
								.show();
					}
					}
				}
			});
			
			
			// In checkbox mode the delete button is hidden, and the reverse in delete mode.
			if (showCheckbox) {
				checkBox.setVisibility(View.VISIBLE);
				delView.setVisibility(View.GONE);
			} else {
				checkBox.setVisibility(View.GONE);
				delView.setVisibility(View.VISIBLE);
			}
			
			countView.setBackgroundResource(R.drawable.jg);
			countView.setText(item.count);
			
			// Tapping the row opens GoodIntroduceActivity for this item's publish id and goods id.
			layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,GoodIntroduceActivity.class);
					intent.putExtra("publishId", item.publishId);
					intent.putExtra("goodsId", item.goodsId);
					context.startActivity(intent);
					
				}
			});
			
			return layout;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		// Headers keep a holder in the view tag, unlike rows, which look up their views on every
		// call.
		ShopHeaderHolder shopHeaderHolder;
		
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent
					.getContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.shoppingheader_item,
					null);
			
			shopHeaderHolder = new ShopHeaderHolder();
			shopHeaderHolder.shopNameView = (TextView) convertView.findViewById(R.id.shopname);
			shopHeaderHolder.freightView = (TextView) convertView.findViewById(R.id.freight);
			shopHeaderHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			
			convertView.setTag(shopHeaderHolder);
		} else {

			shopHeaderHolder = (ShopHeaderHolder) convertView.getTag();
		}
		
		
		final PartnerOrder2 shop = shops.get(section);
		shopHeaderHolder.shopNameView.setText(shop.subData.partnerName);
		// Freight is the shop's partnerCarriage passed through AppUtils.formatPrice.
		shopHeaderHolder.freightView.setText(AppUtils.formatPrice(shop.subData.partnerCarriage));
		
		if (shop.subData.partnerSelect.equals("1")) {
			shopHeaderHolder.checkBox.setBackgroundResource(R.drawable.select_down);
		} else {
			shopHeaderHolder.checkBox.setBackgroundResource(R.drawable.select_up);
		}	
		
		shopHeaderHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Sends the same what 2 message as items do, but with the partner id as selectid
				// and useTag "0" marking a whole-shop toggle. selectStatus is again the opposite
				// of partnerSelect.
				Message msg = new Message();
				msg.what = 2;
				Bundle b = new Bundle();
				
				b.putString("selectid", shop.subData.partnerId);
				b.putString("useTag", "0");
				if (shop.subData.partnerSelect.equals("0")) {
					b.putString("selectStatus", "1");
				} else {
					b.putString("selectStatus", "0");
				}
				msg.setData(b);
				handler.sendMessage(msg);
		
				
			}
	    	
	    });
		
		if (showCheckbox) {
			shopHeaderHolder.checkBox.setVisibility(View.VISIBLE);
		} else {
			shopHeaderHolder.checkBox.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}

}
