/*
 * Shows one coupon's details, fetched by business and coupon id, and lets the user collect or
 * uncollect it, call the merchant, share it, open its web pages and view the logo full-screen.
 * getInitialRequest launches the detail request, and onRequestSucess routes each response by its
 * bundle key. A detail response fills the views through showDetail, and a collect response flips
 * collectState and the heart icon. onClick ignores taps until detail is set, and analytics page
 * start and end are paired in onResume and onPause.
 */
package com.belnevio.tatacommunity.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.DragImageView;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.CouponInfo;
import unnamed.DebugLog;
import unnamed.ImageLoader2;
import unnamed.RequestFactory;

public class PreferentialDetailActivity extends RequestActivity {

	/**
	 * Both ids come from the intent and are reused by the detail request and by every collect or
	 * cancel request.
	 */
	String businessId;
	
	RelativeLayout bagLayout;

	String couponId;

	CouponInfo detail;

	private TextView telephoneText;
	
	Button collectButton;
	Button detailButton;
	
	DragImageView dragImageView;
	
	private int screenWidth;

	private int screenHeight;

	String logoFileName;
	
	LinearLayout contentLayout = null;

	Bitmap logoBitmap = null;
	
	/**
	 * Zero means the status bar has not been measured yet; the layout listener in showDetail fills
	 * it in once.
	 */
	private int statusBarHeight = 0;
	
