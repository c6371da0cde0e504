/*
 * Displays an HTML payment page, passed in the "resultbody" intent extra, inside a WebView and
 * reports the outcome to the caller through setResult. The caller gets a "params" extra of
 * "Success" when a navigation reaches a path ending in the finish page, or "Close" when the user
 * taps the close image or presses back. Both outcomes use RESULT_OK, so only the extra tells them
 * apart.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.utils.view.ProgressWebView;

public class ZhengZhouBankActivity extends Activity implements View.OnClickListener {
	private ProgressWebView webView;
	private ImageView closeButton;
	private String resultBody;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhengzhoubank);
		// Without the extra, resultBody stays null and the page loads with no content.
		if (getIntent().hasExtra("resultbody"))
			resultBody = getIntent().getStringExtra("resultbody");
		webView = (ProgressWebView) this.findViewById(R.id.bank_url_loading);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new BankWebViewClient());
		// Loads the HTML string itself; relative links and scripts in it resolve against the given
		// base URL.
		webView.loadDataWithBaseURL("https://203.0.113.75/service/payGate", resultBody, "text/html", "utf-8", resultBody);
		
		closeButton = (ImageView) this.findViewById(R.id.bank_close);
		closeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closing reports "Close" rather than cancelling, so callers must check the extra.
		case R.id.bank_close:
			Intent intent = new Intent();
			intent.putExtra("params", "Close");
			setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("params", "Close");
		setResult(Activity.RESULT_OK, intent);
		finish();
    }

	public class BankWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (isFinishPage(url)) {
				Intent intent = new Intent();
				intent.putExtra("params", "Success");
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		private boolean isFinishPage(String url) {
			if (url == null)
				return false;
			// Only the path is compared, so the host and query string are ignored; a finish-page
			// URL with extra query parameters still matches.
			String path = Uri.parse(url).getPath();
			return path != null && path.endsWith("htmls/20150718/finish.html");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Replaces the error page with a blank one.
			view.loadData("", "text/html", "utf-8");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancels any load that hits a certificate error instead of proceeding.
			handler.cancel();
		}
	}
}
