/*
 * Resets an account password by phone: the user first asks for a verification code, then submits
 * phone, code and new password. The code button launches the identify request, and the submit
 * button launches the change request only after validateInput passes. Both replies arrive in
 * onRequestSucess, which tells them apart by which result key the bundle holds. A successful code
 * request starts VerifyCodeTimer, which disables the code button and counts down for 60 seconds;
 * onDestroy cancels it. isRegistMode is set by each button just before its request and decides
 * which LoadStatus the loading indicator shows.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.LoadStatus;
import unnamed.ActivityStack;
import unnamed.RequestFactory;

/**
 * 修改密码
 * 
 */
public class RegistPassActivity extends RequestActivity{
	private Context context = this;
	private EditText phoneEdit,identityEdit, passwordEdit, confirmPasswordEdit;//手机 验证码 密码 确认密码
	private Button identityButton,submitButton;// 获取验证码 立即修改
	private TextView titleText;
	private TelephonyManager telephonyManager;
	
	
	TextView placeholderView = null;
	/**
	 * Null until a code has been sent; replaced on every later successful code request.
	 */
	private VerifyCodeTimer verifyCodeTimer;
	/**
	 * Picks which status the loading indicator shows. It is set true just before the
	 * change-password request and set back to false just before a code request.
	 */
	private Boolean isRegistMode=false;

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		// The phone field starts with the caller's "tel" extra and stays editable.
		String numberTo=getIntent().getStringExtra("tel");
		telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);  
		ActivityStack.addActivity(this);
		
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("重置密码");
		
		Button rightTitleButton = (Button) findViewById(R.id.btn_title_right);
		rightTitleButton.setVisibility(View.INVISIBLE);
		
		phoneEdit=(EditText) findViewById(R.id.edittelno);
		phoneEdit.setText(numberTo);
		identityEdit = (EditText) findViewById(R.id.editidentity);
		passwordEdit = (EditText) findViewById(R.id.editpw);
		confirmPasswordEdit = (EditText) findViewById(R.id.editconpw);
		
		passwordEdit.setHint("请输入6位以上的新密码");
		confirmPasswordEdit.setHint("请再次输入新密码");
		
		identityButton = (Button)findViewById(R.id.btn_getidentity);
		identityButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isRegistMode=false;
				// The code goes to whatever the phone field holds; no format check runs here,
				// unlike the submit path.
				launchRequest(RequestFactory.createIdentifyRequest(phoneEdit.getText().toString(), "0","2"));
			}
		});
		
		submitButton=(Button)findViewById(R.id.btn_regist2);
		submitButton.setText("立即修改");
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validateInput()) 
				{ 
					isRegistMode=true;
					// Sends phone, new password and code; the confirm field is only checked
					// locally and is never sent.
					launchRequest(RequestFactory.createRegisterIdentifyRequest(phoneEdit.getText().toString(),
							passwordEdit.getText().toString(),identityEdit.getText().toString()));
				}
			}
			/**手机号码*/
			public boolean isPhoneValid(String str){  
		        // Exactly 11 digits and nothing else: "13812345678" passes, while "1381234567" (10
		        // digits) or "+8613812345678" fails.
		        Pattern pattern = Pattern.compile("^\\d{11}$");  //前面的^表示开始，$表示结尾
		        Matcher matcher = pattern.matcher(str);  
		        return matcher.matches();  
		    } 
			/**验证码*/
			public boolean isIdentityValid(String str){  
		        // Exactly 6 characters from letters, digits, underscore, hyphen or dot: "123456"
		        // passes, "12345" fails.
		        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_\\-\\.]{6}$");  //前面的^表示开始，$表示结尾
		        Matcher matcher = pattern.matcher(str);  
		        return matcher.matches();  
		    }  
			/**密码6-15位数字或字母**/
			public boolean isPasswordValid(String str){  
				// Same character set as the code but 6 to 15 long, so the hint's "6位以上" is capped
				// at 15 and a 16-character password is rejected.
				Pattern pattern = Pattern.compile("^[a-zA-Z0-9_\\-\\.]{6,15}$");  //前面的^表示开始，$表示结尾
				Matcher matcher = pattern.matcher(str);  
				return matcher.matches();  
			}  
			/*
			 * **********************************
			 * 
			 *用户名/手机号，密码验证
			 * 
			 * **********************************
			 * */
			private Boolean validateInput() {
				// Checks run in a fixed order and stop at the first failure with a single toast:
				// phone empty, phone format, code empty, code format, password empty, password
				// format, confirm empty, confirm format, then equality. For example, an 11-digit
				// phone with an empty code shows only "请输入验证码!", and the password fields are never
				// looked at.
				Context ca = context;
				if (!TextUtils.isEmpty(phoneEdit.getText().toString()))//手机号不为空
				{
					if (!isPhoneValid(phoneEdit.getText().toString()))//手机号码不正确则
					{
						Toast.makeText(ca, "手机号码格式不正确!",
								Toast.LENGTH_SHORT).show();
						return false;
					}
					if (!TextUtils.isEmpty(identityEdit.getText().toString()))//验证码不为空
					{
						if (!isIdentityValid(identityEdit.getText().toString()))//验证码不正确
						{
							Toast.makeText(ca, "验证码格式不正确!",
									Toast.LENGTH_SHORT).show();
							return false;
						}
						if (!TextUtils.isEmpty(passwordEdit.getText().toString()))//密码不为空
						{
							if (!isPasswordValid(passwordEdit.getText().toString()))//密码不符合要求
							{
								Toast.makeText(ca, "密码必须为6-15位数字或字母!",
										Toast.LENGTH_SHORT).show();
								return false;
							}
							if (!TextUtils.isEmpty(confirmPasswordEdit.getText().toString()))//确认密码不为空
							{
								//确认密码不符合要求
								if (!isPasswordValid(confirmPasswordEdit.getText().toString()))
								{
									Toast.makeText(ca, "密码必须为6-15位数字或字母!",
											Toast.LENGTH_LONG).show();
									return false;
								}
								//两次密码不一致
								if (!TextUtils.equals(passwordEdit.getText().toString(), 
										confirmPasswordEdit.getText().toString()))
								{
									// Reached only after both passwords passed the format check,
									// so this toast means two well-formed but different values.
									Toast.makeText(ca, "两次密码必须一致!",Toast.LENGTH_LONG).show();	
									return false;
								}
							}
							else//确认密码为空
							{
								Toast.makeText(ca, "请输入6-15位确认密码!",
										Toast.LENGTH_LONG).show();
								return false;
							}
						}
						else//密码为空
						{
							Toast.makeText(ca, "请输入6-15位密码!", Toast.LENGTH_SHORT).show();
							return false;
						}
						
						
					}
					else//验证码为空
					{
						Toast.makeText(ca, "请输入验证码!", Toast.LENGTH_SHORT).show();
						return false;
					}
					
				}
				else//手机号为空
				{
					Toast.makeText(ca, "请输入手机号!", Toast.LENGTH_SHORT).show();
					return false;
				}
				// Reached only when every nested check has passed.
				return true;
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("修改密码");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改密码");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onLoadingIndicatorShow(LoadStatus status) {
		if (isRegistMode) {
			super.onLoadingIndicatorShow(LoadStatus.REGIST);
		} else {
			super.onLoadingIndicatorShow(LoadStatus.IDENTIFY);
		}
	}
	@Override
	public void onDestroy() {
		// Cancelling stops further onTick and onFinish calls that would touch identityButton after
		// the activity is gone.
		if (verifyCodeTimer != null) {
			verifyCodeTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public int getContentViewId() {
		return R.layout.activity_regist;
	}
	
	
	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		// The two request types are told apart by which key the result bundle carries; a bundle
		// with neither key is ignored here.
		if (resultData.containsKey("bundle_extra_regist")) {
			// 修改密码返回
			int result = resultData.getInt("bundle_extra_regist");
			// 0 means the password was changed; any other value shows the server text from
			// "response_error_message".
			if (result == 0) {
				Toast.makeText(context, "修改成功！", Toast.LENGTH_LONG).show();
				finish();
			} else {
				String errorMsg = resultData
						.getString("response_error_message");
				Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
			}
		} else if (resultData.containsKey("bundle_extra_authresult")) {
			// 验证返回
			int result = resultData.getInt("bundle_extra_authresult");
			if (result == 0) {
				// A running countdown is cancelled first, so two timers never write to the same
				// button.
				if (verifyCodeTimer != null) {
					verifyCodeTimer.cancel();
				}
				// 60000 ms in total with 1000 ms between ticks counts the button down once a
				// second for 60 seconds.
				verifyCodeTimer = new VerifyCodeTimer(60000,
						1000);
				verifyCodeTimer.start();

				isRegistMode=false;
				Toast.makeText(context, "验证码已经发送到您的手机，请注意查收！",
						Toast.LENGTH_LONG).show();
			} else {
				String errorMsg = resultData
						.getString("response_error_message");
				Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * An inner class, so it can reach identityButton: each tick disables the button and shows the
	 * remaining whole seconds, and onFinish re-enables it with its original label and background.
	 */
	public class VerifyCodeTimer extends CountDownTimer {

		public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			identityButton.setText("获取验证码");
			identityButton.setEnabled(true);
			identityButton.setBackgroundResource(R.drawable.yam);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction: with 42500 ms left the button reads "重新获取42".
			identityButton.setText("重新获取" + millisUntilFinished / 1000);
			identityButton.setEnabled(false);
			identityButton.setBackgroundResource(R.drawable.yzm2);
		}
	}
}
