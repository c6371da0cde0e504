/*
 * Shows one repair work order fetched by id and lets the user enlarge its photos, phone the repair
 * contact or submit a handling note. getInitialRequest builds the detail request from repairId,
 * which initAllMembers reads from the intent first. onRequestSucess stores the result in detail,
 * fills the text views and loads up to four thumbnails, and the click handlers later read detail.
 * A btn_submit click writes the spinner state and the note into detail and sends an order update.
 * A successful update response then starts XListViewActivity. Two flags keep repeated thumbnail
 * taps from opening several photo dialogs at once.
 */
package com.belnevio.tatacommunity.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import unnamed.LoadStatus;
import unnamed.ActivityStack;
import unnamed.AppUtils;
import unnamed.ImageDisplayHelper;
import unnamed.RepairDetail;
import unnamed.RequestFactory;

public class OrderDetailActivity extends RequestActivity {

	RatingBar ratingBar;
	Spinner spinner;
	ImageView picView1;
	ImageView picView2;
	ImageView picView3;
	ImageView picView4;
	String userRole;
	LinearLayout picLayout;
	
	private RepairDetail detail;
	private TextView personView;
	private TextView dateView;
	private TextView typeView;
	private TextView telView;
	private TextView reasonView;
	private TextView addressView;
	private TextView remarkView;
	private TextView repairNoteView;
	private TextView replyView;
	private TextView statusView;
	private TextView maintainerView;
	private TextView distinsView;
	private Context context = this;
	/**
	 * Read from the "repairid" extra, and left at 0 when that extra is missing.
	 */
	int repairId = 0;
	String repairState = "";
	String type = "";
	/**
	 * Despite the names, true means a thumbnail tap may open a dialog. Opening one sets its flag
	 * to false, and any way of closing the dialog sets both flags back to true.
	 */
	private boolean photo1Busy=true;
	private boolean photo2Busy=true;
	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("维修工单详情"); 
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("维修工单详情");
		MobclickAgent.onPause(this);
	}
	
	
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);		
		// The "Userrole" intent extra read a few lines below replaces this value. If that extra is
		// absent, getStringExtra returns null and userRole becomes null.
		userRole = AppUtils.getUserRole(OrderDetailActivity.this);
		Intent intent = getIntent();
		repairId = intent.getIntExtra("repairid", 0);
		repairState = intent.getStringExtra("repairstate");
		userRole = intent.getStringExtra("Userrole");
		type= intent.getStringExtra("type");
		ActivityStack.addActivity(OrderDetailActivity.this);
		TextView titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText("工单详情");
		// "1".equals(null) is false, so the call button also shows when no type was passed.
		if(!"1".equals(type)){
		Button tel = (Button) findViewById(R.id.btn_title_right);
		tel.setVisibility(View.VISIBLE);
		tel.setOnClickListener(this);
		}
		
		// Only the first two thumbnails get click listeners. The third and fourth are
		// display-only.
		picView1 = (ImageView) findViewById(R.id.imgBtn1);
		picView1.setOnClickListener(this);
		picView2= (ImageView) findViewById(R.id.imgBtn2);
		picView2.setOnClickListener(this);
		picView3= (ImageView) findViewById(R.id.imgBtn3);
		picView4= (ImageView) findViewById(R.id.imgBtn4);
		// Passed to ImageDisplayHelper as the parent view when the thumbnails load.
		picLayout = (LinearLayout) findViewById(R.id.orderPicLayout);
		
		personView=(TextView)findViewById(R.id.textView_baoxiuren);
		dateView = (TextView)findViewById(R.id.textView_shijian);
		typeView = (TextView)findViewById(R.id.textView_leixing);
		telView = (TextView)findViewById(R.id.textView_dianhua);
		reasonView = (TextView)findViewById(R.id.textView_yuanyin);
		addressView = (TextView)findViewById(R.id.textView_dizhi);
		remarkView = (TextView)findViewById(R.id.textView_shuoming);
		maintainerView = (TextView)findViewById(R.id.textView_wxry);
		distinsView = (TextView)findViewById(R.id.textView_pdsm);
		statusView = (TextView)findViewById(R.id.textView_zhuangtai);
		repairNoteView = (TextView)findViewById(R.id.textView_wxsm);
		ratingBar = (RatingBar)findViewById(R.id.ratingBar1);
		replyView = (TextView)findViewById(R.id.textview_liuyan);
		
	}

	

	

	

	/**
	 * Shows a toast and returns false when the handling note is empty. Otherwise it returns true.
	 */
	private Boolean validate(){
		Boolean success = true;
		
		if(TextUtils.isEmpty(repairNoteView.getText().toString())){
			Toast.makeText(this, "对不起，请先填写处理说明", Toast.LENGTH_LONG).show();
			success = false;
			return success;
		}
		return success;
	}

	
	
	@Override
	public int getContentViewId() {
		// Lifts StrictMode for this thread, which loadDrawable's blocking HTTP call would need on
		// the UI thread. onClick no longer calls it: the enlarged photos load through
		// ImageDisplayHelper, off the UI thread.
		if (android.os.Build.VERSION.SDK_INT > 9) {
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
		return R.layout.activity_order_detail_chakan;
	}

	
	@Override
	public void onClick(View v) {
		// A new layout and dialog are built on every click, including call and submit clicks where
		// they are never shown.
		final View layout = LayoutInflater.from(context).inflate(R.layout.dialog_photo_entry, null);
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		final ImageView photo = (ImageView) layout.findViewById(R.id.large_image);
		// Back, a tap outside and a tap on the image (which cancels) all close the dialog this way.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				photo1Busy=true;
				photo2Busy=true;
			}
		});
		switch (v.getId()) {
		
		
		case R.id.imgBtn1 :
			
			// These flags stop repeated taps from stacking dialogs. Closing the enlarged image
			// resets both, so either thumbnail can open again.
			if(photo1Busy){
				photo1Busy=false;
				if(v.getId() == R.id.imgBtn1  || v.getId() == R.id.imgBtn2){
						dialog.setView(layout);
						dialog.show();
						layout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
								photo1Busy=true;
								photo2Busy=true;
							}
						});
					}
				
				// Loads the full image path, without the "mini_" prefix the thumbnails use, into the
				// already-shown dialog.
				ImageDisplayHelper.getInstance().displayImage(layout, "http://203.0.113.10:8989/pmcs/masterController/loadimg.json?path="+detail.url1, photo, false);
				System.out.print("http://203.0.113.10:8989/pmcs/masterController/loadimg.json?path=" + detail.url1);
				
				
			}
			break;
		case R.id.imgBtn2 :
			
			if(photo2Busy){
				photo2Busy=false;
				if(v.getId() == R.id.imgBtn1  || v.getId() == R.id.imgBtn2){
						dialog.setView(layout);
						dialog.show();
						layout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
								photo1Busy=true;
								photo2Busy=true;
							}
						});
						}

				ImageDisplayHelper.getInstance().displayImage(layout, "http://203.0.113.10:8989/pmcs/masterController/loadimg.json?path="+detail.url2, photo, false);
				System.out.print("http://203.0.113.10:8989/pmcs/masterController/loadimg.json?path=" + detail.url2);
				
			}
			break;
		
		// ACTION_CALL dials at once instead of opening the dialer, which needs the CALL_PHONE
		// permission. Without a loaded detail the tap does nothing.
		case R.id.btn_title_right  : if(detail != null){ Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + detail.repairtel));
				startActivity(intent);
				}
				break;
		
		case R.id.btn_submit  : if(validate() && detail != null){
			// The spinner position is shifted by 2 to get the state code: position 0 becomes "2"
			// and position 1 becomes "3".
			detail.repairstate = String.valueOf(spinner.getSelectedItemPosition()+2);
			detail.repairsnote = repairNoteView.getText().toString();
			launchRequest(RequestFactory.createOrderUpdateRequest(detail, AppUtils.getUserId(context),  AppUtils.getChosenCommunityId(context),userRole,3, "", null));
		};
		
					break;  
		}
	}
	
	/**
	 * Needs detail to be non-null. An empty satisfaction is treated as "0", so the rating bar
	 * shows no stars. A value of "4" shows four.
	 */
	private void fillViews() {
		personView.setText(detail.repairperson);
		dateView.setText(detail.repairdate);
		typeView.setText(AppUtils.getRepairTypeName(detail.repairtype));
		telView.setText(detail.repairtel);
		reasonView.setText(detail.repairreason);
		addressView.setText(detail.repairaddress);
		remarkView.setText(detail.remarks);
		statusView.setText(AppUtils.getRepairStateText(detail.repairstate, type));
		repairNoteView.setText(detail.repairsnote);
		maintainerView.setText(detail.maintperson);
		distinsView.setText(detail.distins);
		String mark = TextUtils.isEmpty(detail.satisfaction) ? "0"
				: detail.satisfaction;
		ratingBar.setRating(Float.parseFloat(mark));
		replyView.setText(detail.satisfactionmsg);
	}
	
	
	
	/**
	 * Makes a blocking HTTP fetch with a 6-second connect timeout. If the fetch fails, the
	 * exception is printed and bitmap stays null, yet a BitmapDrawable wrapping that null bitmap
	 * is still returned rather than null.
	 */
	public static Drawable loadDrawable(final String imageUrl) {
	    Drawable drawable = null;
		Bitmap bitmap = null;
	    try {
	    	URL aURL = new URL(imageUrl);
	    	HttpURLConnection conn = (HttpURLConnection)aURL.openConnection();
	    	conn.setConnectTimeout(6000);
	    	conn.setDoInput(true); 
	    	conn.setUseCaches(false);
	    	InputStream is = conn.getInputStream();
	    	bitmap = BitmapFactory.decodeStream(is);
			is.close();
	    } catch (Exception e) {
	       e.printStackTrace(); 
	    }
	    drawable = new BitmapDrawable(bitmap);
	    return  drawable;
	}


	/**
	 * getView inflates a fresh spinnerlist1 row on each call without reusing convertView, and
	 * writes the item string into textView1. Item ids are simply the positions.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context context;
		private List<String> items;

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
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view = LayoutInflater.from(context).inflate(R.layout.spinnerlist1, null);
			if (view != null) {
				((TextView) view.findViewById(R.id.textView1))
						.setText(items.get(position));
			}
			return view;
		}

	}
	



	private void refreshDetail() {

		

	}


	@Override
	public void initLoader() {
		if(detail!=null) {
			refreshDetail();
		}
	}


	@Override
	public Request getInitialRequest() {
		// Built from the intent's repairid, so this runs after initAllMembers has read it.
		return RequestFactory.createRepairDetailRequest(repairId);
	}
	
	@Override
	public void onLoadingIndicatorShow(LoadStatus displayedAction) {
		// Ignores the status passed in and always shows the LOADING_DATA indicator.
		super.onLoadingIndicatorShow(LoadStatus.LOADING_DATA);
	}

	@Override
	public void onRequestSucess(Request request, Bundle data) {
		super.onRequestSucess(request, data);
		// One callback serves both the detail response and the update response. Each is recognised
		// by its own key, and a value of 0 means success.
		if (data.containsKey("bundle_extra_order_detail")) {
			if (data.getInt("bundle_extra_order_detail") == 0) {
				// Replaces any earlier detail. If the response holds no parcel, the views keep
				// their previous contents.
				detail = data.getParcelable("response_orderdetail_data");

				if(detail != null){
					
					fillViews();
					
					// Each non-empty URL makes its thumbnail visible and loads the
					// "mini_"-prefixed path. A thumbnail whose URL is empty keeps the visibility
					// set in the layout.
					if(!TextUtils.isEmpty(detail.url1)){
						
						picView1.setVisibility(View.VISIBLE);
						//Display picture
						ImageDisplayHelper.getInstance().displayImage(picLayout,
								"http://203.0.113.10:8989/pmcs/masterController/loadimg.json?path=mini_"+ detail.url1,
								picView1,false);

					}
					
					if(!TextUtils.isEmpty(detail.url2)){
						
						picView2.setVisibility(View.VISIBLE);
						//Display picture
						ImageDisplayHelper.getInstance().displayImage(picLayout,
								"http://203.0.113.10:8989/pmcs/masterController/loadimg.json?path=mini_"+ detail.url2,
								picView2,false);

					}
					
					if(!TextUtils.isEmpty(detail.url3)){
						
						picView3.setVisibility(View.VISIBLE);
						//Display picture
						ImageDisplayHelper.getInstance().displayImage(picLayout,
								"http://203.0.113.10:8989/pmcs/masterController/loadimg.json?path=mini_"+ detail.url3,
								picView3,false);

					}
					
					if(!TextUtils.isEmpty(detail.url4)){
						
						picView4.setVisibility(View.VISIBLE);
						//Display picture
						ImageDisplayHelper.getInstance().displayImage(picLayout,
								"http://203.0.113.10:8989/pmcs/masterController/loadimg.json?path=mini_"+ detail.url4,
								picView4,false);

					}
				
					
				}
			} else {

				String errMsg = data.getString("response_error_message");
				Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
			}
		}
		
		// After a successful update, XListViewActivity is started on top while this screen stays
		// in the back stack.
		if (data.containsKey("bundle_extra_repair_update")) {
			if (data.getInt("bundle_extra_repair_update") == 0) {
				Toast.makeText(context, R.string.commit_success, Toast.LENGTH_LONG).show();
				startActivity(new Intent(context, XListViewActivity.class));	
			} else {
				
				String errMsg = data.getString("response_error_message");
				Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
			}
		}


	}

}
