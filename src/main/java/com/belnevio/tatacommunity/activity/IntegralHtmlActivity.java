/*
 * Shows a web page whose title and URL come from the launching Intent, and reports the page to
 * Umeng analytics.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.ProgressWebView;
import com.umeng.analytics.MobclickAgent;

/**
 * html显示界面
 */
public class IntegralHtmlActivity extends RequestActivity {

    private ProgressWebView webView;
    private String simpleName = IntegralHtmlActivity.class.getSimpleName();
    private Context context = this;

    /**
     * onPageStart/onResume here and onPageEnd/onPause below must stay paired and use the same page
     * name. If they don't, the visit is not measured as one span.
     */
    @Override
    protected void onResume() {
        super.onResume();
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
        // The extras are used without checks, and loading starts as soon as the web view is found.
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        ((TextView) findViewById(R.id.title_text)).setText(title);
        webView = (ProgressWebView) findViewById(R.id.webview);
        String url = intent.getStringExtra("url");
        webView.loadUrl(url);
    }


    /**
     * This only delegates, so clicks are handled entirely by the base activity.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
