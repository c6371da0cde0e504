/*
 * Takes a phone number and password, sends a login request, and on success chains a role request
 * before the screen closes. The title-right button, the login button and the update-password row
 * all lead to onClick, which opens registration, logs in, or opens the password page while passing
 * along the typed number. onRequestSucess tells replies apart by which key the result bundle
 * holds. A login reply registers the push alias, saves the username and session, and requests
 * roles. A roles reply caches the role and phone number and closes. A third kind caches community
 * location data to preferences and closes.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import unnamed.UserInfo;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Set;

import unnamed.LoadStatus;
import unnamed.LogUtil2;
import unnamed.MapListInfo;
import unnamed.MyCenterFragment;
import unnamed.RequestFactory;
import unnamed.AppUtils;

/**
 * 登录页面窗口
 */
public class LoginActivity extends RequestActivity {
	private TextView titleText;
	private EditText telInput, pwInput;
	private Button loginButton;
	private String tel, password;
	/**
	 * Read from the "Source" extra and compared with two values only in the community-popularity
	 * branch.
	 */
	private String source;//地址来源

	private Context context = LoginActivity.this;//上下文对象
	
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("登录");
		
        //获取标题栏右侧按钮
		Button rightBtn = (Button)findViewById(R.id.btn_title_right);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setTextColor(getResources().getColor(R.color.themeColor));//设置提示文字颜色
		rightBtn.setOnClickListener(this);

		// 如果是会话过期登出，则跳转
		Intent intent = getIntent();
		String logoutActivityName = intent.getStringExtra("name");
		source = intent.getStringExtra("Source");
		
		if ((logoutActivityName != null)&& (logoutActivityName.equals("logout"))) {
			Intent loginIntent = new Intent(context, MyCenterFragment.class);
			startActivity(loginIntent);
		}
				