	/**
	 * Set only after the logo drawable arrives, and it gates opening the full-screen logo view.
	 */
	boolean logoLoaded = false;
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("优惠"); 
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("优惠");  
		MobclickAgent.onPause(this);
	}

	@Override
	public int getContentViewId() {
		return R.layout.preferential_detail_layout;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		businessId = getIntent().getStringExtra("businessId");
		couponId = getIntent().getStringExtra("couponId");
	}

	@Override
	public Request getInitialRequest() {
		// The detail request is launched here directly, and the base class's result is still
		// returned.
		launchRequest(RequestFactory.createGroupCouponRequest(businessId, couponId, "" + AppUtils.getUserId(this)));
		return super.getInitialRequest();
	}

	@Override
	public void onRequestSucess(Request request, Bundle data) {
		super.onRequestSucess(request, data);
		// Both branches read "response_grouddetail_info", as a CouponInfo for a detail response
		// and as a status string for a collect response.
		if(data.containsKey("response_preferentialdetail")) {
			CouponInfo couponInfo = data.getParcelable("response_grouddetail_info");
			if(couponInfo != null) {
				showDetail(couponInfo);
			}
			else {
				Toast.makeText(this, "优惠详情不存在！", Toast.LENGTH_LONG).show();
			}
		}
		else if(data.containsKey("response_preferentialcollection")) {
			String state = data.getString("response_grouddetail_info");
			// "1" means the request succeeded; local state then flips from its current value, "0"
			// to "1" with the filled heart, anything else back to "0".
			if(state.equals("1")) {
				if(detail.collectState.equals("0")) {
					collectButton.setBackgroundResource(R.drawable.top_heart_1);
					detail.collectState = "1";
					Toast.makeText(this, "优惠收藏成功！", Toast.LENGTH_LONG).show();
				}
				else {
					detail.collectState = "0";
					collectButton.setBackgroundResource(R.drawable.top_heart_2);
					Toast.makeText(this, "优惠取消收藏成功！", Toast.LENGTH_LONG).show();
				}
			}
			else {
				Toast.makeText(this, "操作失败！", Toast.LENGTH_LONG).show();
			}
		}
		else {
			// Any bundle with neither response key is treated as an error and its message is
			// shown.
			String errorMessage = data.getString("response_error_message");
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	
	/**
	 * Stores the coupon so onClick and the collect response can use it, fills the text views,
	 * starts the logo download and wires every click target to onClick. Screen size is read from
	 * the default display and is used later to scale the logo.
	 */
	private void showDetail(CouponInfo detail) {
		this.detail = detail;

		WindowManager wm = this.getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(detail.name);
		TextView titleContent = (TextView) findViewById(R.id.title_content);
		titleContent.setText(detail.title);
		TextView content = (TextView) findViewById(R.id.content);
		content.setText(detail.description);
		Button share = (Button) findViewById(R.id.fenxiang);
		share.setOnClickListener(this);
		TextView times = (TextView) findViewById(R.id.times);
		times.setText("有限期  " + detail.publishDate +" 至 " + detail.expirationDate);
		bagLayout = (RelativeLayout)findViewById(R.id.bagimgRl);
		bagLayout.setOnClickListener(this);
		ImageView topImage = (ImageView) findViewById(R.id.topimage);
		final ImageView imageView = topImage;
		this.loadLogo(imageView, detail.logoImgUrl);
		topImage.setOnClickListener(this);
		
		dragImageView = (DragImageView) findViewById(R.id.image);
		dragImageView.setmActivity(this);
		final ViewTreeObserver observer = dragImageView.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The listener fires on every layout pass, but the guard sizes the drag view only
				// once, e.g. a 1920 px screen with a 72 px status bar gives 1848.
				if (statusBarHeight == 0) {
					Rect frame = new Rect();
					getWindow().getDecorView()
							.getWindowVisibleDisplayFrame(frame);
					statusBarHeight = frame.top;
					dragImageView.setScreen_H(screenHeight - statusBarHeight);
					dragImageView.setScreen_W(screenWidth);
				}

			}
		});
		TextView name = (TextView) findViewById(R.id.buttom_name);
		name.setText(detail.name);
		telephoneText = (TextView) findViewById(R.id.buttom_tel);
		telephoneText.setText(detail.telephone);
		TextView address = (TextView) findViewById(R.id.buttom_address);
		address.setText(detail.address);
		collectButton = (Button) findViewById(R.id.collection);
		collectButton.setOnClickListener(this);
		// "0" means not collected and shows top_heart_2; any other value shows top_heart_1.
		if(detail.collectState.equals("0")) {
			collectButton.setBackgroundResource(R.drawable.top_heart_2);
		}
		else {
			collectButton.setBackgroundResource(R.drawable.top_heart_1);
		}
		RelativeLayout telphone = (RelativeLayout)findViewById(R.id.telphone);
		telphone.setOnClickListener(this);
		detailButton = (Button)findViewById(R.id.imagedetail);
		detailButton.setOnClickListener(this);
		ImageView detail_image = (ImageView) findViewById(R.id.detail_view);
		detail_image.setOnClickListener(this);
		
	}
	
	@Override
	public void onLoadingIndicatorShow(LoadStatus actionStatus) {
		// The argument is ignored and the detail status is always passed up.
		super.onLoadingIndicatorShow(LoadStatus.GROUDDETAIL);
	}

	private void loadLogo(final ImageView imageView, String imageUrl) {
		// Names the cache file "preferential" plus the URL's extension, e.g. ".../a.png" gives
		// "preferential.png"; a URL with no dot makes lastIndexOf return -1 and substring throws.
		logoFileName = "preferential" + imageUrl.substring(imageUrl.lastIndexOf("."));
		ImageLoader2 imageLoader = new ImageLoader2();
		imageLoader.loadImageToFile(imageUrl, logoFileName, new ImageLoader2.ImageLoadListener() {
			@Override
			public void onImageLoaded(Drawable drawable, String imgFile) {
				if (drawable != null) {
					imageView.setImageDrawable(drawable);
					logoLoaded = true;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(detail != null) {
			switch (v.getId()) {
			case R.id.buybutton:
				DebugLog.logError(TAG, "点击购买!");
				break;
			case R.id.topimage:
				if(logoLoaded){
					// Decodes the cached logo and scales it to the screen size; the overlay is
					// shown even when decoding returns null.
					Bitmap sourceBitmap = AppUtils.decodeBitmapSafe(ImageLoader2.CACHE_DIR + logoFileName);
					if(sourceBitmap != null){
						Bitmap scaleBitmap = AppUtils.scaleBitmap(sourceBitmap, screenWidth, screenHeight);
						dragImageView.setImageBitmap(scaleBitmap);
					}
					bagLayout.setVisibility(RelativeLayout.VISIBLE);
				}
				break;
			case R.id.imagedetail:
				Intent intent =new Intent(this, WebViewActivity.class);
				intent.putExtra("webview",detail.webUrl);
				startActivity(intent);
				break;
			case R.id.telphone:
				this.confirmCall(telephoneText.getText().toString());
				break;
			case R.id.collection:
				// The user counts as logged out when the id is null or its string form is empty.
				if(AppUtils.getUserId(this) == null || "".equals(""+AppUtils.getUserId(this))) {
					Toast.makeText(this, "请登录！", Toast.LENGTH_LONG).show();
					break;
				}
				if(detail.collectState.equals("0")) {
					Map<String,String> prop = new HashMap<String,String>();
					prop.put("type", "收藏优惠");
					MobclickAgent.onEvent(this, "click_collect", prop);
					// The last argument is "0" when collecting and "2" when cancelling; the heart
					// only changes once the response arrives.
					launchRequest(RequestFactory.createPreferentialCouponRequest(businessId, couponId, "" + AppUtils.getUserId(this),detail.dataFrom,"0"));
				}
				else {
					Map<String,String> prop = new HashMap<String,String>();
					prop.put("type", "取消收藏优惠");
					MobclickAgent.onEvent(this, "click_collect", prop);
					launchRequest(RequestFactory.createPreferentialCouponRequest(businessId, couponId, "" + AppUtils.getUserId(this),detail.dataFrom,"2"));
				}
				break;
			case R.id.fenxiang:
				Map<String,String> prop = new HashMap<String,String>();
				prop.put("type", "优惠分享");
				MobclickAgent.onEvent(this, "click_share", prop);
				AppUtils.showShareDialog(this, "", detail.title, detail.description, "http://203.0.113.10:8989/pmcs/masterController/loadimg.json?path=app_icon.png", null, null, false, false, false);
				break;
			case R.id.detail_view:
				Intent intent1 =new Intent(this, WebViewActivity.class);
				intent1.putExtra("webview",detail.couponH5Url);
				startActivity(intent1);
				break;
			case R.id.bagimgRl:
				// Tapping the overlay hides it again.
				bagLayout.setVisibility(RelativeLayout.GONE);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Asks for confirmation first; confirming dials with ACTION_CALL only when the number isn't
	 * blank, and that action needs the CALL_PHONE permission.
	 */
	private void confirmCall(final String phone) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("确认拨打" + phone + "电话吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if(phone.trim().length() != 0) {
					Intent inte=new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phone));
					PreferentialDetailActivity.this.startActivity(inte);
				}
				else {
					Toast.makeText(PreferentialDetailActivity.this, "不能输入为空", Toast.LENGTH_LONG).show();
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}
}
