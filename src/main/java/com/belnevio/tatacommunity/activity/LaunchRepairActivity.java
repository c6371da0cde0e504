/*
 * Builds and submits a repair request for the logged-in user. The form is prefilled from login
 * data and from the room list, which is fetched as the screen's first request. Up to two photos
 * come from the camera or the gallery and are kept in the static imageFiles map, keyed by slot
 * view id. On submit with photos, one upload request goes out first and its reply sends the repair
 * along with the returned file names; with no photos, the repair is sent at once. Files left in
 * the map are deleted when the screen is destroyed.
 */
package com.belnevio.tatacommunity.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.UserInfo;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.LoadStatus;
import unnamed.ActivityStack;
import unnamed.AppUtils;
import unnamed.HouseUser;
import unnamed.PathConfig;
import unnamed.RequestFactory;

@SuppressLint("SimpleDateFormat")
public class LaunchRepairActivity extends RequestActivity {

	/**
	 * The two photo slots. Each view's id is its key in imageFiles, and slot 2 is made visible
	 * once a picture is loaded into slot 1.
	 */
	private View photoSlot1;
	private View photoSlot2;

	private Button submitButton;
	private EditText repairTelEdit;
	/**
	 * Set to the user id only when a submitted form passes validation; launchRepairRequest sends
	 * it as its first argument.
	 */
	private String sessionToken;
	private Button houseSelectButton;
	private UserInfo loginUser;
	private List<HouseUser> houseList = new ArrayList<HouseUser>();
	/**
	 * Maps each house's display text to its house id, so the address text can be turned back into
	 * an id on submit. An address typed by hand that matches no key sends an empty id.
	 */
	Map<String, String> houseIdMap = new HashMap<String, String>();
	/**
	 * Static, so it is shared by every instance of this screen. It is cleared in initAllMembers
	 * and its files are deleted in onDestroy. A new picture for a slot replaces that slot's
	 * earlier entry.
	 */
	private static Map<Integer, File> imageFiles = new HashMap<Integer, File>();
	private EditText addressEdit;

	private Context activityContext = this;
	/**
	 * The gallery uses request code 1, so onActivityResult tells the two sources apart by this
	 * value.
	 */
	private final int cameraRequestCode = 100;
	/**
	 * Matches the first spinner item and is replaced whenever an item is selected.
	 */
	private String repairType = "其他";

	/**
	 * Every camera target file and gallery copy is appended here; nothing in this class removes
	 * entries.
	 */
	private List<File> pickedFiles = new ArrayList<File>();
	/**
	 * Camera output files and compressed gallery copies are written to this folder.
	 */
	private File uploadDir = new File(PathConfig.dcimDir);
	/**
	 * Set to 0 for slot 1 and 1 for slot 2 before the source dialog opens. It names the gallery
	 * copy, for example uploadimage1.jpg for slot 2.
	 */
	int pickIndex;
	/**
	 * Null until a type 6 reply sets it, so a submit without photos passes null.
	 */
	private ArrayList<CharSequence> uploadedNames;
	/**
	 * Records which slot opened the dialog, because the activity result carries no view to say
	 * which slot it belongs to.
	 */
	private int pendingSlotId;

