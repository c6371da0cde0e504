/*
 * Hosts two child activities in a TabHost: a basic-info tab and a picture-and-text detail tab,
 * under a shared title bar with collect and share buttons. onCreate reads the goods extras, builds
 * one Intent per tab, adds the tabs and styles their indicators. It then registers itself as the
 * basic tab's collect listener, so that child can push its collect state back through
 * onCollectChanged. Tab switches restyle the indicators and, for the detail tab, build an encoded
 * URL and hand it to the detail child. Collect clicks go to whichever child is current, chosen by
 * tab index.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.utils.view.CheckableImageButton;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.DebugLog;

/**
 * 商品简介
 */
public class GoodIntroduceActivity extends TabActivity implements View.OnClickListener, TabHost.OnTabChangeListener, GoodBasicInfoActivity.CollectListener {
	private TabHost tabHost;
    private Intent basicIntent;
    private Intent detailIntent;
    private String goodsId;
    private String publishId;
    /**
     * Read only when the detail tab handles a collect click; nothing in this class assigns it.
     */
    public String dealId;
    private Context context = this;
    //标题
    private TextView titleText;
    //收藏
    private CheckableImageButton collectButton;
    //分享
    private ImageButton shareButton;
    /**
     * The share dialog opens only when this holds a non-empty string; this class never assigns it.
     */
    public String shareTitle;
    private String goodsName;
    private String imageUrl;
    /**
     * Replaced by a new map on every button click before being sent with the click event.
     */
    private HashMap<String, String> eventParams;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodintroduce);
        
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("商品信息");
		
		collectButton = (CheckableImageButton) findViewById(R.id.img_right);
		collectButton.setImageResource(R.drawable.selector_collection);
		collectButton.setOnClickListener(this);
		collectButton.setVisibility(View.VISIBLE);
		
		shareButton = (ImageButton) findViewById(R.id.img_share);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(this);
		
		tabHost = getTabHost();
		tabHost.setOnTabChangedListener(this);
		TabWidget tabWidget = tabHost.getTabWidget();
		tabWidget.setStripEnabled(false);//取消下方的线条
		
		Intent intent = getIntent();
		goodsId = intent.getStringExtra("goodsId");
		publishId = intent.getStringExtra("publishId");
		goodsName = intent.getStringExtra("goodsName");
		imageUrl = intent.getStringExtra("imageUrl");
		// Must run before setupTabs, which reads basicIntent and detailIntent.
		initIntents(goodsId, publishId);
        setupTabs();
        // Gives every tab title the same color state list and text size, and clears each indicator
        // background.
        for (int i = 0; i < tabWidget.getChildCount(); i++) {  
            View view = tabWidget.getChildAt(i);  
            TextView textView = (TextView) view.findViewById(android.R.id.title);  
            textView.setTextColor(getResources().getColorStateList(R.color.shopdetail_bg));  
            textView.setTextSize(16);  
            tabWidget.getChildAt(i).setBackgroundResource(android.R.color.transparent);
        }  
        // Marks the first tab as selected with the drawable onTabChanged gives the current tab.
        // The cast below holds because basic is tab 0 and is current right after setupTabs.
        // Registering here lets that child update the collect button.
        tabWidget.getChildAt(0).setBackgroundResource(R.drawable.goodtitle2);
        ((GoodBasicInfoActivity)getCurrentActivity()).setCollectListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so the two calls pair
		// up.
		MobclickAgent.onPageStart("商品简介");
	    MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商品简介");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onTabChanged(String tabId) {
		// Resets every indicator to goodtitle1, then gives only the current one goodtitle2.
		for(int i = 0; i < tabHost.getTabWidget().getChildCount(); i++){  
	        View view = tabHost.getTabWidget().getChildAt(i);  
	        view.setBackgroundResource(R.drawable.goodtitle1);
	        if(tabHost.getCurrentTab() == i){  
	            view.setBackgroundResource(R.drawable.goodtitle2);  
	        }
	    }
		if(tabId.equals("tab_detail")){
			String userId = AppUtils.getUserId(this);
			String cellId = AppUtils.getChosenCommunityId(this);
			String phoneNum = AppUtils.getLoginData(this).teleno;
			// Each value passes through encodeParam, so a null user, community or phone becomes
			// the text "null" and spaces or symbols are percent-encoded. The id comes from the
			// static GoodBasicInfoActivity.content.
			String url = "http://app.example/pmcs/htmController/ctrl.htm?id=" + 
					encodeParam(GoodBasicInfoActivity.content)+"&action=goodsPicdetailHTML&userid="+
					encodeParam(userId)+"&cellid="+encodeParam(cellId)+"&telnum="+encodeParam(phoneNum);
			Activity activity=this.getCurrentActivity();
	    	// Loads the URL only when the current child really is the detail activity.
	    	if(activity instanceof GoodDetailActivity){
	    		((GoodDetailActivity) activity).loadUrl(url);
	    	}
	    	HashMap<String, String> eventParams = new HashMap<String, String>();
	    	eventParams.put("商品ID", goodsId);
	    	AIClickAgent.onEvent(this, "省钱-商品基本信息-点击商品详情", "2", eventParams);
		}else{
			AIClickAgent.onEvent(this, "省钱-商品基本信息-点击基本信息", "2", null);
		}
	}

	private static String encodeParam(String value) {
		try {
			// String.valueOf turns null into "null" before encoding; for example "a b&c" becomes
			// "a+b%26c".
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch returns an empty string only
			// in theory.
			return "";
		}
	}

	private void initIntents(String goodsId, String publishId) {
		basicIntent = new Intent(this, GoodBasicInfoActivity.class);
		basicIntent.putExtra("goodsId", goodsId);
		basicIntent.putExtra("publishId", publishId);
		
		detailIntent = new Intent(this, GoodDetailActivity.class);
		// The detail tab receives only the goods id, not publishId.
		detailIntent.putExtra("goodsId", goodsId);
	}
	
	private void setupTabs() {
		// The order fixes the tab indexes: basic is 0 and detail is 1, which onClick relies on.
		// The tag "tab_detail" must match the check in onTabChanged.
		tabHost.addTab(createTabSpec("tab_basic", R.string.goodbasic_title, R.drawable.select_goodtitle, basicIntent));
		tabHost.addTab(createTabSpec("tab_detail", R.string.gooddetail_title, R.drawable.select_goodtitle, detailIntent));
	}
	
	private TabHost.TabSpec createTabSpec(String tag, int titleId, int indicatorId, Intent intent) {
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
		String title = getResources().getString(titleId);
		Drawable indicatorDrawable = getResources().getDrawable(indicatorId);
		tabSpec.setIndicator(title, indicatorDrawable);
		// Using an Intent as content makes the TabHost start that activity inside the tab.
		tabSpec.setContent(intent);
		return tabSpec;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_right:
			eventParams = new HashMap<String, String>();
			eventParams.put("动作", "收藏");
			AIClickAgent.onEvent(this, "商品信息 - 点击收藏", "2", eventParams);
			// Tab 0 passes the button's checked state to the basic child. On tab 1 the detail
			// child gets this activity as its collect callback on the first click only, then
			// receives the checked state and dealId.
			if(tabHost.getCurrentTab() == 0){
				((GoodBasicInfoActivity) getCurrentActivity()).collect(collectButton.ismChecked());
			}else if(tabHost.getCurrentTab() == 1){
				//设置商品图文信息 接口回调事件
				if(((GoodDetailActivity) getCurrentActivity()).collectCallback == null){
					((GoodDetailActivity) getCurrentActivity()).setCollectCallback(this);
				}
				((GoodDetailActivity) getCurrentActivity()).collect(collectButton.ismChecked(), dealId);
			}
			break;
		case R.id.img_share:
			DebugLog.logDebug("GoodIntroduceActivity", "share---------------");
			eventParams = new HashMap<String, String>();
			eventParams.put("动作", "分享");
			AIClickAgent.onEvent(this, "商品信息 - 点击分享", "2", eventParams);
			Map<String,String> map = new HashMap<String,String>();
			map.put("type", "帖子分享");
			MobclickAgent.onEvent(this, "click_share", map);
			// The analytics events still fire when shareTitle is null or empty, but no dialog
			// opens.
			if(shareTitle != null && !shareTitle.equals("")){
				AppUtils.showShareDialog(this, "", shareTitle, goodsName, imageUrl, null, null,false, false, false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCollectChanged(boolean isCollect) {
		// Called back by a child activity after a collect action, so the title-bar button matches
		// its state.
		collectButton.setChecked(isCollect);
	}
}
