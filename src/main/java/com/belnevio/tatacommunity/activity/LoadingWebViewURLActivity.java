/*
 * Loads the URL from the "url" extra into a progress web view, with JavaScript, database, DOM
 * storage and geolocation turned on. A URL containing baseUrl is not loaded straight away.
 * Instead, query parameters with the stored coordinates and the phone number are appended,
 * location updates run between onResume and onPause, and LocationCallback loads the page once a
 * fix arrives. Any other URL loads at once. The back key steps back through web history before it
 * leaves the screen.
 */
package com.belnevio.tatacommunity.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.TCApplication;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.ProgressWebView;
import com.umeng.analytics.MobclickAgent;

import unnamed.AddressCallback;

/**
 * 通过url加载网页  滴滴打车
 */
public class LoadingWebViewURLActivity extends RequestActivity{

	private ProgressWebView webView;
	private TelephonyManager telephonyManager;
	private TextView titleText;
	private Handler handler = new Handler();
	private ImageButton backButton;
	private TCApplication app = null;
	/**
	 * Set only for URLs that contain baseUrl. It controls whether location starts and stops in
	 * onResume and onPause, and whether the callback is cleared in onDestroy.
	 */
	private boolean needsLocation = false;//是否需要定位
	private String currentUrl = "";
	/**
	 * Rebuilt URLs always start from this value, so parameters are never appended twice.
	 */
	private String sourceUrl = "";//未加参数的原始地址
	private String baseUrl = "http://webapp.diditaxi.com.cn/";
	@Override
	public int getContentViewId() {
		return R.layout.activity_webview_details;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("推送加载页"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		
		if(needsLocation){
			app.requestLocation();//滴滴打车，初始化定位
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("推送加载页"); // 统计页面
		MobclickAgent.onPause(this); // 统计时长
		
		if(needsLocation){
			app.stopLocation();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		
		String urlString = getIntent().getStringExtra("url");
		Log.v(TAG, "url----->"+urlString);
		// A missing or empty extra leaves webView and the title views unset. onKeyDown checks for
		// a null webView, and the back button gets no listener.
		if(!TextUtils.isEmpty(urlString)){
			if(!urlString.contains("http")){
				urlString = "http://" + urlString;
			}
			
			webView = (ProgressWebView) findViewById(R.id.wv_url_loading);//网页容器
			//启用javaScript
			webView.getSettings().setJavaScriptEnabled(true);
			// 启用数据库
			WebSettings settings = webView.getSettings();
			settings.setDatabaseEnabled(true);
			// The app-private "database" directory also serves as the geolocation database path.
			String dir = this.getApplicationContext().getDir("database",
					Context.MODE_PRIVATE).getPath();
			// 启动定位
			settings.setGeolocationEnabled(true);
			settings.setGeolocationDatabasePath(dir);
			// 开启localStorage
			settings.setDomStorageEnabled(true);
			app = (TCApplication) getApplication();
			/** 调转到滴滴打车 */
			currentUrl = urlString;
			sourceUrl = urlString;
			// For these URLs nothing is loaded here; the first load happens in LocationCallback
			// once a nonzero longitude arrives.
			if(currentUrl.contains(baseUrl)  || currentUrl.equals(baseUrl)){

					Log.v(TAG, "配置参数....................");

					// Must be assigned before buildParams runs, since it reads the line number
					// from this manager.
					telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					currentUrl = currentUrl + buildParams();
					needsLocation = true;
					app.setAddressCallback(new LocationCallback());

			}else{//非滴滴加载
				webView.loadUrl(currentUrl);
			}
			
			titleText = (TextView) findViewById(R.id.title_text);
			backButton = (ImageButton) findViewById(R.id.btn_title_left);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
						
		}
		
	}
	
	
	/**
	 * 构建滴滴打车的参数
	 */
	private String buildParams(){
		// Coordinates are read from the application at call time, and scheduletime is the current
		// epoch time in milliseconds.
		StringBuffer buffer = new StringBuffer();
		buffer.append("?channel=1329");
		buffer.append("&maptype=baidu");
		buffer.append("&fromlat="+ app.getLatitude());
		buffer.append("&fromlng="+ app.getLongitude());
		buffer.append("&scheduletime="+System.currentTimeMillis());
		buffer.append("&phone="+ telephonyManager.getLine1Number());
		Log.v(TAG, "didiparams---->"+buffer.toString());
		return buffer.toString();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(needsLocation){
			app.setAddressCallback(null);
		}
	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		boolean handle = true;
		// Back goes to the previous web page while the view has history; otherwise the default key
		// handling runs.
		if (KeyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			handle = super.onKeyDown(KeyCode, event);
		}
		return handle;
	}
		
	class LocationCallback implements AddressCallback {

		private LocationCallback() {
		}

		@Override
		public void onLocationSelected(double latitude, double longitude,
				String address) {
			// 通过回调后,需要重新填入参数
			Log.v(TAG, "setLonLatInfo....................");
			// A zero longitude is taken as no fix and ignored, so location keeps running. After a
			// fix the URL is rebuilt from sourceUrl and loaded, location stops, and the app
			// latitude is reset to 0.
			if (longitude != 0) {
				Log.v(TAG, "开始定位....................");
				currentUrl = sourceUrl + buildParams();
				Log.v(TAG, "lifeurl==========================>" + currentUrl);
				webView.loadUrl(currentUrl);
				app.stopLocation();//停止定位
				app.setLatitude(0);//设置回原始值
			}

		}
		
	}

}
