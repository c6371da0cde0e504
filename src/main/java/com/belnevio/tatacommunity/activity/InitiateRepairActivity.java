/*
 * Collects a repair report and submits it: the repair type comes from the launching intent, the
 * description can be typed or extended by voice input, up to two cropped photos and one scanned
 * piece of equipment can be attached, and the contact name, phone and property are prefilled.
 * Startup fetches the user's property list and selects its first entry. Submission takes one step
 * when there are no photos. With photos, the paths are uploaded first and the repair request is
 * launched from the upload's success callback with the returned file list. Both submit controls
 * stay disabled while a request is in flight, and handler message 1 re-enables them.
 */
package com.belnevio.tatacommunity.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.statisticsservice.AIClickAgent;
import unnamed.UserInfo;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.EditTextWithDelete;
import com.belnevio.tatacommunity.utils.view.VoiceRecognitionDialog;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zbar.lib.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.HouseUser;
import unnamed.PhotoPicker;
import unnamed.RequestFactory;

public class InitiateRepairActivity extends RequestActivity implements View.OnClickListener {

	private static final String TAG = InitiateRepairActivity.class.getSimpleName();
	// 标题部件
	private TextView titleView;
	private Button rightButton;

	private TextView repairTypeView;
	private LinearLayout editLayout;
	private RelativeLayout cameraLayout;
	private RelativeLayout scanLayout;
	private EditTextWithDelete contentEdit;
	private TextView equipmentNameView;
	private TextView equipmentAddressView;
	private ImageView photoView1;
	private ImageView photoView2;
	private ImageView cameraButton;
	private ImageView voiceButton;
	private ImageView scanButton;
	private EditTextWithDelete personNameEdit;
	private EditTextWithDelete phoneEdit;
	private EditTextWithDelete addressEdit;
	private ImageView changeRoomButton;
	private LinearLayout commitButton;

	/**
	 * Request code given to the scanner activity when it is started for a result.
	 */
	public final int scanRequestCode = 200;

	private VoiceRecognitionDialog voiceDialog;
	private InputMethodManager inputMethodManager;

	private UserInfo loginData;
	// 扫描到的设备Id
	private String equipmentId = "";
	// 用户选中房产的Id
	private String houseId = "";
	/**
	 * Scratch buffer reused by the voice handler to join the existing description with newly
	 * recognized words.
	 */
	private StringBuilder textBuffer = new StringBuilder();
	private String userType;
	private String userId;
	private String repairCode;
	private String repairName;

	private List<HouseUser> roomList = new ArrayList<HouseUser>();
	/**
	 * Maps each property's description text to its house id; filled when the room list response
	 * arrives.
	 */
	Map<String, String> roomIdMap = new HashMap<String, String>();

	private PhotoPicker photoHelper;
	/**
	 * Slot (0 or 1) that the next picked photo fills. Tapping a photo view sets it, and each path
	 * callback flips it, so repeated camera-button picks alternate between the two slots.
	 */
	private int photoIndex = 0;
	/**
	 * Bitmaps keyed by slot. The size enforces the two-photo limit and decides whether submission
	 * uploads first; the entries are recycled on replacement and in onDestroy.
	 */
	private Map<Integer, Bitmap> photoBitmaps = new HashMap<Integer, Bitmap>();
	/**
	 * File paths keyed by slot; this whole map is handed to the upload request.
	 */
	private Map<Integer, String> photoPaths = new HashMap<Integer, String>();
	/**
	 * Stays null until an upload succeeds; the no-photo submission passes it through as is.
	 */
	private ArrayList<CharSequence> uploadedFiles;

