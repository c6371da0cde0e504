/*
 * Hosts a progress web view for a product's detailed description, with JavaScript enabled and
 * content loaded only through loadUrl. Downloads with an http or https URL are handed to an
 * ACTION_VIEW intent. collect sends a collection request for this goodsId, and the success
 * response reports the inverse of the sent flag to collectCallback. Page and session analytics
 * start in onResume and end in onPause.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.DownloadListener;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.ProgressWebView;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.RequestFactory;

public class GoodDetailActivity extends RequestActivity {

    private Context context = this;
    private String goodsId;
    /**
     * The flag passed to the latest collect call; the collection response reports its inverse.
     */
    private boolean collected;

    /**
     * Set through setCollectCallback and dereferenced directly when a collection response arrives,
     * so it must be set before that response.
     */
    public GoodBasicInfoActivity.CollectListener collectCallback;
    public ProgressWebView webView;
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("商品详细信息");
        MobclickAgent.onResume(this);
        // 商品详细信息页
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("商品ID", ""+goodsId);
        AIClickAgent.onPageStart("O2O-商品详细信息页", "1", params);
        // 注册本页面
        AIClickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("商品详细信息");
        MobclickAgent.onPause(this);
        // 商品详细信息页
        AIClickAgent.onPageEnd("O2O-商品详细信息页");
        AIClickAgent.onPause(this);
    }


    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        Intent intent = getIntent();
        goodsId = intent.getStringExtra("goodsId");
        webView = (ProgressWebView) findViewById(R.id.webview);
        //初始化WebView属性，支持JS脚本
        webView.getSettings().setJavaScriptEnabled(true);
        //截获webview 下载事件
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Only http and https URLs go to ACTION_VIEW; null or other schemes are ignored.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                }
            }
        });
    }

    /**
     * Requires initAllMembers to have bound webView first.
     */
    public void loadUrl(String url){
        webView.loadUrl(url);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onLoadingIndicatorShow(LoadStatus actionStatus) {
        // Always passes COMMIT_FORM_DATA, whatever actionStatus is.
        super.onLoadingIndicatorShow(LoadStatus.COMMIT_FORM_DATA);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_goodsdetail;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onRequestSucess(Request request, Bundle data) {
        super.onRequestSucess(request, data);
        if (data.containsKey("response_add_goods_collection")) {

            collectCallback.onCollectChanged(collected ? false : true);

        }
    }
    /**
     * Same flow as GoodBasicInfoActivity.collect, but the caller supplies publishId and nothing
     * checks that product data has loaded.
     */
    public void collect(boolean flag,String publishId) {
        collected = flag;
        String userId = AppUtils.getUserIdOrEmpty(this);
        if(userId.equals("")){
            startActivity(new Intent(this, LoginActivity.class));
        }else {
            // 友盟统计
            Map<String, String> m = new HashMap<String, String>();
            m.put("type", "收藏帖子");
            MobclickAgent.onEvent(this, "click_collect", m);
            // 商品详情取消收藏
            if (flag) {
                Map<String, String> m2 = new HashMap<String, String>();
                m2.put("动作", "取消");
                AIClickAgent.onEvent(this, "商品详情 - 取消收藏", "2", m2);
            }
            AppUtils.getDeviceImei(this);
            launchRequest(RequestFactory.createGoodsCollectionRequest(userId, goodsId, flag, publishId));
        }
    }
    public void setCollectCallback(GoodBasicInfoActivity.CollectListener collectCallback) {
        this.collectCallback = collectCallback;
    }

}
