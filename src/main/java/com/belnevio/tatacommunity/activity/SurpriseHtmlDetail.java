/*
 * Loads the lottery page into a web view with JavaScript and DOM storage enabled, appending the
 * user id and the chosen community id as query parameters, and makes Back step through the page
 * history before closing.
 */
package com.belnevio.tatacommunity.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.ProgressWebView;

import unnamed.AppUtils;

/**
 * The daily lottery (每日抽奖) page, opened for a logged-in user with the user's and the chosen
 * community's ids.
 */
public class SurpriseHtmlDetail extends RequestActivity {

	private static final String LOTTERY_URL = "http://pic.community.example/images/htmls/apph5/community/lottery.html";

	private ProgressWebView webView;

	@Override
	public int getContentViewId() {
		return R.layout.notice_htmldetail_layout;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		((TextView) findViewById(R.id.title_text)).setText("每日抽奖");
		webView = (ProgressWebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// The ids are concatenated without URL encoding, giving for example
		// "?user_id=12&community_id=7".
		webView.loadUrl(LOTTERY_URL + "?user_id=" + AppUtils.getUserIdOrEmpty(this)
				+ "&community_id=" + AppUtils.getChosenCommunityId(this));
	}

	@Override
	public void onBackPressed() {
		// Back walks the page's history before leaving the activity.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
