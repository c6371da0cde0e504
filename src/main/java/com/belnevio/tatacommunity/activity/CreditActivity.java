/*
 * The bridge object is added before the page loads, so the page's scripts find "credits" from the
 * first load. Each bridge method hands its call to runOnListener, which moves it to the UI thread
 * and checks the static listener only then, so calls that arrive while no listener is set are
 * dropped. The listener is static and shared by every instance of the activity, so whichever
 * listener is set receives the callbacks of any open points mall page.
 */
package com.belnevio.tatacommunity.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.ProgressWebView;

/**
 * The points mall page (extras "url", "navColor", "titleColor"). The page talks back through the
 * JavaScript object "credits" (share, login, copyCode, localRefresh), which reaches the static
 * creditsListener.
 */
public class CreditActivity extends RequestActivity {

	public interface CreditsListener {
		void onShareClick(WebView webView, String shareUrl, String shareThumb, String shareTitle, String shareTitleSub);

		void onLoginClick(WebView webView, String reloadUrl);

		void onCopyCode(WebView webView, String copyText);

		void onLocalRefresh(WebView webView, String refreshPoint);
	}

	public static CreditsListener creditsListener;

	private ProgressWebView webView;

	@Override
	public int getContentViewId() {
		return R.layout.notice_htmldetail_layout;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("积分商城");
		String navColor = getIntent().getStringExtra("navColor");
		String titleColor = getIntent().getStringExtra("titleColor");
		// parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
		// IllegalArgumentException for text it cannot read; a missing extra keeps the layout's
		// colors.
		if (navColor != null) {
			titleText.setBackgroundColor(Color.parseColor(navColor));
		}
		if (titleColor != null) {
			titleText.setTextColor(Color.parseColor(titleColor));
		}
		webView = (ProgressWebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// JavascriptInterface methods run on a WebView background thread, which is why each one
		// defers to runOnListener instead of touching the listener or webView directly.
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void share(final String url, final String thumb, final String title, final String subtitle) {
				runOnListener(new Runnable() {
					public void run() {
						creditsListener.onShareClick(webView, url, thumb, title, subtitle);
					}
				});
			}

			@JavascriptInterface
			public void login() {
				runOnListener(new Runnable() {
					public void run() {
						// The URL of the page shown when login is called is passed as reloadUrl.
						creditsListener.onLoginClick(webView, webView.getUrl());
					}
				});
			}

			@JavascriptInterface
			public void copyCode(final String code) {
				runOnListener(new Runnable() {
					public void run() {
						creditsListener.onCopyCode(webView, code);
					}
				});
			}

			@JavascriptInterface
			public void localRefresh(final String points) {
				runOnListener(new Runnable() {
					public void run() {
						creditsListener.onLocalRefresh(webView, points);
					}
				});
			}
		}, "credits");
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	private void runOnListener(final Runnable call) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (creditsListener != null) {
					call.run();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first and leaves the activity only when there is no page to
		// go back to.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
