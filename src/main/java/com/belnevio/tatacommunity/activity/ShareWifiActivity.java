/*
 * Collects the password for the phone's current Wi-Fi network. Once Wi-Fi is connected and a
 * password is entered, it opens ConnectingDeviceActivity with the SSID and password plus the UUID,
 * DDNS, deviceType and deviceKind extras this screen received. onResume refreshes the network name
 * each time the screen comes back, for example after the user visits the system Wi-Fi settings
 * through the settings link. The SSID and password are kept in public static fields, so their last
 * values outlive this activity and other classes can read them.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;

import unnamed.AppUtils;
import unnamed.DebugLog;

public class ShareWifiActivity extends RequestActivity implements View.OnClickListener{

	private TextView title;
	private TextView backButton;
	private TextView settingLink;
	private TextView wifiName;
	private CheckBox showPasswordCheckBox;
	private EditText passwordEdit;
	private TextView warningText;
	private Button nextButton;
	//数据
	public static String currentSsid = "";
	/**
	 * Overwritten from the edit box on every next-step click, even when that click is then
	 * rejected for lack of Wi-Fi or an empty password.
	 */
	public static String password = "";
	//页面变量
	private String uuid="";
    private String ddns="";
    private String deviceType = "";
    private String deviceKind = "";
	private Context context = this;
	
	@Override
	public int getContentViewId() {
		return  R.layout.activity_share_wifi_to_camera;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		uuid = getIntent().getStringExtra("UUID"); 
	    ddns = getIntent().getStringExtra("DDNS");
	    deviceType = getIntent().getStringExtra("deviceType");
	    deviceKind = getIntent().getStringExtra("deviceKind");
	    wifiName = (TextView) findViewById(R.id.share_wifi_name);
	    settingLink = (TextView) findViewById(R.id.share_wifi_setting);
	    settingLink.setOnClickListener(this);
	    warningText = (TextView) findViewById(R.id.share_wifi_warning);
	    warningText.setVisibility(View.GONE);
	    nextButton = (Button) findViewById(R.id.share_wifi_next_step);
	    nextButton.setOnClickListener(this);
	    passwordEdit = (EditText) findViewById(R.id.share_wifi_pwd);
	    showPasswordCheckBox = (CheckBox) findViewById(R.id.share_wifi_cb);
	    showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the password as plain text; unchecked masks it again.
				if (isChecked){
					//明文
					passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  
				}else{
					//暗文
					passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());  
				}
			}
	    });
	    initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		updateWifiName();
	}
	
	public void initViews(){
		title = (TextView) findViewById(R.id.title_text);
		title.setText("共享WiFi给设备");
		backButton = (TextView) findViewById(R.id.btn_title_left);
		// Back jumps to IntelligentDeviceTypeActivity with CLEAR_TOP and SINGLE_TOP, rather than
		// returning to whatever screen opened this one, and then finishes this activity.
		backButton.setOnClickListener(new View.OnClickListener()
	    {
	      @Override
	      public void onClick(View view)
	      {
	    	  Intent intent = new Intent(context, IntelligentDeviceTypeActivity.class);
	    		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  			startActivity(intent);
	  			Activity activity = (Activity) context;
	  			if (activity != null)
	  				activity.finish();
	      }
	    });
	}
	
	public void updateWifiName(){
		//设置wifi名称
		if (AppUtils.isWifiConnected(this)) {
			WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
			String ssId = wifiManager.getConnectionInfo().getSSID();
			// An SSID of one character or less is ignored, leaving the label and currentSsid
			// unchanged; when Wi-Fi is off, currentSsid also keeps its previous value.
			if (ssId.length() > 1){
				// Drops the quotes around a readable SSID; a name without them is kept as it is.
				// For example, "\"Home\"" (6 chars) becomes Home.
				String wifiId = ssId;
				if (ssId.startsWith("\"") && ssId.endsWith("\""))
					wifiId=ssId.substring(1, ssId.length() - 1);
				wifiName.setText("当前Wi-Fi : "+wifiId);
				currentSsid =  wifiId;
			}
		}else{
			wifiName.setText("您手机当前没有连入WiFi");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.share_wifi_setting:
			//打开系统WiFi设置
			startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
			break;
		// Checks run in order: no Wi-Fi shows a dialog, and then an empty password shows the
		// warning text. A password made only of spaces is not empty and passes.
		case R.id.share_wifi_next_step:
			//读取密码
			password = passwordEdit.getText().toString(); 
			//共享设置
			if (!AppUtils.isWifiConnected(this)){
				//提示无wifi
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    builder.setMessage("您目前没有设置WiFi");
			    builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
			    {
			      @Override
			      public void onClick(DialogInterface dialog, int which)
			      {
			    	  dialog.dismiss();
			      }
			    });
			    builder.show();
			}else if ("".equals(passwordEdit.getText().toString())){
				warningText.setVisibility(View.VISIBLE);
			}else{
				warningText.setVisibility(View.GONE);
				// The SSID sent is currentSsid as updateWifiName last set it, not a fresh read
				// from WifiManager.
				Intent ShowRedDotIntent = new Intent(this, ConnectingDeviceActivity.class);
				ShowRedDotIntent.putExtra("UUID", uuid);
			    ShowRedDotIntent.putExtra("DDNS", ddns);
			    ShowRedDotIntent.putExtra("PSK", password);
			    ShowRedDotIntent.putExtra("SSID", currentSsid);
			    ShowRedDotIntent.putExtra("deviceType", deviceType);
			    ShowRedDotIntent.putExtra("deviceKind", deviceKind);
				startActivity(ShowRedDotIntent);
				DebugLog.logInfo(TAG, "shareWifi() "+"deviceKind = "+deviceKind);
			}
			break;
		}
	}

}
