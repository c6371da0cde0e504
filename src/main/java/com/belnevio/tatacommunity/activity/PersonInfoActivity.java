/*
 * Shows and edits the logged-in user's profile. getInitialRequest requests the profile (type 22),
 * and the response fills the form, the sex buttons, the head image and the community label. Saving
 * copies the form into member fields. If PhotoPicker has reported a local picture path, the
 * picture is uploaded first (type 61) and that response sends the profile with the returned file
 * name; otherwise the profile is sent directly. A response carrying "修改成功" copies the saved fields
 * into the stored login data and leaves the screen. onActivityResult forwards camera, gallery and
 * crop results to PhotoPicker.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.TCApplication;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.CircularImage;
import com.belnevio.tatacommunity.utils.view.EditTextWithDelete;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.DebugLog;
import unnamed.ImageUtils2;
import unnamed.PhotoPicker;
import unnamed.RequestFactory;
import unnamed.UserInfo;

public class PersonInfoActivity extends RequestActivity {
	protected static final String TAG = PersonInfoActivity.class
			.getSimpleName();

	/**
	 * File name of the head image sent with the profile: taken from the loaded profile, then
	 * replaced by the upload result when a new picture is chosen.
	 */
	private String headImageUrl;
	private TextView titleText;
	private TextView phoneText;
	private TextView communityText;
	private Button titleRightButton;
	private EditText buildingNoEdit;
	private EditText roomNoEdit;
	private EditTextWithDelete nicknameEdit;
	private EditText occupationEdit;
	private EditText hobbyEdit;
	/**
	 * These fields are filled at save time and read again later by the upload response and the
	 * login-data update, so they must be set before those responses arrive.
	 */
	private String nickname;
	private String sex;
	private String job;
	private String interest;
	private String community;
	private String buildingNo;
	private String roomNo;
	private Button saveButton; // 保存按钮
	private RadioGroup sexGroup;

	private RadioButton maleButton;
	private RadioButton femaleButton;
	private RadioButton secrecyButton;

	private CircularImage headImage; // 头像
	private String fromActivity;
	UserInfo userInfo;
	/**
	 * Assigned in getInitialRequest. Until then it is null, and a direct save is skipped.
	 */
	private UserInfo loginData;

	/**
	 * Never assigned, so it stays 0 and bitmapCache holds at most one bitmap: the head image
	 * currently shown.
	 */
	private int imageKey;
	private int state = 0;
	private Map<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
	private String localPicPath;
	private Context context = PersonInfoActivity.this;
	private File dcimDir = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/DCIM/");
	private PhotoPicker photoPicker;

	@Override
	public int getContentViewId() {
		return R.layout.activity_person_info;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("个人信息");
		MobclickAgent.onResume(this);

		// Refreshes the community label on every resume, so a community picked in
		// QueryCitiesActivity shows up when the user returns.
		String addressName = ((TCApplication) getApplicationContext())
				.getAddress();
		if (addressName != null && !addressName.equals("")) {
			communityText.setText(addressName);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人信息");
		MobclickAgent.onPause(this);
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		Intent intent = this.getIntent();
		fromActivity = intent.getStringExtra("Activity");
		titleText = (TextView) this.findViewById(R.id.title_text);
		titleText.setText(R.string.personal_info);

		titleRightButton = (Button) findViewById(R.id.btn_title_right);
		titleRightButton.setVisibility(View.VISIBLE);
		titleRightButton.setText("保存");
		titleRightButton.setTextColor(this.getResources().getColor(
				R.color.main_color));
		titleRightButton.setOnClickListener(this);

		saveButton = (Button) findViewById(R.id.btn_save);
		saveButton.setOnClickListener(this);

		nicknameEdit = (EditTextWithDelete) findViewById(R.id.editnickname);
		nicknameEdit.setContsSize(8);

		occupationEdit = (EditText) findViewById(R.id.editOccupation);
		hobbyEdit = (EditText) findViewById(R.id.editHobby);

		phoneText = (TextView) findViewById(R.id.tv_nump);
		String teleno = AppUtils.getLoginData(context).teleno;
		// Masks the phone number by keeping the first 3 characters and everything from index 7.
		// For example, "abcdefghijk" becomes "abc****hijk". A number shorter than 7 characters
		// throws StringIndexOutOfBoundsException.
		phoneText.setText(teleno.substring(0, 3) + "****"
				+ teleno.substring(7, teleno.length()));

		communityText = (TextView) findViewById(R.id.edit_comm);
		communityText.setOnClickListener(this);

		buildingNoEdit = (EditText) this.findViewById(R.id.edit_BuildingNo);

		roomNoEdit = (EditText) this.findViewById(R.id.edit_RoomNo);

		sexGroup = (RadioGroup) findViewById(R.id.sex);

		maleButton = (RadioButton) findViewById(R.id.male);

		femaleButton = (RadioButton) findViewById(R.id.female);

		secrecyButton = (RadioButton) findViewById(R.id.secrecy);

		sexGroup.setOnCheckedChangeListener(checkedListener);

		headImage = (CircularImage) this.findViewById(R.id.imageButtonHead);
		headImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPhotoPicker();
			}
		});

		// 初始化PhotoPicker
		photoPicker = new PhotoPicker(this);
		photoPicker.setBitmapListener(new PhotoPicker.BitmapListener() {

			@Override
			public void onBitmapSelected(Bitmap bitmap) {
				// Recycles the previous bitmap before replacing it, so only one decoded head image
				// stays in memory.
				if (bitmapCache.containsKey(imageKey)) {
					Bitmap oldBitmap = bitmapCache.get(imageKey);
					if (!oldBitmap.isRecycled()) {
						oldBitmap.recycle();
						System.gc(); // 提醒系统及时回收
					}
					bitmapCache.remove(imageKey);
				}
				headImage.setImageBitmap(bitmap);
				bitmapCache.put(imageKey, bitmap);
			}

		});
		photoPicker.setPathListener(new PhotoPicker.PathListener() {

			@Override
			public void onPathSelected(String path) {
				// A non-empty path is what makes the next save upload the picture before sending
				// the profile.
				localPicPath = path;
			}
		});
	}

	private void showPhotoPicker() {
		// Asks for a square crop of 500 by 500 pixels for the head image.
		photoPicker.getCropConfig().setCropEnabled(true);
		photoPicker.getCropConfig().setAspectX(1);
		photoPicker.getCropConfig().setAspectY(1);
		photoPicker.getCropConfig().setOutputX(500);
		photoPicker.getCropConfig().setOutputY(500);

		photoPicker.showSourceDialog();
	}

	@Override
	public Request getInitialRequest() {
		// Launches the profile request itself and returns whatever the base class provides.
		// loginData must be set here because both save paths read its userid.
		loginData = AppUtils.getLoginData(this);
		launchRequest(RequestFactory.createPersonInfoRequest(loginData.userid));
		return super.getInitialRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_right:// 头部保存按钮
		case R.id.btn_save:
			nickname = nicknameEdit.getText().toString();
			job = occupationEdit.getText().toString();
			interest = hobbyEdit.getText().toString();
			community = communityText.getText().toString();
			buildingNo = buildingNoEdit.getText().toString();
			roomNo = roomNoEdit.getText().toString();

			int radioButtonId = sexGroup.getCheckedRadioButtonId();
			// With no button checked, sex defaults to "1", the same code as the "男" label. "女"
			// maps to "0" and any other label maps to "2".
			if (radioButtonId == -1) {
				sex = "1";
			} else {
				RadioButton rb = (RadioButton) PersonInfoActivity.this
						.findViewById(radioButtonId);
				String text = rb.getText().toString();
				if ("男".equals(text)) {
					sex = "1";
				} else if ("女".equals(text)) {
					sex = "0";
				} else {
					sex = "2";
				}
			}

			// With a picture chosen, only the upload is sent here; the profile itself is sent from
			// the type 61 response.
			if (localPicPath != null && !"".equals(localPicPath)) { // 选择了图片
				launchRequest(RequestFactory.createSinglePicUploadRequest(localPicPath));
			} else { // 用户没有选择图片
				if (loginData != null) {
					// userInfo.cellid comes from the profile response (type 22). Without it, the
					// chosen community id is sent.
					launchRequest(RequestFactory.createUserDataRequest(
							loginData.userid, nickname, sex, job, interest,
							headImageUrl, community, buildingNo, roomNo,
							userInfo != null ? String.valueOf(userInfo.cellid)
									: AppUtils.getChosenCommunityId(this)));
				}
			}
			break;
		// Opens community selection; the chosen name is picked up in onResume through the
		// application object.
		case R.id.edit_comm: // 跳转到小区切换页面
			Intent intent = new Intent(context, QueryCitiesActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("typexq", 1);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Restyles the three sex buttons whenever the checked one changes: the checked button gets its
	 * _b background and white text, and the others get _g backgrounds and #666460 text.
	 */
	private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == maleButton.getId()) {

				maleButton.setBackgroundResource(R.drawable.l_b);
				femaleButton.setBackgroundResource(R.drawable.m_g);
				secrecyButton.setBackgroundResource(R.drawable.r_g);
				maleButton.setTextColor(Color.WHITE);
				femaleButton.setTextColor(Color.parseColor("#666460"));
				secrecyButton.setTextColor(Color.parseColor("#666460"));

			} else if (checkedId == femaleButton.getId()) {
				maleButton.setBackgroundResource(R.drawable.l_g);
				femaleButton.setBackgroundResource(R.drawable.m_b);
				secrecyButton.setBackgroundResource(R.drawable.r_g);
				maleButton.setTextColor(Color.parseColor("#666460"));
				femaleButton.setTextColor(Color.WHITE);
				secrecyButton.setTextColor(Color.parseColor("#666460"));
			} else if (checkedId == secrecyButton.getId()) {
				maleButton.setBackgroundResource(R.drawable.l_g);
				femaleButton.setBackgroundResource(R.drawable.m_g);
				secrecyButton.setBackgroundResource(R.drawable.r_b);
				maleButton.setTextColor(Color.parseColor("#666460"));
				femaleButton.setTextColor(Color.parseColor("#666460"));
				secrecyButton.setTextColor(Color.WHITE);
			}
		}
	};

	@Override
	public void onRequestSucess(Request request, Bundle responseData) {
		super.onRequestSucess(request, responseData);
		// Dispatches on request type: 21 is the profile save, 22 the profile load, and 61 the
		// picture upload.
		switch (request.getRequestType()) {
		// 保存个人信息
		case 21:
			if (responseData.containsKey("response_userinfo_data")) {
				// Result code 0 means the save succeeded; any other code does nothing here.
				int resultCode = responseData
						.getInt("response_personinfo_data2");
				if (resultCode == 0) {
					Toast.makeText(context, "保存成功!", Toast.LENGTH_SHORT).show();
					// After saving from the registration flow the user is sent to MainActivity;
					// otherwise the screen just closes.
					if ("RegistActivity".equals(fromActivity)) {
						Intent intent = new Intent(context, MainActivity.class);
						startActivity(intent);
						finish();
					} else {
						finish();
					}
				}
			}
			break;
		// 个人信息
		case 22:
			if (responseData.containsKey("response_userinfo_data")) {
				userInfo = responseData
						.getParcelable("response_userinfo_data");
				if (userInfo != null) {
					headImageUrl = userInfo.headimg;
					DebugLog.logVerbose(TAG, "userInfoData.newheadimg------>"
							+ userInfo.newHeadimg);
					ImageUtils2
							.displayImage2(headImage, userInfo.newHeadimg, true, true);
					// A cellid of 0 is replaced by the chosen community id parsed as a long, so
					// that a later save sends a real community. Long.parseLong throws if that id
					// is not numeric.
					if ((userInfo.cellid == 0)||("".equals(userInfo.cellid))) {
						userInfo.cellid = Long.parseLong(AppUtils
								.getChosenCommunityId(this));
					}
					nicknameEdit.setText(userInfo.username);
					occupationEdit.setText(userInfo.job);
					hobbyEdit.setText(userInfo.interest);
					buildingNoEdit.setText(userInfo.floorcode);
					roomNoEdit.setText(userInfo.housecode);
					// Sex codes match the save mapping: "0" selects female, "1" male and "2" the
					// third button. Any other value leaves the group unchanged.
					if ("0".equals(userInfo.sex)) {
						maleButton.setBackgroundResource(R.drawable.l_g);
						femaleButton.setBackgroundResource(R.drawable.m_b);
						secrecyButton.setBackgroundResource(R.drawable.r_g);
						maleButton.setTextColor(Color.parseColor("#666460"));
						femaleButton.setTextColor(Color.WHITE);
						sexGroup.check(femaleButton.getId());
						secrecyButton.setTextColor(Color.parseColor("#666460"));
					} else if ("1".equals(userInfo.sex)) {
						maleButton.setBackgroundResource(R.drawable.l_b);
						femaleButton.setBackgroundResource(R.drawable.m_g);
						secrecyButton.setBackgroundResource(R.drawable.r_g);
						maleButton.setTextColor(Color.WHITE);
						sexGroup.check(maleButton.getId());
						femaleButton.setTextColor(Color.parseColor("#666460"));
						secrecyButton.setTextColor(Color.parseColor("#666460"));
					} else if ("2".equals(userInfo.sex)) {
						maleButton.setBackgroundResource(R.drawable.l_g);
						femaleButton.setBackgroundResource(R.drawable.m_g);
						sexGroup.check(secrecyButton.getId());
						secrecyButton.setBackgroundResource(R.drawable.r_b);
						maleButton.setTextColor(Color.parseColor("#666460"));
						femaleButton.setTextColor(Color.parseColor("#666460"));
						secrecyButton.setTextColor(Color.WHITE);
					}
				} else {
					nicknameEdit.setText("");
					occupationEdit.setText("");
					hobbyEdit.setText("");
				}
				// The community label uses the profile's defaultcode when it is present, and
				// otherwise the chosen community's name.
				if (userInfo == null || "".equals(userInfo.defaultcode)
						|| userInfo.defaultcode == null) {
					communityText.setText(AppUtils
							.getChosenCommunityName(this));
				} else {
					communityText.setText(userInfo.defaultcode);
				}
			}
			break;
		// 获取单张图片文件名
		case 61:
			if (responseData
					.containsKey("response_file_upload_single_pic")) {
				// The upload returns the stored file name, which replaces the old head image name
				// before the profile is sent with the fields collected at save time.
				headImageUrl = responseData
						.getString("response_file_upload_single_pic");
				DebugLog.logVerbose(TAG, "responseSinglePicUrl---->"
						+ headImageUrl);
				launchRequest(RequestFactory.createUserDataRequest(
						loginData.userid, nickname, sex, job, interest,
						headImageUrl, community, buildingNo, roomNo,
						userInfo != null ? String.valueOf(userInfo.cellid)
								: AppUtils.getChosenCommunityId(this)));
			}
			break;
		}

		// 修改成功后更新本地登录数据
		if (responseData.containsKey("response_login_data")) {
			String message = responseData.getString("response_login_data");
			if ("修改成功".equals(message)) {
				UserInfo responseUserInfo = responseData
						.getParcelable("response_login_data_userdata");
				UserInfo localLoginResultData = AppUtils.getLoginData(this);
				localLoginResultData.username = this.nickname;
				localLoginResultData.sex = this.sex;
				localLoginResultData.job = this.job;
				localLoginResultData.interest = this.interest;
				if (responseUserInfo != null) {
					localLoginResultData.newHeadimg = responseUserInfo.newHeadimg;
				}
				AppUtils.saveLoginData(localLoginResultData, this);
				// The registration flow starts MainActivity without finishing this screen, whereas
				// other callers only finish it.
				if ("RegistActivity".equals(fromActivity)) {
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);
				} else {
					finish();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only successful results are handled. Code 1 passes the result straight to PhotoPicker,
		// code 2 crops without a uri, and code 3 crops the uri returned in data.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				photoPicker.deliverResult();
				break;
			case 2:
				photoPicker.cropImage(null);
				break;
			case 3:
				Uri uri = data.getData();
				photoPicker.cropImage(uri);
				break;
			}
		}

	}

	@Override
	public void onLoadingIndicatorShow(LoadStatus state) {
		// Ignores the given state and always shows the form-submitting indicator.
		super.onLoadingIndicatorShow(LoadStatus.COMMIT_FORM_DATA);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the key to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 35 shows a toast saying the building number format is invalid; every other
			// message is ignored.
			case 35:
				Toast.makeText(PersonInfoActivity.this, "楼号格式不正确!",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
}