	@Override
	public int getContentViewId() {
		return R.layout.activity_initiate_repair;
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText("发起报修");
		rightButton = (Button) findViewById(R.id.btn_title_right);
		rightButton.setOnClickListener(this);
		repairTypeView = (TextView) findViewById(R.id.initiate_repair_type);
		editLayout = (LinearLayout) findViewById(R.id.initiate_repair_edit_layout);
		editLayout.setOnClickListener(this);
		cameraLayout = (RelativeLayout) findViewById(R.id.initiate_repair_camera_layout);
		scanLayout = (RelativeLayout) findViewById(R.id.initiate_repair_scan_layout);
		contentEdit = (EditTextWithDelete) findViewById(R.id.initiate_repair_edit);
		contentEdit.setContsSize(150);
		equipmentNameView = (TextView) findViewById(R.id.initiate_repair_equipment_name);
		equipmentAddressView = (TextView) findViewById(R.id.initiate_repair_equipment_address);
		photoView1 = (ImageView) findViewById(R.id.initiate_repair_image_1);
		photoView2 = (ImageView) findViewById(R.id.initiate_repair_image_2);
		cameraButton = (ImageView) findViewById(R.id.initiate_repair_camera_btn);
		voiceButton = (ImageView) findViewById(R.id.initiate_repair_voice_btn);
		scanButton = (ImageView) findViewById(R.id.initiate_repair_scanning_btn);
		personNameEdit = (EditTextWithDelete) findViewById(R.id.initiate_repair_person_name);
		phoneEdit = (EditTextWithDelete) findViewById(R.id.initiate_repair_phone_number);
		addressEdit = (EditTextWithDelete) findViewById(R.id.initiate_repair_address);
		changeRoomButton = (ImageView) findViewById(R.id.initiate_repair_change_room);
		commitButton = (LinearLayout) findViewById(R.id.initiate_repair_commit_btn);

		photoView1.setOnClickListener(this);
		photoView2.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		changeRoomButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);

		userType = AppUtils.getUserRole(this);
		loginData = AppUtils.getLoginData(this);
		personNameEdit.setText(loginData.username);
		phoneEdit.setText(loginData.teleno);
		Intent intent = getIntent();
		repairCode = intent.getStringExtra("repairCode");
		repairName = intent.getStringExtra("repairName");
		repairTypeView.setText(repairName);
		// The dialog is wired to messageHandler, whose case 0 appends the recognized text to the
		// description.
		if (voiceDialog == null) {
			voiceDialog = new VoiceRecognitionDialog(InitiateRepairActivity.this, R.style.FullScreenDialog);
			voiceDialog.setHander(messageHandler);
		}
		voiceDialog.getWindow().setWindowAnimations(R.style.dialog_show_style);
		photoHelper = new PhotoPicker(this);
		// When a slot is picked again, its previous bitmap is recycled and dropped before the new
		// one is shown and stored, so only one bitmap per slot is held. The camera layout becomes
		// visible on the first photo.
		photoHelper.setBitmapListener(new PhotoPicker.BitmapListener() {

			@Override
			public void onBitmapSelected(Bitmap bitmap) {
				if (photoBitmaps.containsKey(photoIndex)) {
					Bitmap oldBitmap = photoBitmaps.get(photoIndex);
					if (!oldBitmap.isRecycled()) {
						oldBitmap.recycle();
						System.gc();
					}
					photoBitmaps.remove(photoIndex);
				}
				cameraLayout.setVisibility(View.VISIBLE);
				switch (photoIndex) {
				case 0:
					photoView1.setImageBitmap(bitmap);
					break;
				case 1:
					photoView2.setImageBitmap(bitmap);
					break;
				default:
					break;
				}
				photoBitmaps.put(photoIndex, bitmap);
			}

		});
		// Records the path for the current slot, then flips photoIndex. Example: starting at 0,
		// the first pick fills slot 0 and sets the index to 1; the next pick fills slot 1 and sets
		// it back to 0.
		photoHelper.setPathListener(new PhotoPicker.PathListener() {

			@Override
			public void onPathSelected(String path) {
				if (photoPaths.containsKey(photoIndex)) {
					photoPaths.remove(photoIndex);
				}
				photoPaths.put(photoIndex, path);
				photoIndex = photoIndex == 0 ? 1 : 0;
			}

		});

