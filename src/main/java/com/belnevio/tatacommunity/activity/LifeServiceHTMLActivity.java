/*
 * Shows a life-service web page in a ProgressWebView, with four bottom buttons for back, forward,
 * refresh and close, and sends an analytics event for each button press. The page loads at once
 * unless it is the didi service. In that case the real URL waits until the app's location callback
 * gives a position, and coordinates, time and phone number are then added to the base URL. A
 * RefreshThread posts message 1 to the main-thread handler every second to redraw the back and
 * forward icons, and it stops once onDestroy clears running. Location updates run between onResume
 * and onPause, and only when isDidi is set.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.TCApplication;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.ProgressWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import unnamed.LocationCallback;

public class LifeServiceHTMLActivity extends RequestActivity {

	private ProgressWebView webView;
	ImageView backButton, forwardButton;
	private TelephonyManager telephonyManager;
	/**
	 * Prefix that lifeUrl is checked against to choose the didi branch in initAllMembers.
	 */
	private String didiUrl = "http://webapp.diditaxi.com.cn/";

	@Override
	public int getContentViewId() {
		return R.layout.lifeservicehtml_layout;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page key must match the onPageEnd call in onPause so the analytics page time pairs
		// up.
		MobclickAgent.onPageStart("生活服务详情"); // 统计页面
	    MobclickAgent.onResume(this);
		// isDidi is only set in the didi branch of initAllMembers, so only those pages poll
		// location; the fix arrives through DidiLocationCallback.
		if(isDidi) {
			app.requestLocation();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("生活服务详情");
	    MobclickAgent.onPause(this);
		if(isDidi)
			app.stopLocation();
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		// app must be set before the didi branch below registers its callback and reads
		// coordinates.
		app = (TCApplication) getApplication();
		lifeUrl = getIntent().getStringExtra("lifeurl");
		serviceName = getIntent().getStringExtra("serviceName");
		LinearLayout b1 = (LinearLayout) findViewById(R.id.button1);
		b1.setOnClickListener(this);
		LinearLayout b2 = (LinearLayout) findViewById(R.id.button2);
		b2.setOnClickListener(this);
		LinearLayout b3 = (LinearLayout) findViewById(R.id.button3);
		b3.setOnClickListener(this);
		LinearLayout b4 = (LinearLayout) findViewById(R.id.button4);
		b4.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.back);
		forwardButton = (ImageView) findViewById(R.id.go);
		webView = (ProgressWebView) findViewById(R.id.webview);
		WebSettings mWebSettings = null;
		// 使webview能够使用JavaScript
		webView.getSettings().setJavaScriptEnabled(true);

		mWebSettings = webView.getSettings();

		mWebSettings.setDatabaseEnabled(true);

		// A private app directory named "database" backs the WebView's geolocation permission
		// store.
		String dir = this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();

		// 启用地理定位
		mWebSettings.setGeolocationEnabled(true);
		// 设置定位的数据库路径
		mWebSettings.setGeolocationDatabasePath(dir);

		mWebSettings.setDomStorageEnabled(true);
		// Only http and https download links go to an external viewer activity; null and other
		// schemes are ignored.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				if (url == null || (url.startsWith("http://") == false && url.startsWith("https://") == false)) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
		});
		Log.v(TAG,"isDIDI------->"+(lifeUrl!=null&&(lifeUrl.contains(didiUrl)||lifeUrl.equals(didiUrl))));
		// The page loads now unless serviceName equals the fixed label or lifeUrl contains
		// didiUrl. Didi pages are not loaded here, and loading waits for DidiLocationCallback.
		if(!"滴滴打车".equals(serviceName)&&(lifeUrl==null||(!lifeUrl.contains(didiUrl)&&!lifeUrl.equals(didiUrl)))) {
			webView.loadUrl(lifeUrl);
		} else {
			//请求位置
			telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// The base URL is kept so the callback can rebuild the query with fresh coordinates
			// instead of adding a second query string.
			didiBaseUrl = lifeUrl;
			lifeUrl+=buildDidiParams();
			isDidi = true;
			app.setAddressCallback(new DidiLocationCallback());
		}
		// Starts the 1-second polling that keeps the navigation icons matched to the WebView
		// history.
		RefreshThread refreshThread = new RefreshThread();
		refreshThread.start();
	}
	String lifeUrl = "";
	String didiBaseUrl = "";
	String serviceName = "";

	/**
	 * 滴滴的必要参数
	 */
	private String buildDidiParams() {
		// The query starts with "?", so didiBaseUrl is used with no query of its own; scheduletime
		// is the current epoch time in milliseconds, and fromlat and fromlng are the app's stored
		// coordinates.
		StringBuffer didiParams = new StringBuffer();
		didiParams.append("?channel=YOUR_CHANNEL_ID");
		didiParams.append("&maptype="+"baidu");
		didiParams.append("&fromlat="+app.getLatitude());
		didiParams.append("&fromlng="+app.getLongitude());
		didiParams.append("&scheduletime="+System.currentTimeMillis());
		didiParams.append("&phone="+telephonyManager.getLine1Number());
		Log.v(TAG, "didiparams---->"+didiParams.toString());
		return didiParams.toString();
	}


	/**
	 * Drawables ending in 1 mean the move is possible and those ending in 2 mean it is not;
	 * RefreshThread calls this once a second through the handler.
	 */
	private void updateNavigationButtons() {
		if (webView.canGoBack()) {
			backButton.setImageResource(R.drawable.lifeleft1);
		} else {
			backButton.setImageResource(R.drawable.lifeleft2);
		}
		if (webView.canGoForward()) {
			forwardButton.setImageResource(R.drawable.liferight1);
		} else {
			forwardButton.setImageResource(R.drawable.liferight2);
		}
	}

	boolean running = true;
	/**
	 * Created on the main thread with the activity, so handleMessage runs where WebView calls are
	 * allowed; what 1 is the only code handled.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updateNavigationButtons();
				break;
			default:
				break;
			}
		}
	};
	private TCApplication app = null;
	private boolean isDidi = false;


	@Override
	public void onClick(View v) {
		// op stays empty when back or forward is not possible, but the event below is still sent
		// with it.
		String op = "";
		switch (v.getId()) {
		case R.id.button3:
			webView.reload();
			op="刷新";
			break;
		case R.id.button1:
			if (webView.canGoBack()) {
				webView.goBack();
				op="后退";
			}
			break;
		case R.id.button2:
			if (webView.canGoForward()) {
				webView.goForward();
				op="前进";
			}
			break;
		case R.id.button4:
			op="关闭";
			finish();
			break;
		}
		HashMap<String, String> operateMap = new HashMap<String, String>();
		operateMap.put("当前生活服务编码",serviceName);
		operateMap.put("操作", op);
		AIClickAgent.onEvent(this, "首页-一项生活服务-控制态栏事件", "2", operateMap);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends every running RefreshThread loop within about one sleep period.
		running = false;
		if(isDidi)
			app.setAddressCallback(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key walks the WebView history first, and only with no history left does it fall
		// through to the default, which leaves the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			HashMap<String, String> operateMap = new HashMap<String, String>();
			operateMap.put("当前生活服务编码",serviceName);
			operateMap.put("操作", "后退");
			AIClickAgent.onEvent(this, "首页-一项生活服务-控制态栏事件", "2", operateMap);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}



	/**
	 * Sends message 1 and sleeps 1000 ms until running turns false; an interrupt is only logged,
	 * and the loop goes on.
	 */
	class RefreshThread extends Thread {

		public void run() {
			while (running) {
				handler.sendEmptyMessage(1);
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/** 滴滴地址选择回调 */
	class DidiLocationCallback implements LocationCallback {

		@Override
		public void onLocationSelected(double lat, double lng, String desc) {
			// A longitude of 0 is taken as no fix and ignored, so the page stays unloaded until a
			// real position arrives.
			if(lng!=0) {
				lifeUrl=didiBaseUrl+buildDidiParams();
				Log.v(TAG, "lifeurl==========================>"+lifeUrl);
				webView.loadUrl(lifeUrl);
				RefreshThread refreshThread = new RefreshThread();
				refreshThread.start();
				// Once the page has loaded with a position, location updates stop and the stored
				// latitude is set back to 0.
				app.stopLocation();
                app.setLatitude(0);
			}
		}
	}

}
