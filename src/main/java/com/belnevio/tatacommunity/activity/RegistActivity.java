/*
 * Registers a new account by phone number in two steps: one button checks the number and requests
 * a verification code, the other checks the whole form and sends the register request with an
 * optional referrer. registMode is shared by both click handlers and onLoadingIndicatorShow to
 * pick the REGIST or IDENTIFY indicator. A successful code request starts AuthCodeTimer, a
 * 60-second countdown that keeps the code button disabled. A successful registration sets the
 * JPush alias to the phone number, saves login data and opens PersonInfoActivity. onDestroy
 * cancels any running countdown.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.LoadStatus;
import unnamed.ActivityStack;
import unnamed.AppUtils;
import unnamed.DebugLog;
import unnamed.RequestFactory;

public class RegistActivity extends RequestActivity {
	private Button registButton;
	private EditText phoneEdit;
	private EditText codeEdit;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private Button getCodeButton;
	private TextView titleText;
	private InputMethodManager inputMethodManager;
	private Context context = this;
	TextView tipText = null;

	// 是否正在提交注册请求
	private Boolean registMode = false;
	// 推荐人
	private String referrer = "";
	private EditText referrerEdit;

	private TelephonyManager telephonyManager;

	/**
	 * At most one countdown runs: a new successful code request cancels the old one, and onDestroy
	 * cancels the last.
	 */
	private AuthCodeTimer authCodeTimer;

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("注册");
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("注册");
		MobclickAgent.onPause(this);
	}

	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		
		Intent intent = getIntent();
		// Pre-fills the phone field; if the extra is absent, setText(null) leaves the field empty.
		String tel = intent.getStringExtra("tel");
		
		inputMethodManager =
				(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		ActivityStack.addActivity(this);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("注册");
		Button TitleButton_right = (Button) findViewById(R.id.btn_title_right);
		// INVISIBLE hides the right title button but keeps its space in the layout.
		TitleButton_right.setVisibility(View.INVISIBLE);

		phoneEdit = (EditText) findViewById(R.id.edittelno);
		codeEdit = (EditText) findViewById(R.id.editidentity);
		passwordEdit = (EditText) findViewById(R.id.editpw);
		confirmPasswordEdit = (EditText) findViewById(R.id.editconpw);
		referrerEdit = (EditText) findViewById(R.id.edit_tuijianren);
		referrerEdit.setVisibility(View.VISIBLE);
		phoneEdit.setText(tel);

		getCodeButton = (Button) findViewById(R.id.btn_getidentity);
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			
		public boolean isValidPhone(String phone) {
				// Exactly 11 digits: "13812345678" passes, while a 10-digit number or any letter
				// fails.
				String regEx = "^\\d{11}$";
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(phone);
				return m.matches();				
		}

		private boolean checkPhoneInput() {
			boolean valid = false;
			
			// The empty check comes first so the user sees "enter phone" rather than a format
			// error.
			if (TextUtils.isEmpty(phoneEdit.getText().toString())) {				
				Toast.makeText(context, "请输入手机号!",
						 Toast.LENGTH_LONG).show();
			}else{
				if(!isValidPhone(phoneEdit.getText().toString())){
					Toast.makeText(context, "手机号码格式不正确!",
						 Toast.LENGTH_LONG).show();
				}else{
					valid=true;
				}
			}
				return valid;
			}

			public void onClick(View v) {
				if(checkPhoneInput()){
					// Cleared before launching so onLoadingIndicatorShow shows the IDENTIFY
					// indicator for this request.
					registMode = false;
					launchRequest(RequestFactory.createIdentifyRequest(
						phoneEdit.getText().toString(), "1", "2"));
					}
			}
			});

		registButton = (Button) findViewById(R.id.btn_regist2);
		registButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 检查注册数据合法性
				if (validateRegistForm()) {
					// 提交注册请求
					registMode = true;
					// The referrer is optional and sent as typed, empty if the field was left
					// blank.
					referrer=referrerEdit.getText().toString();
					launchRequest(RequestFactory.createRegisterRequest(
							phoneEdit.getText().toString(), passwordEdit
									.getText().toString(), codeEdit.getText()
									.toString(),referrer));
				}
			}
			
			public boolean isValidPhone(String phone) {
				String regEx = "^\\d{11}$";
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(phone);
				return m.matches();		
			}
			
			public boolean isValidCode(String code) {
				// Exactly six characters, each a letter, digit, underscore, hyphen or dot.
				String regEx = "^[a-zA-Z0-9_\\-\\.]{6}$";
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(code);
				return m.matches();		
			}			
			public boolean isValidPassword(String password) {
				// Six to fifteen characters from the same set: "abc12" fails (five), "abc_123"
				// passes.
				String regEx = "^[a-zA-Z0-9_\\-\\.]{6,15}$";
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(password);
				return m.matches();		
			}
			
			// 验证注册表单数据合法性
			private Boolean validateRegistForm() {
				// Checks run in order and stop at the first failure with its own toast; true is
				// returned only when every check passes.
				Boolean valid = false;
				if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
					Toast.makeText(context, "请输入手机号!", Toast.LENGTH_SHORT)
							.show();
				} else {


					if(!isValidPhone(phoneEdit.getText().toString())){				
						Toast.makeText(context, "手机号码格式不正确!",
								Toast.LENGTH_SHORT).show();
					}else if (TextUtils.isEmpty(codeEdit.getText().toString())) {
						Toast.makeText(context, "请输入验证码!", Toast.LENGTH_SHORT)
								.show();
					
					}else if(!isValidCode(codeEdit.getText().toString())){
						Toast.makeText(context, "验证码格式不正确!",
							Toast.LENGTH_SHORT).show();
					}																					
					else if (TextUtils.isEmpty(passwordEdit.getText()
								.toString())) {
							Toast.makeText(context, "请输入6-15位密码!",
									Toast.LENGTH_SHORT).show();
					}else if(!isValidPassword(passwordEdit.getText().toString())){
										Toast.makeText(context, "密码必须为6-15位数字或字母!",
											Toast.LENGTH_SHORT).show();																
					}
					else if (TextUtils.isEmpty(confirmPasswordEdit.getText().toString())){
									Toast.makeText(context, "请输入6-15位确认密码!",
											Toast.LENGTH_LONG).show();
					}else if (!isValidPassword(confirmPasswordEdit.getText().toString())){
						Toast.makeText(context, "密码必须为6-15位数字或字母!",
							Toast.LENGTH_LONG).show();
					}else if (!TextUtils.equals(passwordEdit.getText().toString(), 
								confirmPasswordEdit.getText().toString())) {
						Toast.makeText(context, "两次密码必须一致!",
								Toast.LENGTH_LONG).show();
								}else{valid = true;}
				}
				return valid;
			}
		});
	}

	/**
	 * The status argument is ignored; registMode alone picks between the REGIST and IDENTIFY
	 * indicators.
	 */
	public void onLoadingIndicatorShow(LoadStatus status) {
		if (registMode) {
			super.onLoadingIndicatorShow(LoadStatus.REGIST);
		} else {
			super.onLoadingIndicatorShow(LoadStatus.IDENTIFY);
		}
	}

	public void onDestroy() {
		// Cancelled first so onTick and onFinish no longer touch the button after the screen is
		// gone.
		if (authCodeTimer != null) {
			authCodeTimer.cancel();
			authCodeTimer = null;
		}
		super.onDestroy();
	}
	

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public int getContentViewId() {
		return R.layout.activity_regist;
	}

	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);		
		// Routed by the key in the result bundle; a status of 0 is success, otherwise the server's
		// error message is shown.
		if (resultData.containsKey("bundle_extra_regist")) {
			if (resultData.getInt("bundle_extra_regist") == 0) {
				
				// Alias is the phone number as typed; tags are null, so the alias is set and
				// existing tags are left alone.
				JPushInterface.setAliasAndTags(getApplicationContext(), 
						phoneEdit.getText().toString(), null, 
						new TagAliasCallback() {

					@Override
					public void gotResult(int arg0, String arg1, Set<String> arg2) {
						if (arg0 == 0) {
							DebugLog.logDebug("JPush_RegistAct","添加成功");
						}
						
					}
				});
				
				Toast.makeText(context, "注册成功！", Toast.LENGTH_LONG).show();

				AppUtils.saveLoginData(resultData
						.getParcelable("response_login_data"), context);
				// This activity is not finished, so Back from PersonInfoActivity returns to the
				// form.
				Intent i = new Intent(context, PersonInfoActivity.class);
				i.putExtra("Activity", "RegistActivity");
				startActivity(i);
			} else {
				String error = resultData.getString("response_error_message");
				Toast.makeText(context, error, Toast.LENGTH_LONG).show();
			}
		} else if (resultData.containsKey("bundle_extra_authresult")) {
			if (resultData.getInt("bundle_extra_authresult") == 0) {
				// Stops the earlier countdown so two timers do not update the button together.
				if (authCodeTimer != null) {
					authCodeTimer.cancel();
				}
				// Runs for 60000 ms with a tick each 1000 ms, so the label counts down from about
				// 60 to 1.
				authCodeTimer = new AuthCodeTimer(60000, 1000);
				authCodeTimer.start();
				// Reset so the next indicator shown is IDENTIFY unless the user submits the form
				// again.
				registMode = false;
				Toast.makeText(context, "验证码已经发送到您的手机，请注意查收！",
						Toast.LENGTH_LONG).show();
			} else {
				String error = resultData.getString("response_error_message");
				Toast.makeText(context, error, Toast.LENGTH_LONG).show();
			}

		}
	}

	public class AuthCodeTimer extends CountDownTimer {
		public AuthCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the original label and background and enables the button for a new request.
			getCodeButton.setText("获取验证码");
			getCodeButton.setEnabled(true);
			getCodeButton.setBackgroundResource(R.drawable.yam);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division gives whole seconds: 45800 ms left shows "重新获取45"; the button stays
			// disabled while the countdown runs.
			getCodeButton.setText("重新获取" + millisUntilFinished / 1000);
			getCodeButton.setEnabled(false);
			getCodeButton.setBackgroundResource(R.drawable.yzm2);
		}

	}

	public boolean onTouchEvent(MotionEvent event) {
		// Acts only on ACTION_DOWN, hiding the keyboard when the user touches outside any view
		// that consumes the touch.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
}
