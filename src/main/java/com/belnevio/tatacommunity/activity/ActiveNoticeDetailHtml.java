/*
 * Shows an activity-notice detail page in a progress web view and offers a share dialog for it.
 * initAllMembers reads the page address, title, id, image and two flags from the launching intent,
 * appends the encoded user id to the address and loads it. The handler and the title-bar click
 * then share that url field. The handler builds the share dialog once and caches it in
 * shareDialog, so later share requests only show it again. onResume and onPause bracket analytics
 * page tracking under the same page label.
 */
package com.belnevio.tatacommunity.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.dialog.ShareDialog;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.ProgressWebView;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.ByteEncoder;

/**
 * 活动通知-详情-HTML页面
 * layout : active_notice_detail_layout.xml
 */
public class ActiveNoticeDetailHtml extends RequestActivity implements View.OnClickListener {

    private String url;
    private String contentTitle;
    private String contentId;
    private Button shareButton;
    private ProgressWebView webView;
    private String imageUrl;
    /**
     * Raw flag strings from the intent; isCollectEnabled and isComplaintEnabled turn them into the
     * booleans passed to the share dialog.
     */
    private String collectFlag;
    private String complaintFlag;

    /**
     * Stays null until the handler's message 0 creates it, then is reused for every later share.
     */
    private ShareDialog shareDialog;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 0 builds the share dialog on first use and shows the cached one on later
                // messages.
                case 0:
                    if (shareDialog == null) {
                        String sharedUrl = url;
                        if (sharedUrl != null) {
                            Log.v(TAG, "shareurl----->" + sharedUrl.replace("user_id", "fid") + "-----url----->" + url);
                            // The shared address swaps every "user_id" text for "fid", so
                            // "detail?user_id=X" is shared as "detail?fid=X", while the loaded
                            // page keeps the original url.
                            shareDialog = AppUtils.showShareDialog(ActiveNoticeDetailHtml.this, sharedUrl.replace("user_id", "fid"), contentTitle, "", imageUrl, "contentId", null, false, isCollectEnabled(), isComplaintEnabled());
                        }
                    } else {
                        shareDialog.show();
                    }
                    break;
            }
        }
    };

    @Override
    public int getContentViewId() {
        return R.layout.active_notice_detail_layout;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);

        url = getIntent().getStringExtra("url");
        contentTitle = getIntent().getStringExtra("contentTitle");
        contentId = getIntent().getStringExtra("contentId");
        imageUrl = getIntent().getStringExtra("imageUrl");
        collectFlag = getIntent().getStringExtra("collectFlag");
        complaintFlag = getIntent().getStringExtra("complaintFlag");

        // Either branch yields a well-formed query: "detail?a=1" becomes
        // "detail?a=1&user_id=<encoded>", while "detail" becomes
        // "detail?user_id=<encoded>&article_id=42" for content id 42. The article id is added only
        // in the second case.
        if (url.contains("?")) {
            url = url + "&user_id=" + ByteEncoder.encode(AppUtils.getUserIdOrEmpty(this).getBytes());
        } else {
            url = url + "?user_id=" + ByteEncoder.encode(AppUtils.getUserIdOrEmpty(this).getBytes())+"&article_id="+contentId;
        }
        Log.e(TAG, "----服务详情Html_url----->>>" + url);

        shareButton = (Button) findViewById(R.id.btn_title_right);
        // The share button and title are hidden here, and this class never sets them visible
        // again.
        shareButton.setVisibility(View.GONE);
        shareButton.setOnClickListener(this);
        shareButton.setBackgroundResource(R.drawable.xq_jcpl_icon_more);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("活动通知详情");
        titleText.setVisibility(View.GONE);

        webView = (ProgressWebView) findViewById(R.id.activenotice_detail_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Gives the web view this handler, so messages it sends reach handleMessage above.
        webView.setHandler(handler);

        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only http and https downloads go to an external viewer via ACTION_VIEW; null and
                // other schemes are ignored.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });

        webView.loadUrl(url);
    }

    /**
     *  实现View.OnClick接口
     *
     *  @param   view 点击对象
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_title_right:

                // This path shares the url with user_id unchanged, unlike the handler path. It
                // shows the cached dialog if the handler has already built one.
                if (shareDialog == null) {
                    AppUtils.showShareDialog(this, url, contentTitle, "", imageUrl, "contentId", null, false, isCollectEnabled(), isComplaintEnabled());
                } else {
                    shareDialog.show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The content id goes to the analytics agent as page context, paired with onPageEnd under
        // the same label in onPause.
        Map map = new HashMap<String,Object>();
        map.put("contentId", contentId);
        AIClickAgent.onPageStart("活动通知详情", "1",map);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AIClickAgent.onPageEnd("活动通知详情");
        AIClickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 分享弹窗中 是否开启收藏功能
     */
    private boolean isCollectEnabled() {
        // Only the exact value "0" enables collecting; null, empty, "1" or any other value return
        // false.
        if (collectFlag!=null && !collectFlag.equals("")) {
            if (collectFlag.equals("0")) {
                return true ;
            }
        }

        return false;
    }

    /**
     * 分享弹窗中 是否开启投诉功能
     */
    private boolean isComplaintEnabled() {
        // Same rule as isCollectEnabled: only "0" turns on the complaint option in the share
        // dialog.
        if (complaintFlag!=null && !complaintFlag.equals("")) {
            if (complaintFlag.equals("0")) {
                return true ;
            }
        }

        return false;
    }
}
