/*
 * Shows a web page from the "url" intent extra in a ProgressWebView with JavaScript turned on,
 * under a fixed title. Downloads are passed to an outside viewer, and analytics page tracking
 * starts in onResume and ends in onPause.
 */
package com.belnevio.tatacommunity.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.DownloadListener;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.ProgressWebView;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("SetJavaScriptEnabled")
public class IMServiceDetailHtml extends RequestActivity {
	
	private ProgressWebView webView;
	
	@Override
	public int getContentViewId() {
		return R.layout.im_service_detail_layout;
	}
	
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		
		// Passed unchanged to loadUrl at the end of setup.
		String url = getIntent().getStringExtra("url");
		Log.e(TAG, "----服务详情Html_url----->>>" + url);
		
		((TextView) findViewById(R.id.title_text)).setText("服务详情");
		
		webView = (ProgressWebView) findViewById(R.id.im_service_detail_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Without this listener, a download link would not leave the page.
		webView.setDownloadListener(new DownloadListener() {  
            @Override
            public void onDownloadStart(String url, String userAgent,  
                    String contentDisposition, String mimetype, long contentLength) {  
                // Only http and https links are handed to an outside app. Other schemes are ignored.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {  
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));  
                }  
            }  
        });
		webView.loadUrl(url);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so each visible stretch of the page is recorded under
		// the same name.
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
	
}
