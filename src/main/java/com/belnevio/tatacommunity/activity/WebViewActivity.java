/*
 * Shows a web page in a ProgressWebView. The URL comes from the "webview" string extra and
 * JavaScript is enabled. Downloads are handed to another app through ACTION_VIEW, and Umeng
 * analytics is told of each resume and pause.
 */
package com.belnevio.tatacommunity.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.ProgressWebView;
import com.umeng.analytics.MobclickAgent;

public class WebViewActivity extends RequestActivity {

	ProgressDialog progressDialog;
	private ProgressWebView webView;
	private Handler uiHandler = new Handler();

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public int getContentViewId() {
		return R.layout.webview_layout;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		Intent intent = getIntent();
		String data = intent.getStringExtra("webview");
		TextView mBackTv = (TextView) findViewById(R.id.textback);
		// The back label closes the screen through onClick.
		mBackTv.setOnClickListener(this);

		webView = (ProgressWebView) findViewById(R.id.webview);

		// 设置支持javascript脚本
		webView.getSettings().setJavaScriptEnabled(true);

		// Only http and https download URLs are opened with ACTION_VIEW; a null URL or any other
		// scheme is ignored, so nothing downloads inside the page.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}
		});

		// The extra is loaded exactly as given, with no scheme check like the one applied to
		// downloads.
		webView.loadUrl(data);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textback:
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Message 200 sets progressDialog's progress to the Integer carried in msg.obj.
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				int t = (Integer) msg.obj;
				progressDialog.setProgress(t);
				break;

			default:
				break;
			}
		}
	};

}
