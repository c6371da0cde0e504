/*
 * Shows the "about us" screen as a web page in a progress web view with JavaScript enabled. The
 * title is set and the page is loaded in initAllMembers. Download links with an http or https
 * address are handed to an external viewer through ACTION_VIEW. Page-view statistics start in
 * onResume and end in onPause under the same page name.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.ProgressWebView;
import com.umeng.analytics.MobclickAgent;

public class AboutUsActivity extends RequestActivity{
	protected String tag = getClass().getSimpleName();
	private Context context = this;
	private ProgressWebView webView;
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so the two calls pair
		// into one page visit.
		MobclickAgent.onPageStart("关于");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("关于");
		MobclickAgent.onPause(this);
	}
	

	
	@Override
	public int getContentViewId() {
		return R.layout.notice_htmldetail_layout;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		TextView titleText = (TextView) this.findViewById(R.id.title_text);
		titleText.setText("关于我们");
		
		webView = (ProgressWebView) this.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);//设置使用够执行JS脚本
		// The wide viewport together with overview mode scales the page to fit the screen width.
		webView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放
		webView.getSettings().setLoadWithOverviewMode(true);
		//接收下载链接的监听
		webView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				// Null links and any scheme other than http or https are ignored, so only web
				// addresses leave the app.
				if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}
		});
		// Loaded once per initAllMembers call; nothing in this activity reloads the page.
		webView.loadUrl("http://pic.community.example/images/htmls/apph5/community/aboutUs.html");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