	View.OnClickListener imageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showImageSourceDialog(activityContext, view);
		}
	};

	@Override
	public int getContentViewId() {
		return R.layout.activity_launchrepair;
	}

	@Override
	public void onDestroy() {
		// Deletes every file still in the map, both camera outputs and gallery copies, then
		// empties it. The map is static and would otherwise outlive this screen.
		if (imageFiles.size() > 0) {
			Set<Integer> keys = imageFiles.keySet();
			for (int key : keys) {
				File image = imageFiles.get(key);
				if (image.exists()) {
					image.delete();
				}
			}
			imageFiles.clear();
		}
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("发起报修");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("发起报修");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		ActivityStack.addActivity(this);
		// Drops entries left behind by an earlier instance, since the map is static.
		imageFiles.clear();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);

		photoSlot1 = findViewById(R.id.imgBtn1);
		photoSlot2 = findViewById(R.id.imgBtn2);
		photoSlot1.setOnClickListener(this);
		photoSlot2.setOnClickListener(this);
		ActivityStack.addActivity(this);

		TextView tv = (TextView)findViewById(R.id.title_text);
		tv.setText("发起报修");
		
		Button btn = (Button)findViewById(R.id.btn_title_right);
		btn.setVisibility(View.INVISIBLE);

		// The login data supplies the default reporter name and phone number below.
		loginUser = AppUtils.getLoginData(this);

		repairPersonEdit = (EditText) findViewById(R.id.launchrepair_editrepairperson);// 报修人
		repairPersonEdit.setText(loginUser.username);

		repairTelEdit = (EditText) findViewById(R.id.launchrepair_repairtel);
		repairTelEdit.setText(loginUser.teleno);
		addressEdit = (EditText) findViewById(R.id.launchrepair_repairaddress);// 报修地址
		reasonEdit = (EditText) findViewById(R.id.launchrepair_repairreason);// 问题描述
		noteEdit = (EditText) findViewById(R.id.launchrepair_repairshuoming);// 备注

		setupRepairTypeSpinner(str);

		submitButton = (Button) findViewById(R.id.launchrepair_btn_submit);
		submitButton.setOnClickListener(this);

		houseSelectButton = (Button) findViewById(R.id.btn_selhouse);
		houseSelectButton.setOnClickListener(this);

		// Created before any photo is taken, so camera output and gallery copies have a folder to
		// be written to.
		if (!uploadDir.exists()) {
			uploadDir.mkdir();
		}
	}

	@Override
	public void onLoadingIndicatorShow(LoadStatus actionStatus) {
		// Whatever status is passed in, the indicator is always shown as COMMIT_FORM_DATA.
		super.onLoadingIndicatorShow(LoadStatus.COMMIT_FORM_DATA);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// pickIndex must be set before the dialog opens, because copyImageFromUri reads it later
		// to name the gallery copy.
		if (viewId == R.id.imgBtn1) {
			pickIndex = 0;
			showImageSourceDialog(activityContext, v);
		} else if (viewId == R.id.imgBtn2) {
			pickIndex = 1;
			showImageSourceDialog(activityContext, v);
		} else if (viewId == R.id.btn_selhouse) {
			// Lists the houses from the room list reply. Choosing one writes its text into the
			// address field, which is the text houseIdMap is keyed by.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.bx_ad_se_an);
			builder.setTitle("房产列表");
			final String[] houseNames = AppUtils.getHouseInfoArray(houseList);
			builder.setItems(houseNames, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					addressEdit.setText(houseNames[which]);
				}
			});
			builder.show();
		} else if (viewId == R.id.launchrepair_btn_submit) {
			Log.d("onclick", "submit...");
			// Validation runs first. With no image, the repair is sent at once without pictures.
			// Otherwise each image is compressed into uploadDir, and then the whole map is uploaded
			// in one request; the repair follows in the type 6 reply.
			if (validateInput()) {
				sessionToken = AppUtils.getUserId(this);
				if (imageFiles.size() <= 0) {
					Log.d("btn_submit", "无图片提交......");
					launchRepairRequest();
					return;
				}
				int index = 0;
				Set<Integer> keys = imageFiles.keySet();
				for (int key : keys) {
					AppUtils.compressImage720(imageFiles.get(key).getAbsolutePath(), uploadDir);
					index++;
				}
				launchRequest(RequestFactory.createFileUploadRequest(imageFiles));
			}

		}
	}

	@Override
	public Request getInitialRequest() {
		// Without role flag 5, the user is told to get owner verification and the screen closes
		// with no request sent. Otherwise the room list for this user and the chosen community is
		// requested, and its reply fills houseList.
		if (!AppUtils.isFlagSet(AppUtils.getUserRole(activityContext), 5)) {

			Toast.makeText(this, "请联系物业管理处进行业主认证", Toast.LENGTH_SHORT).show();
			finish();
			return null;
		} else {
			return RequestFactory.createRoomUserRequest(AppUtils.getUserId(activityContext),
					AppUtils.getChosenCommunityId(activityContext));
		}
	}

	/**
	 * Found in initAllMembers. reasonEdit and noteEdit go into the request without any check, so
	 * they may be empty.
	 */
	EditText repairPersonEdit = null;
	EditText reasonEdit = null;
	EditText extraEdit = null;
	EditText noteEdit = null;
	Spinner repairTypeSpinner = null;

	/**
	 * 验证报修信息
	 */
	private Boolean validateInput() {
		// Checks name, then phone, then address, and stops at the first empty field with a dialog
		// naming it.
		if (TextUtils.isEmpty(repairPersonEdit.getText().toString())) {
			new AlertDialog.Builder(this).setTitle("提示框").setMessage("请输入报修人").setPositiveButton("确定", null).show();
			Log.d("iscomplete", "请输入报修人");
			return false;
		} else if (TextUtils.isEmpty(repairTelEdit.getText().toString())) {
			new AlertDialog.Builder(this).setTitle("提示框").setMessage("请输入联系电话").setPositiveButton("确定", null).show();
			Log.d("iscomplete", "请输入联系电话");
			return false;
		} else if (TextUtils.isEmpty(addressEdit.getText().toString())) {
			new AlertDialog.Builder(this).setTitle("提示框").setMessage("请输入详细地址").setPositiveButton("确定", null).show();
			Log.d("iscomplete", "请输入详细地址");
			return false;
		}
		return true;
	}

	/**
	 * The order in which items are added sets the name each spinner position yields.
	 * launchRepairRequest later turns that name into a numeric code.
	 */
	private void setupRepairTypeSpinner(String curDateStr) {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		repairTypeSpinner = (Spinner) findViewById(R.id.launchrepair_spinner1);
		List<RepairType> typeRes = new ArrayList<RepairType>();
		typeRes.add(new RepairType("其他", R.drawable.other_icon));
		typeRes.add(new RepairType("水管", R.drawable.shui));
		typeRes.add(new RepairType("电线", R.drawable.dian));
		typeRes.add(new RepairType("煤气", R.drawable.meiqi));
		typeRes.add(new RepairType("电话", R.drawable.dianhua));
		repairTypeSpinner.setSelection(4);
		repairTypeSpinner.setSelection(4, true);
		MyAdapter adapter = new MyAdapter(this, typeRes);
		repairTypeSpinner.setAdapter(adapter);

		repairTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// getItemAtPosition returns a RepairType because MyAdapter.getItem returns the
				// list element.
				RepairType str = (RepairType) arg0.getItemAtPosition(arg2); // 获取位置
				repairType = str.getName();
				Log.d("type", repairType);

				((ImageView) findViewById(R.id.imageView3)).setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Inflates a fresh spinnerlist row for every call, ignoring convertView, and fills it with the
	 * type's name and icon.
	 */
	public class MyAdapter extends BaseAdapter {
		private List<LaunchRepairActivity.RepairType> items;
		private Context context;

		public MyAdapter(Context context, List<LaunchRepairActivity.RepairType> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getRepairType(position);
		}

		public RepairType getRepairType(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = LayoutInflater.from(context).inflate(R.layout.spinnerlist, null);
			if (v != null) {
				TextView tv = (TextView) v.findViewById(R.id.textView1);

				ImageView iv = (ImageView) v.findViewById(R.id.imageView1);
				tv.setText(items.get(position).getName());
				iv.setImageResource(items.get(position).getIconResId()); // 设置图标
			}
			return v;
		}

	}

	/**
	 * Pairs a display name with the drawable shown beside it in the spinner.
	 */
	public class RepairType {
		private String name;
		private int iconResId;

		public RepairType(String name, int iconResId) {
			this.name = name;
			this.iconResId = iconResId;
		}

		public String getName() {
			return name;
		}

		public int getIconResId() {
			return iconResId;
		}

	}

	/**
	 * Both choices record the slot in pendingSlotId. The camera choice creates a file in uploadDir
	 * and stores it in imageFiles straight away, so the map can hold a file that does not exist
	 * yet until the camera writes it. The gallery choice only asks for an image; its map entry is
	 * made in onActivityResult.
	 */
	public void showImageSourceDialog(Context context, final View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);

		builder.setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
			int requestCode;

			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					pendingSlotId = view.getId();
					// The current millis make each name distinct, for example temp12345.jpg.
					String fileName = "temp" + System.currentTimeMillis() + ".jpg";
					File file = new File(uploadDir, fileName);
					pickedFiles.add(file);
					if (imageFiles.get(view.getId()) != null) {
						imageFiles.remove(view.getId());
					}
					imageFiles.put(view.getId(), file);
					Uri uri = Uri.fromFile(file);
					Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					takePhotoIntent.putExtra("orientation", 0);
					takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(takePhotoIntent, cameraRequestCode);
					break;
				case 1:
					pendingSlotId = view.getId();
					Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
					intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					requestCode = 1;
					startActivityForResult(intentFromGallery, requestCode);
					break;
				}

			}

		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Takes the source path from the first row of the DATA column, writes a compressed copy into
	 * uploadDir named by pickIndex, and returns that copy. Picking again for the same slot
	 * overwrites the same file name.
	 */
	private File copyImageFromUri(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		AppUtils.compressImage960(path, uploadDir, String.format("/uploadimage%d.jpg", pickIndex));
		File file = new File(uploadDir.getAbsolutePath() + String.format("/uploadimage%d.jpg", pickIndex));
		return file;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Any non-OK result, including a cancel, shows the no-picture toast. A cancelled photo's
			// file, never written, is dropped from its slot.
			if (resultCode != RESULT_OK) {
				if (requestCode == cameraRequestCode && imageFiles.get(pendingSlotId) != null
						&& !imageFiles.get(pendingSlotId).exists()) {
					imageFiles.remove(pendingSlotId);
				}
				Toast.makeText(this, getString(R.string.siteinpection_no_pic), Toast.LENGTH_SHORT).show();
				return;
			}
			if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
				// The map size decides which slots get redrawn: case 0 loads slot 1 and reveals
				// slot 2, and case 1 loads slot 2. With two entries, both slots are loaded.
				for(int i = 0; i < imageFiles.size(); i++) {
					switch (i) {
					case 0:
						AppUtils.displayImage(
								"file:///" + imageFiles.get(photoSlot1.getId()).getAbsolutePath(),
								(ImageView) photoSlot1.findViewById(R.id.mImage), new ShadowImageListener());
						photoSlot2.setVisibility(View.VISIBLE);
						photoSlot1.invalidate();
						break;
					case 1:
						AppUtils.displayImage(
								"file:///" + imageFiles.get(photoSlot2.getId()).getAbsolutePath(),
								(ImageView) photoSlot2.findViewById(R.id.mImage), new ShadowImageListener());
						photoSlot2.invalidate();
						break;
					}
				}
				return;

			} else if (requestCode == 1) { // 选择图片
				// The copy in uploadDir, not the gallery original, is stored for the slot, so
				// onDestroy deletes only the copy.
				Uri uri = data.getData();
				File file = copyImageFromUri(uri);
				pickedFiles.add(file);
				if (imageFiles.get(pendingSlotId) != null) {
					imageFiles.remove(pendingSlotId);
				}
				imageFiles.put(pendingSlotId, file);

				for(int i = 0; i < imageFiles.size(); i++) {
					switch (i) {
					case 0:
						Uri uri3 = Uri.fromFile(file);
						AppUtils.displayImage(
								"file:///" + imageFiles.get(photoSlot1.getId()).getAbsolutePath(),
								(ImageView) photoSlot1.findViewById(R.id.mImage), new ShadowImageListener());
						photoSlot2.setVisibility(View.VISIBLE);
						photoSlot1.invalidate();
						break;
					case 1:
						AppUtils.displayImage(
								"file:///" + imageFiles.get(photoSlot2.getId()).getAbsolutePath(),
								(ImageView) photoSlot2.findViewById(R.id.mImage), new ShadowImageListener());
						photoSlot2.invalidate();
						break;
					}
				}
			}
		} catch (Exception e) {
			// Any exception while handling a result ends with the same no-picture toast as a
			// cancel.
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.siteinpection_no_pic), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRequestSucess(Request request, Bundle data) {
		super.onRequestSucess(request, data);
		// A result code of 0 means success. houseList is replaced, null entries are skipped when
		// filling houseIdMap, and the first house prefills the address. Houses with the same text
		// keep the last house's id.
		if (data.containsKey("bundle_extra_room_list")) {
			if (data.getInt("bundle_extra_room_list") == 0) {
				houseList = data.getParcelableArrayList("response_room_list");
				if (houseList == null) {
					houseList = new ArrayList<HouseUser>();
				}
				for (HouseUser houseUser : houseList) {
					if (houseUser != null) {
						houseIdMap.put(houseUser.houseinfo, houseUser.houseid);
					}
				}
				if (!houseList.isEmpty()) {
					HouseUser houseUser = houseList.get(0);
					addressEdit.setText(houseUser.houseinfo);
				}
			} else {
				String errorMessage = data.getString("response_error_message");
				Toast.makeText(activityContext, errorMessage, Toast.LENGTH_LONG).show();
			}
		}
		// Type 5 is the repair submission: on success it opens the repair record list with type
		// "1" and closes this screen. Type 6 is the image upload: it keeps the file names the
		// server returned and sends the repair with them.
		switch (request.getRequestType()) {
		case 5:
			if (data.containsKey("bundle_extra_lauunch_repair")) {
				if (data.getInt("bundle_extra_lauunch_repair") == 0) {
					Toast.makeText(this, "报修成功， 您可以在“我的报修记录”中查看维修情况！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(activityContext, XListViewActivity.class);
					intent.putExtra("type", "1");
					startActivity(intent);
					finish();
				} else {
					String errorMessage = data.getString("response_error_message");
					Toast.makeText(activityContext, "报修单提交失败,失败原因:" + errorMessage, Toast.LENGTH_LONG).show();
				}
			}
			break;
		case 6:
			if (data.containsKey("response_file_upload")) {
				Toast.makeText(this, "恭喜您，图片上传成功！", Toast.LENGTH_SHORT).show();
				uploadedNames = data.getCharSequenceArrayList("response_file_upload");
				launchRepairRequest();
			}
			break;
		default:
			break;
		}
	}

	/** Sends the repair with the pictures uploaded so far, if any. */
	private void launchRepairRequest() {
		// The type's code is the one getRepairTypeName names it by; 4 (其他) is the last.
		int typeCode = 0;
		// If the name matches at code 2, the loop stops at 2. If no code from 0 to 3 matches, it
		// stops at 4 without looking up 4, so 4 also covers any unmatched name.
		while (typeCode < 4 && !AppUtils.getRepairTypeName(typeCode).equals(repairType)) {
			typeCode++;
		}
		// The key is the current address text, so editing the address by hand after picking a
		// house loses the id.
		String houseId = houseIdMap.get(addressEdit.getText().toString());
		launchRequest(RequestFactory.createLaunchRepairRequest(sessionToken, repairPersonEdit.getText().toString(),
				typeCode, repairTelEdit.getText().toString(), addressEdit.getText().toString(),
				noteEdit.getText().toString(), reasonEdit.getText().toString(),
				AppUtils.getChosenCommunityId(this), uploadedNames, "", "0", houseId == null ? "" : houseId));
	}

	/**
	 * Shows the shadow view that sits beside the image while the image loads, and hides it on
	 * completion. Failure and cancel leave the shadow as it is.
	 */
	class ShadowImageListener implements ImageLoadingListener {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			((View) view.getParent()).findViewById(R.id.shadow).setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			((View) view.getParent()).findViewById(R.id.shadow).setVisibility(View.INVISIBLE);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	}
}
