/*
 * Creates or edits a business listing. initAllMembers reads the "editmode" flag and the serialized
 * company from the intent, binds the form and fills it in. In create mode it also asks the
 * application for the device location, which arrives in onLocationSelected. The category, map
 * address and photo are chosen in other screens, and their results come back through
 * onActivityResult; the photo helper reports the bitmap and file path under currentPicIndex.
 * Saving in edit mode sends only the changed fields plus identifiers as a map request, create mode
 * submits every field, and onRequestSucess closes the screen when the server accepts.
 */
package com.belnevio.tatacommunity.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.TCApplication;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.LoadStatus;
import unnamed.ApiUrls;
import unnamed.BottomMenuView;
import unnamed.BusinessListInfo;
import unnamed.MapParams;
import unnamed.CategoryData;
import unnamed.CommonResponse;
import unnamed.DebugLog;
import unnamed.ImageUtils2;
import unnamed.LocationCallback;
import unnamed.PhotoPicker;
import unnamed.PicChooseDialog;
import unnamed.RequestFactory;
import unnamed.ServiceCatalog;
import unnamed.StringUtils2;
import unnamed.AppUtils;

public class ConvenienceAddBusinessActivity extends RequestActivity implements
		LocationCallback {

	private TextView titleText;
	private EditText nameEdit;
	private EditText classifyEdit;
	private EditText addressEdit;
	private EditText phoneEdit;
	private EditText openTimeEdit;
	private EditText scopeEdit;
	private ImageView picImage;

	private TimePicker startTimePicker;
	private TimePicker endTimePicker;
	private AlertDialog timeDialog;
	private AlertDialog.Builder timeDialogBuilder;

	/**
	 * onActivityResult also sends result codes 1 to 3 to picHelper, so these two codes must stay
	 * outside that range or one result would be handled by both branches.
	 */
	private int classifyRequestCode = 4;
	private int addressRequestCode = 5;

	private PicChooseDialog picChooseDialog;

	private PhotoPicker picHelper;

	/**
	 * Key into both caches below; nothing here changes it from 0, so each cache holds at most one
	 * entry, replaced on each new pick.
	 */
	private int currentPicIndex = 0;
	private Map<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
	private Map<Integer, String> filePathCache = new HashMap<Integer, String>();

	/**
	 * Local path of a newly picked image, copied from filePathCache on save; it stays empty when
	 * no new photo was picked, which edit mode takes to mean the picture is unchanged.
	 */
	private String filePath;
	/**
	 * Server-relative picture path from companyInfo; the image is shown by prefixing the API base
	 * URL.
	 */
	private String picUrl;
	private Button rightButton;
	private boolean editMode;
	/**
	 * Only read in edit mode, where it is the baseline that edited fields are compared against.
	 */
	private BusinessListInfo.BusinessInfo companyInfo;
	/**
	 * firstLevelName and selectedSecondLevel are set together by selectCategoryBySecondLevel, so
	 * both name the same catalog entry.
	 */
	private String firstLevelName;
	private CategoryData.FirstLevelCategory.SecondLevelCategory selectedSecondLevel;
	private TCApplication tcApplication;
	/**
	 * Coordinates stay 0 until set from companyInfo, the map picker or a location fix.
	 */
	private double longitude;
	private double latitude;
	private Context context = this;

	@Override
	public int getContentViewId() {
		return R.layout.activity_covenience_add_business;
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
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		statusEnum = LoadStatus.COMMIT_FORM_DATA;

		editMode = getIntent().getBooleanExtra("editmode", false);
		companyInfo = (BusinessListInfo.BusinessInfo) getIntent()
				.getSerializableExtra("companyinfo");

		titleText = (TextView) findViewById(R.id.title_text);
		// Location is requested only when creating; edit mode keeps the stored coordinates unless
		// the user opens the map.
		if (editMode) {
			titleText.setText(getString(R.string.edit_business_info));
		} else {
			titleText.setText(getString(R.string.add_business_info));

			tcApplication = (TCApplication) getApplication();
			tcApplication.setAddressCallback(this);
			tcApplication.requestLocation();
		}
		rightButton = (Button) findViewById(R.id.btn_title_right);

		// Shrinks the title-bar right button to fit its "save" text and removes its background.
		ViewGroup.LayoutParams params = rightButton.getLayoutParams();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		rightButton.setLayoutParams(params);
		rightButton.setBackgroundDrawable(null);
		rightButton.setText(getString(R.string.save));
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);

		nameEdit = (EditText) findViewById(R.id.et_name);

		classifyEdit = (EditText) findViewById(R.id.et_classify);
		addressEdit = (EditText) findViewById(R.id.et_address);

		findViewById(R.id.img_address).setOnClickListener(this);

		classifyEdit.setOnClickListener(this);

		phoneEdit = (EditText) findViewById(R.id.et_phone_num);

		openTimeEdit = (EditText) findViewById(R.id.et_opentime);
		openTimeEdit.setOnClickListener(this);

		scopeEdit = (EditText) findViewById(R.id.et_openScope);

		picImage = (ImageView) findViewById(R.id.img_pic);
		picImage.setOnClickListener(this);

		// Must run after all edit views are found, because it writes into them.
		fillFormFromCompany();

		picHelper = new PhotoPicker(this);
		// Recycles any bitmap already stored under the same index before storing the new one, so
		// replacing a photo frees the old bitmap.
		picHelper.setBitmapListener(new PhotoPicker.BitmapListener() {
			@Override
			public void onBitmapSelected(Bitmap bitmap) {
				if (bitmapCache.containsKey(currentPicIndex)) {
					Bitmap cache = bitmapCache.get(currentPicIndex);
					if (!cache.isRecycled()) {
						cache.recycle();
						System.gc();
					}
					bitmapCache.remove(currentPicIndex);
				}
				picImage.setImageBitmap(bitmap);
				bitmapCache.put(currentPicIndex, bitmap);
			}
		});
		// Keeps the path of the latest pick under the same index as its bitmap; the save branch
		// reads it from here.
		picHelper.setPathListener(new PhotoPicker.PathListener() {
			@Override
			public void onPathSelected(String path) {
				if (filePathCache.containsKey(currentPicIndex)) {
					filePathCache.remove(currentPicIndex);
				}
				filePathCache.put(currentPicIndex, path);
			}
		});

	}

	/**
	 * Sets a square 1:1 crop with 500x500 output; it is called before each take or pick, so every
	 * chosen image is cropped the same way.
	 */
	private void configurePicHelper() {
		picHelper.getCropConfig().setCropEnabled(true);
		picHelper.getCropConfig().setAspectX(1);
		picHelper.getCropConfig().setAspectY(1);
		picHelper.getCropConfig().setOutputX(500);
		picHelper.getCropConfig().setOutputY(500);
	}

	private void fillFormFromCompany() {
		if (editMode) {
			if (companyInfo != null) {

				nameEdit.setText(companyInfo.getbName());

				// If the stored category code is not in the catalog, the category field stays
				// empty and an error is logged.
				if (selectCategoryBySecondLevel(companyInfo.getSecondLevel())) {
					classifyEdit.setText(selectedSecondLevel
							.getSecondLevelName());
				} else {
					DebugLog.logError(TAG, "company is null");
				}

				addressEdit.setText(companyInfo.getAddress());
				phoneEdit.setText(companyInfo.getPhone());
				openTimeEdit.setText(companyInfo.getBusinessHours());

				scopeEdit.setText(companyInfo.getBusinessScope());
				longitude = companyInfo.getLongitude();
				latitude = companyInfo.getLatitude();
				picUrl = companyInfo.getPicUrl();
				if (StringUtils2.isNotEmpty(picUrl)) {
					ImageUtils2.displayImage2(picImage, ApiUrls.getBaseUrl()
							+ picUrl, true, true);
				}
			}
		} else {
			// In create mode the category is preset from the static
			// ConvenienceListActivity.secondLevel when that is non-empty.
			if (StringUtils2.isNotEmpty(ConvenienceListActivity.secondLevel)) {
				if (selectCategoryBySecondLevel(ConvenienceListActivity.secondLevel)) {
					classifyEdit.setText(selectedSecondLevel
							.getSecondLevelName());
				}
			}
		}
	}

	/**
	 * Scans every first-level category's second-level list in order and stops at the first code
	 * match, storing that entry and its parent's first-level name. On no match it returns false
	 * and leaves both fields as they were. For example, code "x" found under parent "A" sets
	 * selectedSecondLevel to that entry and firstLevelName to "A".
	 */
	private boolean selectCategoryBySecondLevel(String secondLevel) {
		for (CategoryData.FirstLevelCategory cat : ServiceCatalog.getCategories()) {
			for (CategoryData.FirstLevelCategory.SecondLevelCategory second : cat.getSecondList()) {
				if (second.getSecondLevel().equals(secondLevel)) {
					selectedSecondLevel = second;
					firstLevelName = cat.getFirstLevel();
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_title_right:
			// Since only index 0 is used, this picks up the path of the most recently picked
			// photo.
			if (filePathCache.size() > 0) {
				filePath = filePathCache.get(currentPicIndex);
				DebugLog.logVerbose(TAG, "filePath------>" + filePath);
			}
			String name = nameEdit.getText().toString();
			String classify = classifyEdit.getText().toString();
			String address = addressEdit.getText().toString();
			String phone = phoneEdit.getText().toString();
			String time = openTimeEdit.getText().toString();
			String scope = scopeEdit.getText().toString();
			String imei = AppUtils.getUserIdOrEmpty(this);
			String cityid = AppUtils.getCityId(this);
			// Both the user id and the city id must be present before anything is sent.
			if (StringUtils2.isEmpty(imei) || StringUtils2.isEmpty(cityid)) {
				Toast.makeText(this, R.string.local_info_error,
						Toast.LENGTH_SHORT).show();
			} else {
				if (editMode) {
					// Only fields that differ from companyInfo are added. Changing just the phone
					// gives {"phone": ...}, and the identifiers are added later. Coordinates are
					// compared with != and sent as text through + "".
					HashMap<String, String> editInfo = new HashMap<String, String>();
					if (!name.equals(companyInfo.getbName())) {
						editInfo.put("bName", name);
					}
					if (selectedSecondLevel != null
							&& !selectedSecondLevel.getSecondLevel().equals(
							companyInfo.getSecondLevel())) {
						editInfo.put("secondLevel",
								selectedSecondLevel.getSecondLevel());
					}
					if (!address.equals(companyInfo.getAddress())) {
						editInfo.put("address", address);
					}
					if (latitude != companyInfo.getLatitude()) {
						editInfo.put("latitude", latitude + "");
					}
					if (longitude != companyInfo.getLongitude()) {
						editInfo.put("longitude", longitude + "");
					}
					if (!phone.equals(companyInfo.getPhone())) {
						editInfo.put("phone", phone);
					}
					if (!time.equals(companyInfo.getBusinessHours())) {
						editInfo.put("businessHours", time);
					}
					if (!scope.equals(companyInfo.getBusinessScope())) {
						editInfo.put("businessScope", scope);
					}
					// A new photo sends the old picture id, or an empty string if there is none,
					// together with the new file path.
					if (StringUtils2.isNotEmpty(filePath)) {
						editInfo.put(
								"oldPictureId",
								companyInfo.getPicId() == null ? ""
										: companyInfo.getPicId());
						editInfo.put("files", filePath);
					}
					// With no changes the screen just closes. The identifiers are added only after
					// this check so they never count as a change.
					if (editInfo.size() == 0) {
						finish();
					} else {
						editInfo.put("cityId", cityid);
						editInfo.put("userId", imei);
						editInfo.put("bId", companyInfo.getbId());
						if (firstLevelName != null) {
							editInfo.put("firstLevel", firstLevelName);
						}
						editInfo.put("versionInfo",
								AppUtils.getVersionInfo(this));

						launchRequest(RequestFactory
								.createMapParamsRequest(new MapParams(
										editInfo)));
					}
				} else {
					// Create mode needs all seven values to be non-empty, including a picked photo
					// path.
					if (checkInputsFilled(name, classify, address, phone, time,
							scope, filePath)) {
						launchRequest(RequestFactory.createBusinessSubmitRequest(
								imei, name, firstLevelName,
								selectedSecondLevel.getSecondLevel(), address,
								latitude, longitude, phone, time, scope,
								cityid, filePath,context));
					} else {
						Toast.makeText(this, R.string.please_complete_info,
								Toast.LENGTH_SHORT).show();
					}
				}

			}
			break;
		case R.id.et_classify:
			Intent intent2 = new Intent(this,
					ConvenienceSelectClassActivity.class);
			intent2.putExtra("secondTypeInfo", selectedSecondLevel);
			startActivityForResult(intent2, classifyRequestCode);
			break;
		case R.id.img_address:
			Intent intent3 = new Intent(this, ChooseAddressFromMapActivity.class);
			intent3.putExtra("longitude", longitude);
			intent3.putExtra("latitude", latitude);
			startActivityForResult(intent3, addressRequestCode);
			break;
		case R.id.et_opentime:
			// Prevents a second dialog while one is showing; each new open builds a fresh dialog
			// and fresh pickers.
			if (timeDialog == null || !timeDialog.isShowing()) {
				timeDialogBuilder = new AlertDialog.Builder(this);
				timeDialogBuilder.setNegativeButton(R.string.cancle,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				timeDialogBuilder.setPositiveButton(R.string.OK,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Rejects an end time earlier than the start, and allows equal
								// times. For example, 9:05 to 18:30 gives "9:05-18:30": hours are
								// not padded and minutes are.
								int h1, h2, m1, m2;
								h1 = startTimePicker.getCurrentHour();
								m1 = startTimePicker.getCurrentMinute();
								h2 = endTimePicker.getCurrentHour();
								m2 = endTimePicker.getCurrentMinute();
								if (h2 < h1) {
									Toast.makeText(
											ConvenienceAddBusinessActivity.this,
											R.string.time_error,
											Toast.LENGTH_SHORT).show();
								} else if (h2 == h1) {
									if (m2 < m1) {
										Toast.makeText(
												ConvenienceAddBusinessActivity.this,
												R.string.time_error,
												Toast.LENGTH_SHORT).show();
									} else {
										openTimeEdit.setText(h1 + ":"
												+ padTwoDigits(m1) + "-" + h2
												+ ":" + padTwoDigits(m2));
									}
								} else {
									openTimeEdit.setText(h1 + ":"
											+ padTwoDigits(m1) + "-" + h2 + ":"
											+ padTwoDigits(m2));
								}
							}
						});
				View view = View.inflate(this, R.layout.layout_timepick_dialog,
						null);
				String openTime = openTimeEdit.getText().toString();
				boolean inited = false;
				if (StringUtils2.isNotEmpty(openTime)) {
					// Splits on every non-digit, so "9:05-18:30" becomes ["9","05","18","30"] and
					// sets the pickers. Any other part count falls back to the defaults.
					String[] times = openTime.split("[^\\d]");
					if (times.length == 4) {
						initTimePickers(
								view,
								Integer.valueOf(times[0]),
								Integer.valueOf(times[1]),
								Integer.valueOf(times[2]),
								Integer.valueOf(times[3]));
						inited = true;
					}
				}
				if (!inited) {
					initDefaultTimePickers(view);
				}
				timeDialogBuilder.setView(view);
				timeDialogBuilder.setTitle(R.string.set_time);
				timeDialog = timeDialogBuilder.create();
				timeDialog.show();
			}

			break;
		case R.id.img_pic:
			// These labels fill the bottom menu, and the click handler compares a button's text
			// against the same strings, so both places must match exactly.
			ArrayList<String> data = new ArrayList<String>();
			data.add("拍照");
			data.add("从相册中选择");
			if (picChooseDialog == null) {
				picChooseDialog = new PicChooseDialog(this,
						new BottomMenuView(this, data, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (v instanceof Button) {
									configurePicHelper();

									if ("拍照".equals(((Button) v).getText()
											.toString())) {
										picHelper.takePhoto();
										DebugLog.logVerbose(TAG, "拍照.............");

									} else if ("从相册中选择".equals(((Button) v)
											.getText().toString())) {
										picHelper.pickFromAlbum();
									}
								}
								picChooseDialog.dismiss();
							}
						}));

			}
			picChooseDialog.show();

			break;
		default:
			break;
		}
	}

	/**
	 * Counts a value as filled only when StringUtils2.isEmpty rejects it; no further format checks
	 * are made.
	 */
	private boolean checkInputsFilled(String name, String classify,
			String address, String phone, String time, String scope,
			String filePath) {

		return !StringUtils2.isEmpty(name) && !StringUtils2.isEmpty(classify)
				&& !StringUtils2.isEmpty(address)
				&& !StringUtils2.isEmpty(phone) && !StringUtils2.isEmpty(time)
				&& !StringUtils2.isEmpty(scope)
				&& !StringUtils2.isEmpty(filePath);
	}

	/**
	 * Default hours are 9:00 to 18:00 in 24-hour view; the pickers must be bound before OK is
	 * pressed, because the positive listener reads these fields.
	 */
	private void initDefaultTimePickers(View view) {
		startTimePicker = (TimePicker) view.findViewById(R.id.time_start);
		startTimePicker.setCurrentHour(9);
		startTimePicker.setCurrentMinute(0);
		startTimePicker.setIs24HourView(true);
		endTimePicker = (TimePicker) view.findViewById(R.id.time_end);
		endTimePicker.setIs24HourView(true);
		endTimePicker.setCurrentHour(18);
		endTimePicker.setCurrentMinute(0);
	}

	private void initTimePickers(View view, int h1, int m1, int h2, int m2) {
		startTimePicker = (TimePicker) view.findViewById(R.id.time_start);
		startTimePicker.setCurrentHour(h1);
		startTimePicker.setCurrentMinute(m1);
		startTimePicker.setIs24HourView(true);
		endTimePicker = (TimePicker) view.findViewById(R.id.time_end);
		endTimePicker.setIs24HourView(true);
		endTimePicker.setCurrentHour(h2);
		endTimePicker.setCurrentMinute(m2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			if (requestCode == classifyRequestCode) {
				// The code is looked up in the catalog again to set firstLevelName, and
				// selectedSecondLevel is replaced by the catalog's own entry.
				selectedSecondLevel = (CategoryData.FirstLevelCategory.SecondLevelCategory) data
						.getSerializableExtra("secondTypeInfo");
				if (selectedSecondLevel != null) {
					selectCategoryBySecondLevel(selectedSecondLevel
							.getSecondLevel());
					classifyEdit.setText(selectedSecondLevel
							.getSecondLevelName());
				}
			} else if (requestCode == addressRequestCode) {
				// Missing extras give 0 for both coordinates.
				longitude = data.getDoubleExtra("longitude", 0);
				latitude = data.getDoubleExtra("latitude", 0);
				addressEdit.setText(data.getStringExtra("address"));
			}
		}

		DebugLog.logVerbose(TAG, "onActivity.......");
		// Code 1 hands the result to picHelper, code 2 crops with a null Uri, and code 3 crops the
		// Uri returned in data.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				picHelper.deliverResult();
				break;
			case 2:
				DebugLog.logVerbose(TAG, "拍照后裁剪.......");
				picHelper.cropImage((Uri) null);
				break;
			case 3:
				picHelper.cropImage(data.getData());
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public void onLocationSelected(double longitude, double latitude,
			String address) {
		// A zero in either coordinate is ignored and location keeps running; the first non-zero
		// fix is applied and location is then stopped, so later updates cannot overwrite the
		// address.
		if (longitude == 0 || latitude == 0) {
			return;
		}
		this.longitude = longitude;
		this.latitude = latitude;
		addressEdit.setText(address);
		tcApplication.stopLocation();
	}

	/**
	 * Pads to two digits: 5 gives "05", and 30 stays "30".
	 */
	private String padTwoDigits(int n) {
		String s = Integer.toString(n);
		return n < 10 ? "0" + s : s;
	}

	@Override
	public void onRequestSucess(Request request, Bundle data) {
		CommonResponse response = (CommonResponse) data.get("data");
		if (response != null && response.getResultCode().equals("0000")) {
			Toast.makeText(ConvenienceAddBusinessActivity.this,
					R.string.add_business_success, Toast.LENGTH_SHORT).show();
			finish();
		} else {

			Toast.makeText(ConvenienceAddBusinessActivity.this,
					R.string.save_error, Toast.LENGTH_SHORT).show();
			if (response == null) {
				DebugLog.logError(TAG, "response is null");
			} else {
				DebugLog.logError(TAG, response.getResultDesc());
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// tcApplication is set only in create mode; clearing the callback stops the application
		// from calling back into this destroyed activity.
		if (tcApplication != null) {
			tcApplication.stopLocation();
			tcApplication.setAddressCallback(null);
		}
		for (Integer idx : bitmapCache.keySet()) {
			Bitmap bitmap = bitmapCache.get(idx);
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
		}
		bitmapCache.clear();

	}
}