		telInput = (EditText) findViewById(R.id.edittelno);
		pwInput = (EditText) findViewById(R.id.editpw);
		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);
		
		//修改密码tab监听器
		LinearLayout updatePassButton = (LinearLayout) findViewById(R.id.updatepass);
		updatePassButton.setOnClickListener(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public int getContentViewId() {
		return R.layout.activity_login;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_right:
			openRegister();
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.updatepass:
			//修改密码
            Intent intent = new Intent(this, RegistPassActivity.class);  // 转向修改密码页
            intent.putExtra("tel", telInput.getText().toString());  // 传入输入的电话
            startActivity(intent);
            break;
		}
	}

	/** 进入注册页面 */
	private void openRegister() {
		Intent intent = new Intent(context, RegistActivity.class);  // 转向注册页
		intent.putExtra("tel", telInput.getText().toString());  // 传入输入的电话
		startActivity(intent);
	}

	/** 登录请求 */
	private void login() {
		tel = telInput.getText().toString();
		password = pwInput.getText().toString();
		// 获取设备ID
		TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		// The device id and Build.MODEL are sent along with the credentials as vender and device.
		String vender = telephonyManager.getDeviceId();
		
		String device = Build.MODEL;// 设备型号
		// Both fields filled sends the request. A number with an empty password shows the password
		// toast. An empty number shows the username toast whatever the password is.
		if (!"".equals(tel) && !"".equals(password) && tel != null&& password != null) {
			// 使用账号登录
			launchRequest(RequestFactory.createLoginRequest(tel, password, vender, device));
		} else if (!"".equals(tel) && tel != null) {
			if ("".equals(password) || password == null) {
				Toast.makeText(context, "请输入密码！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "请输入用户名！", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("登陆"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("登陆"); // 统计页面
		MobclickAgent.onPause(this);
	}

	/**保存用户名至共享参数*/
	private void saveUsernamePassword() {
		// Only the username is kept; any stored "passwd" entry is removed on each successful
		// login.
		SharedPreferences preferences = getSharedPreferences("shared_prefs_usernamepw",LoginActivity.this.MODE_PRIVATE);//共享参数的对象
		SharedPreferences.Editor sp = preferences.edit();
		sp.putString("username", tel);// 用户名
		sp.remove("passwd");// 不保存密码
		sp.commit();
	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		return super.onKeyDown(KeyCode, event);
	}

	@Override
	public void onLoadingIndicatorShow(LoadStatus indicatorShow) {
		indicatorShow = LoadStatus.LOGIN;//登录页面
		super.onLoadingIndicatorShow(indicatorShow);
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		
		// Each branch is chosen by which key the bundle contains, not by request type; a bundle
		// with none of the three keys gets only the superclass handling.
		if (resultData.containsKey("bundle_extra_login")) {
			// 判断登录是否成功
			if (resultData.getInt("bundle_extra_login") == 0) {
				
				// The push alias is the typed phone number, and the callback only logs when
				// registration succeeds.
				JPushInterface.setAliasAndTags(getApplicationContext(), tel, null, new TagAliasCallback() {//设置别名
					@Override
					public void gotResult(int code, String alias, Set<String> tags) {
						if (code == 0) {
							LogUtil2.info("JPush_Login", "添加成功");
						}
					}
				});
				Toast.makeText(context, "登录成功！", Toast.LENGTH_LONG).show();
				saveUsernamePassword();// 记录用户密码
				UserInfo loginResultData = (UserInfo)resultData.getParcelable("response_login_data");//封装到登录信息对象中，便于存放到sharesession中

				// 保存会话信息
				AppUtils.saveLoginData(loginResultData, context);
				
				//登陆成功之后，需要发送获取角色的请求
				String userid = loginResultData.userid;
				String communityId = AppUtils.getChosenCommunityId(context);
				  
				//完成登陆之后，需要调用获取角色的接口
				if(("".equals(userid) == false) && (communityId.isEmpty() == false)){
					launchRequest(RequestFactory.createRolesRequest(userid, communityId));  // 根据id获取权限
				}
			} else {
				//错误码
				String errMsg = resultData.getString("response_error_message");
				Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
			}
		} 
		else if(resultData.containsKey("bundle_extra_getroles"))
		{//获取角色返回的结果
			
			if(resultData.getInt("bundle_extra_getroles") == 0)
			{
				String roles = resultData.getString("role");//角色
				String userPhoneNumber = resultData.getString("telnumber");//电话号码
				
				AppUtils.saveUserRole(roles, context);//缓存角色
				// The phone number is cached under the community id chosen at this moment.
				AppUtils.saveTelNumber(AppUtils.getChosenCommunityId(this), userPhoneNumber, context);//缓存电话号码
				
				// Sets the slide-in and slide-out animation for the transition as this screen
				// closes.
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				finish();
			}
			else
			{
				String errMsg = resultData.getString("response_error_message");//错误信息
				Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
			}
		}else if(resultData.containsKey("response_polling_figure")){
			ArrayList<Parcelable> list = new ArrayList<Parcelable>();
			list = resultData.getParcelableArrayList("response_patro_list");
			// Data is cached and the screen closed only when both the patrol list and the
			// popularity object are present; otherwise nothing changes.
			if(list != null){
				MapListInfo patrolPlaceInfo = resultData.getParcelable("response_comm_popularity");//小区人气数
				if(patrolPlaceInfo != null){//巡区图标相关数据，缓存到SP中
					//获取系统参数
					SharedPreferences preferences = context.getSharedPreferences("comm_usercount",context.MODE_PRIVATE);
					//获取编辑器
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("userCount", patrolPlaceInfo.userCount);//人气数 
					editor.putString("longitude", patrolPlaceInfo.longitude);//经度  
					editor.putString("latitude", patrolPlaceInfo.latitude);//纬度
					editor.putString("listTitle", patrolPlaceInfo.listTitle);// 人气标题
					editor.putString("bound", patrolPlaceInfo.bound);// 区域信息
					editor.commit();
				
					if("communityServ".equals(source) || "openDoor".equals(source)){
						finish();
					}else{
						finish();
					}
				}
			}
		}
	}

}