		// 调用获取房产信息接口
		launchRequest(RequestFactory.createRoomUserRequest(AppUtils.getUserId(this), AppUtils.getChosenCommunityId(this)));
	}

	@Override
	public void onLoadingIndicatorShow(LoadStatus status) {
		// Whatever status is passed in, the indicator is always shown in the form-commit style.
		super.onLoadingIndicatorShow(LoadStatus.COMMIT_FORM_DATA);

	}

	@Override
	protected void onResume() {
		super.onResume();
		AIClickAgent.onEvent(this, "物业服务-发起报修-报修页", "2", null);
	}

	/**
	 * Message 0 carries recognized voice text in obj. Message 1 re-enables the two submit controls
	 * after a request ends or fails.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String voiceWord = (String) msg.obj;
				if (voiceWord != null && !"".equals(voiceWord)) {
					// Clears the buffer first so text from an earlier message is not appended
					// twice.
					textBuffer.delete(0, textBuffer.toString().length());
					textBuffer.append(contentEdit.getText().toString());
					textBuffer.append(voiceWord);
					contentEdit.setText(textBuffer.toString());
				}
				break;
			case 1:
				commitButton.setEnabled(true);
				rightButton.setEnabled(true);
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_title_right:
			submitRepair();
			break;
		case R.id.initiate_repair_edit_layout:
			contentEdit.requestFocus();
			if (inputMethodManager == null) {
				inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			}
			// Toggles the soft keyboard for the description field, so tapping the layout both
			// focuses the field and opens the keyboard.
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.initiate_repair_image_1:
			photoIndex = 0;
			openPhotoPicker();
			break;
		case R.id.initiate_repair_image_2:
			photoIndex = 1;
			openPhotoPicker();
			break;
		case R.id.initiate_repair_camera_btn:
			AIClickAgent.onEvent(this, "物业服务-发起报修-点击照相", "2", null);
			// Only the camera button enforces the two-photo limit. Tapping an existing photo view
			// opens the picker regardless, because it replaces that slot.
			if (photoBitmaps.size() < 2) {
				openPhotoPicker();
			} else {
				Toast.makeText(this, "最多可拍两张照片", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.initiate_repair_voice_btn:
			AIClickAgent.onEvent(this, "物业服务-发起报修-点击语音", "2", null);
			voiceDialog.show();
			break;
		case R.id.initiate_repair_scanning_btn:
			AIClickAgent.onEvent(this, "物业服务-发起报修-点击二维码扫描", "2", null);
			Intent openCameraIntent = new Intent(this, CaptureActivity.class);
			openCameraIntent.putExtra("type", "repair");
			startActivityForResult(openCameraIntent, scanRequestCode);
			break;
		case R.id.initiate_repair_change_room:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.bx_ad_se_an);
			builder.setTitle("房产列表");

			// The dialog items are built from roomList, so a tapped index `which` maps to the same
			// index in roomList. The size check keeps houseId unchanged if the lists ever differ
			// in length.
			final String[] houseNames = AppUtils.getHouseInfoArray(roomList);

			builder.setItems(houseNames, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					addressEdit.setText(houseNames[which]);
					if (roomList.size() > which) {
						houseId = roomList.get(which).houseid;
					}

				}
			});

			builder.show();
			break;
		case R.id.initiate_repair_commit_btn:
			submitRepair();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true when the whole string is digits. An empty string also matches `[0-9]*`, so ""
	 * gives true and "138a" gives false.
	 */
	public boolean isDigitsOnly(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks the phone field, then starts either the direct repair request or the photo upload. It
	 * logs analytics when the contact fields differ from the login data and disables both submit
	 * controls until a callback re-enables them.
	 */
	private void submitRepair() {

		userId = AppUtils.getUserId(this);
		if (!isDigitsOnly(phoneEdit.getText().toString())) {
			Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
		} else {
			if (photoBitmaps.size() <= 0) {
				Log.d("btn_submit", "无图片提交......");

				// repairCode must be a numeric string from the launching intent, or parseInt
				// throws. The description text is sent in two argument positions.
				launchRequest(RequestFactory.createLaunchRepairRequest(AppUtils.getUserId(this), personNameEdit.getText()
						.toString(), Integer.parseInt(repairCode), phoneEdit.getText().toString(), addressEdit.getText().toString(),
						contentEdit.getText().toString(), contentEdit.getText().toString(), AppUtils.getChosenCommunityId(this),
						uploadedFiles, equipmentId, getUserTypeCode(), houseId));
			} else {
				// The repair request for this case is launched later, from the type-6 branch of
				// onRequestSucess, once uploaded file names come back.
				launchRequest(RequestFactory.createFileUploadPathRequest(photoPaths));
			}
			// Each changed contact field is logged with its before and after values; unchanged
			// fields send no event.
			if (!personNameEdit.getText().toString().equals(loginData.username)) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("修改前", loginData.username);
				map.put("修改后", personNameEdit.getText().toString());
				AIClickAgent.onEvent(InitiateRepairActivity.this, "物业服务-发起报修-修改联系人", "2", map);
			}
			if (!phoneEdit.getText().toString().equals(loginData.teleno)) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("修改前", loginData.teleno);
				map.put("修改后", phoneEdit.getText().toString());
				AIClickAgent.onEvent(InitiateRepairActivity.this, "物业服务-发起报修-修改联系电话", "2", map);
			}
			// These are re-enabled only through handler message 1, from the error callbacks or
			// from a type-5 or type-6 result.
			commitButton.setEnabled(false);
			rightButton.setEnabled(false);
		}
	}

	/**
	 * 准备拍照，弹出图片选择窗口
	 */
	private void openPhotoPicker() {
		// Every pick is cropped to a square (aspect 1:1) at 500×500 pixels.
		photoHelper.getCropConfig().setCropEnabled(true);
		photoHelper.getCropConfig().setAspectX(1);
		photoHelper.getCropConfig().setAspectY(1);
		photoHelper.getCropConfig().setOutputX(500);
		photoHelper.getCropConfig().setOutputY(500);
		photoHelper.showSourceDialog();
	}

	/**
	 * Maps role flags to the code sent with the repair. Flag 5 gives "0"; otherwise any of flags
	 * 0, 1 or 2 gives "1"; no match gives "". The first check reads the role again, while the
	 * others use the role cached at init.
	 */
	private String getUserTypeCode() {
		if (AppUtils.isFlagSet(AppUtils.getUserRole(this), 5)) {
			return String.valueOf(0);
		} else if (AppUtils.isFlagSet(userType, 0) || AppUtils.isFlagSet(userType, 2)
				|| AppUtils.isFlagSet(userType, 1)) {
			return String.valueOf(1);
		} else {
			return "";
		}
	}

	/**
	 * 当扫描到二维码的内容时返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The scanner's answer is recognized by a result code of 200 plus a "result" extra. The
		// extra is JSON parsed into RepairEquipment, whose fields fill the equipment views and
		// equipmentId. Malformed JSON or a null result shows the no-equipment toast and leaves the
		// previous equipment in place.
		if (200 == resultCode && intent.hasExtra("result")) {
			String result = intent.getStringExtra("result");
			Log.v(TAG, "result---->" + result);
			Gson gson = new Gson();
			if (result != null) {
				try {
					RepairEquipment equipment = gson.fromJson(result, RepairEquipment.class);
					scanLayout.setVisibility(View.VISIBLE);
					equipmentNameView.setText(equipment.name);
					equipmentAddressView.setText(equipment.address);
					equipmentId = equipment.id;
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					Toast.makeText(InitiateRepairActivity.this, "没有设备信息", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(InitiateRepairActivity.this, "没有设备信息", Toast.LENGTH_SHORT).show();
			}
		}

		// Picker results are dispatched by request code: 1 hands the result back as is, 2 crops
		// without a source URI, and 3 crops the URI returned in the intent.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				photoHelper.deliverResult();
				break;
			case 2:
				photoHelper.cropImage(null);
				break;
			case 3:
				photoHelper.cropImage(intent.getData());
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Gson target for the scanned JSON; its field names must match the JSON keys "address", "id"
	 * and "name".
	 */
	class RepairEquipment implements Serializable {
		public String address;
		public String id;
		public String name;

		private RepairEquipment() {
		}
	}

	@Override
	public void onRequestConnectionError(Request request, int statusCode) {
		super.onRequestConnectionError(request, statusCode);
		messageHandler.sendEmptyMessage(1);

	}

	@Override
	public void onRequestError(int resultCode) {
		// Same re-enable for server-reported errors.
		super.onRequestError(resultCode);
		messageHandler.sendEmptyMessage(1);
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);

		// The room list result is checked by key, before and independently of the request type.
		// Status 0 replaces roomList, rebuilds the description-to-id map and preselects the first
		// property. Any other status shows the server's message.
		if (resultData.containsKey("bundle_extra_room_list")) {
			if (resultData.getInt("bundle_extra_room_list") == 0) {
				roomList = resultData.getParcelableArrayList("response_room_list");
				for (HouseUser item : roomList) {
					if (item != null) {
						roomIdMap.put(item.houseinfo, item.houseid);
					}
				}
				if (roomList.size() > 0) {
					HouseUser houseInfo = roomList.get(0);
					houseId = houseInfo.houseid;
					addressEdit.setText(houseInfo.houseinfo);
				}
			} else {
				Toast.makeText(this, resultData.getString("response_error_message"), Toast.LENGTH_LONG).show();
			}
		}

		// Type 5 is the repair submission result and type 6 is the photo upload result.
		switch (request.getRequestType()) {
		case 5:
			if (resultData.containsKey("bundle_extra_lauunch_repair")) {
				// Controls are re-enabled before the outcome is checked. On success the activity
				// opens the repair record list with type "1" and finishes itself.
				messageHandler.sendEmptyMessage(1);
				if (resultData.getInt("bundle_extra_lauunch_repair") == 0) {
					Toast.makeText(this, "报修成功， 您可以在“我的报修记录”中查看维修情况！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, XListViewActivity.class);
					intent.putExtra("type", "1");
					startActivity(intent);
					finish();
				} else {

					Toast.makeText(
							this,
							"报修单提交失败,失败原因:" + resultData.getString("response_error_message"), Toast.LENGTH_LONG)
							.show();
					messageHandler.sendEmptyMessage(1);
				}
			}
			break;
		case 6:
			if (resultData.containsKey("response_file_upload")) {
				uploadedFiles = resultData.getCharSequenceArrayList("response_file_upload");
				// An empty file list counts as a failed upload, so no repair request is sent and
				// the controls are re-enabled.
				if (uploadedFiles.size() > 0) {
					Toast.makeText(InitiateRepairActivity.this, "恭喜您，图片上传成功！", Toast.LENGTH_SHORT).show();
					launchRequest(RequestFactory.createLaunchRepairRequest(AppUtils.getUserId(this), personNameEdit.getText()
							.toString(), Integer.parseInt(repairCode), phoneEdit.getText().toString(), addressEdit.getText()
							.toString(), contentEdit.getText().toString(), contentEdit.getText().toString(),
							AppUtils.getChosenCommunityId(this), uploadedFiles, equipmentId, getUserTypeCode(), houseId));
				} else {
					Toast.makeText(InitiateRepairActivity.this, "图片上传失败！", Toast.LENGTH_SHORT).show();
					messageHandler.sendEmptyMessage(1);
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles every stored bitmap still alive when the screen is destroyed, then empties the
		// map.
		for (Integer key : photoBitmaps.keySet()) {
			Bitmap bitmap = photoBitmaps.get(key);
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
		}
		photoBitmaps.clear();
	}
}
