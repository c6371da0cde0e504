/*
 * Shows a fixed web page with JavaScript enabled inside a ProgressWebView titled "美团". Opening the
 * page logs a click event, and resume and pause record page start and end. Downloads the page
 * starts are handed to another app.
 */
package com.belnevio.tatacommunity.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.ProgressWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MeituanHtml extends RequestActivity {

	private ProgressWebView webView;
	/**
	 * Passed to loadUrl unchanged in initAllMembers.
	 */
	String url=" http://r.union.meituan.com/url/visit/?a=1&key=YOUR_MEITUAN_UNION_KEY&url=http%3A%2F%2Fi.meituan.com";
	@Override
	public int getContentViewId() {
		return R.layout.notice_htmldetail_layout;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		((TextView) findViewById(R.id.title_text)).setText("美团");
		
		webView = (ProgressWebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Without this listener, links that start a download would do nothing in the WebView.
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		webView.loadUrl(url);
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("美团", "美团");
		// The event carries a one-entry map whose key and value are both "美团".
		AIClickAgent.onEvent(MeituanHtml.this, "美团", "2", map);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("美团");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("美团");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	
	/**
	 * Only non-null http and https URLs go to an external app through ACTION_VIEW; any other
	 * scheme is ignored. startActivity throws ActivityNotFoundException if no app can view the
	 * URL.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
			}
		}
	}
}
