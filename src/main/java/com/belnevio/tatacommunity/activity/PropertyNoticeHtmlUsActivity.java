/*
 * Shows one property notice in a progress web view, loading the URL passed in the "url" extra with
 * JavaScript enabled. Downloads started by the page are handed to an external ACTION_VIEW intent,
 * but only for http and https URLs; any other URL is ignored. Page start and end are reported to
 * analytics in onResume and onPause.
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

/**
 * 物业通知详情
 */
public class PropertyNoticeHtmlUsActivity extends RequestActivity {

    private ProgressWebView webView;

    protected String pageTag = getClass().getSimpleName();

    private Context context = this;

    @Override
    protected void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onPageStart("物业内部通知详情"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPageEnd("物业内部通知详情");
        MobclickAgent.onPause(this);
    }

    public int getContentViewId() {

        return R.layout.notice_htmldetail_layout;
    }

    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        ((TextView) findViewById(R.id.title_text)).setText("通知详情");
        webView = (ProgressWebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // The null and scheme checks mean only web URLs leave the page, and other download
                // links do nothing.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });

        // 得到上一个页面传过来的数据
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // Loads whatever the caller built; PropertyNoticeActivity passes the stored notice URL
        // with the notice id appended.
        webView.loadUrl(url);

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
