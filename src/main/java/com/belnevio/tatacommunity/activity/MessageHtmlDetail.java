/*
 * Shows one notice's detail as server-rendered HTML in a ProgressWebView. The page URL is built
 * from the notice id in the "id" extra plus the user's id, chosen community, phone number, IMEI
 * and client and source types from AppUtils. Opening the page logs a click event with the notice
 * id, and resume and pause record page timing. Downloads are handed to another app.
 */
package com.belnevio.tatacommunity.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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

import unnamed.AppUtils;

public class MessageHtmlDetail extends RequestActivity {

	private ProgressWebView webView;
	@Override
	public int getContentViewId() {
		return R.layout.notice_htmldetail_layout;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		Intent intent = getIntent();
		String id = intent.getStringExtra("id");
		// Each value is appended as a plain string, so a missing "id" extra puts the text "null"
		// into the query.
		String url = "http://portal.example/pmcs/htmController/ctrl.htm?action=noticedetailHTML&userId="
				+ AppUtils.getUserId(this)
				+ "&cellId="
				+ AppUtils.getChosenCommunityId(this)
				+ "&id="
				+ id
				+ "&tel="
				+ AppUtils.getLoginData(this).teleno
				+ "&imei="
				+ AppUtils.getDeviceImei(this)
				+ "&type=" + AppUtils.clientType
				+ "&fromType=" + AppUtils.fromType;
		// Logged at error level, so it appears even when lower log levels are filtered out.
		Log.e(TAG, "----公告详情Html_id----->>>" + id);

		((TextView) findViewById(R.id.title_text)).setText("公告详情");

		webView = (ProgressWebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		webView.loadUrl(url);
		Map<String, String> map = new HashMap<String, String>();
		// If the extra is absent, the map holds a null value under "公告id".
		map.put("公告id", id);
		AIClickAgent.onEvent(MessageHtmlDetail.this, "小区动态-详情", "2", map);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("公告详情");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("公告详情");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	
	/**
	 * Only non-null http and https download URLs are opened externally through ACTION_VIEW; other
	 * schemes are dropped.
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
