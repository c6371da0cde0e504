/*
 * Lets the user choose between online payment and cash on delivery for an order, based on the
 * "resultCode" the caller passes. initAllMembers enables one or both options and marks the
 * currently selected one. onClick returns the chosen label as the "Data" extra with RESULT_OK and
 * logs an analytics event.
 */
package com.belnevio.tatacommunity.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import unnamed.LoadStatus;

/**
 *	选择支付方式 
 */
public class SelectPayTypeActivity extends RequestActivity {

	private RelativeLayout wszfLayout;//网上支付
	private RelativeLayout hdfkLayout;//货到付款
	private Context context = this;
	public int requestCode = 110;
	private String resultCode = "0"; 
	private String resultInfo;
	private TextView titleView;
	private String selectedPayType;
	private ImageView hdfkIcon;
	private ImageView wszfIcon;
	private FrameLayout loadingLayout;
	private TextView hintView;
	
	
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		titleView = (TextView)findViewById(R.id.title_text);
		Button btn_title_right = (Button)findViewById(R.id.btn_title_right);
		btn_title_right.setVisibility(View.INVISIBLE);
		
		titleView.setText("选择付款方式");
		resultCode = getIntent().getStringExtra("resultCode");//网上支付的支持CODE
		resultInfo = getIntent().getStringExtra("resultInfo");
		selectedPayType = getIntent().getStringExtra("selPaytype");
		//初始化界面控件
		loadingLayout = (FrameLayout)findViewById(R.id.loading_layout1);//网上支付异常空白布局
		wszfLayout = (RelativeLayout)findViewById(R.id.rl_wszf);//网上支付布局
		hdfkLayout = (RelativeLayout)findViewById(R.id.rl_hdfk);//货到付款布局
		hintView = (TextView)findViewById(R.id.textView2);//提示文字
		// Any code other than "0" or "5", including a missing extra, shows resultInfo as the hint
		// and logs it as an event.
		if(!("0".equals(resultCode))&&!("5".equals(resultCode))){
			hintView.setText(resultInfo);
			Map<String,String> eventParam2= new HashMap<String, String>();
			eventParam2.put("货到付款提示", resultInfo);
			AIClickAgent.onEvent(this, "省钱-确认订单-更换支付方式", "2",eventParam2);
		}
		//物流返回可以货到付款，不可以网上支付
		if("5".equals(resultCode)){
			hdfkLayout.setOnClickListener(this);
			// In this branch wszfLayout also gets no click listener, so it cannot reach onClick.
			wszfLayout.setEnabled(false);
			wszfLayout.setBackgroundColor(getResources().getColor(R.color.gridviews));
			loadingLayout.setVisibility(View.GONE);
		//物流返回可以货到付款，可以网上支付
		}else if("0".equals(resultCode)){
			hdfkLayout.setOnClickListener(this);
			wszfLayout.setOnClickListener(this);
			loadingLayout.setVisibility(View.GONE);
		//物流返回不可以货到付款，可以网上支付
		}else {
			// Here hdfkLayout is disabled and gets no listener; a null resultCode also ends up in
			// this branch, because both equals checks above fail on null.
			hdfkLayout.setEnabled(false);
			wszfLayout.setOnClickListener(this);
			loadingLayout.setVisibility(View.VISIBLE);
		}
		
		hdfkIcon = (ImageView)findViewById(R.id.imageView_hdfk);
		wszfIcon = (ImageView)findViewById(R.id.imageView_wszf);
		// Any value other than exactly "货到付款", including null, marks online payment as the
		// selected one.
		if("货到付款".equals(selectedPayType)){
			hdfkIcon.setVisibility(View.VISIBLE);
			wszfIcon.setVisibility(View.INVISIBLE);
		}else{
			hdfkIcon.setVisibility(View.INVISIBLE);
			wszfIcon.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public int getContentViewId() {
		return R.layout.selectpaytype;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//货到付款
		case R.id.rl_hdfk:
			Intent intent = new Intent();
			intent.putExtra("Data", "货到付款");
			setResult(RESULT_OK,intent);
			// finish() only schedules the close, so the analytics call below still runs.
			finish();
			Map<String,String> eventParam4= new HashMap<String, String>();
			eventParam4.put("更换后", "货到付款");
			eventParam4.put("货到付款提示", "货到付款");
			AIClickAgent.onEvent(this, "省钱-确认订单-更换支付方式", "2",eventParam4);
			break;
		//网上支付
		case R.id.rl_wszf:
			Intent intent1 = new Intent();
			intent1.putExtra("Data", "网上支付");
			setResult(RESULT_OK,intent1);
			finish();
			Map<String,String> eventParam5= new HashMap<String, String>();
			eventParam5.put("更换后", "网上支付");
			eventParam5.put("货到付款提示", "网上支付");
			AIClickAgent.onEvent(this, "省钱-确认订单-更换支付方式", "2",eventParam5);
			break;
		}
	}

	@Override
	public Request getInitialRequest() {
		// Returns no request; this screen works only from its intent extras.
		return null;
	}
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
	public void onLoadingIndicatorShow(LoadStatus status) {
		// The passed status is ignored, and the base class always receives COMMIT_FORM_DATA.
		super.onLoadingIndicatorShow(LoadStatus.COMMIT_FORM_DATA);
	}

	@SuppressLint("ShowToast")
	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		
	}
	
}
