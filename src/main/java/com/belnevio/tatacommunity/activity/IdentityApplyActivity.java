/*
 * Collects an owner identity application: the applicant's name, an address prefilled with the
 * chosen community's name, and up to two photos picked through PhotoPicker into a front slot and a
 * back slot. The slot being filled is held in currentIndex, which the click handler and both
 * picker listeners share: the bitmap listener shows and caches the image under that index, and the
 * path listener records the file path and then flips the index. On submit, if no photo is cached
 * the application request goes out at once. Otherwise the paths are uploaded first, and
 * onRequestSucess sends the application when the upload returns the stored file names.
 */
package com.belnevio.tatacommunity.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.UserInfo;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.CallPhoneDialog;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LoadStatus;
import unnamed.ActivityStack;
import unnamed.AppUtils;
import unnamed.HouseUser;
import unnamed.PathConfig;
import unnamed.PhotoPicker;
import unnamed.RequestFactory;

@SuppressLint("SimpleDateFormat")
/**
 * 认证申请
 *
 */
public class IdentityApplyActivity extends RequestActivity {
	private String userId;
	private String phoneNumber;

	private UserInfo loginResult;
	private Button submitButton;
	private EditText nameEdit, addressEdit;
	private PhotoPicker imagePicker;
	/**
	 * File names returned by the upload request (type 6). The field is null until an upload
	 * succeeds, so an application sent without photos passes null here.
	 */
	private ArrayList<CharSequence> uploadedFileNames;
	private int selectedViewId;

	private Context context = this;
	private final int requestCodeCamera = 100;
	private View frontImageLayout, backImageLayout;
	private ImageView frontImage, backImage;
	private String otherType = "其他";
	private List<File> tempFiles = new ArrayList<File>();
	/**
	 * Static, so it is shared by every instance of this activity, and initAllMembers clears it so
	 * that camera files from an earlier screen are not reused. It is keyed by the id of the view
	 * that opened the camera, and a new capture replaces that view's file.
	 */
	private static Map<Integer, File> photoFiles = new HashMap<Integer, File>();
	private File photoDir = new File(PathConfig.dcimDir);
	private List<HouseUser> houseList = new ArrayList<HouseUser>();
	/**
	 * Slot that the next picked photo fills: 0 is the front image and 1 is the back. onClick sets
	 * it before the picker opens, and the path listener flips it after each path arrives.
	 */
	private int currentIndex = 0;
	/**
	 * Bitmaps currently shown, keyed by slot. A slot's old bitmap is recycled before it is
	 * replaced, and all are recycled in onDestroy. Its size decides whether submit uploads first.
	 */
	private Map<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
	/**
	 * Local paths to upload, keyed by slot, so picking the same slot twice keeps only the latest
	 * path.
	 */
	private Map<Integer, String> uploadPaths = new HashMap<Integer, String>();
	Map<String, String> extraParams = new HashMap<String, String>();

	// 点击后弹出图片来源选择框
	View.OnClickListener imageSourceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showImageSourceDialog(context, view);
		}
	};

	private Button rightTitleButton;

	@Override
	public void onDestroy() {
		// Recycles each cached bitmap that is still live and then empties the map, so the pixel
		// memory of both previews is released with the screen.
		for (Integer key : bitmapCache.keySet()) {
			Bitmap bitmap = bitmapCache.get(key);
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
		}
		bitmapCache.clear();
		super.onDestroy();
	}

	@Override
	protected void onRestart() {

		super.onRestart();
	}

	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onPageStart("业主认证申请"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长

		// Read again on every resume for the currently chosen community, so the call button
		// follows a community change made while this screen was in the background. The button is
		// hidden when the number is null or empty.
		phoneNumber = AppUtils.getTelNumber(this,
				AppUtils.getChosenCommunityId(this));
		if (phoneNumber == null || "".equals(phoneNumber)) {
			rightTitleButton.setVisibility(View.GONE);
		} else {
			rightTitleButton.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd("业主认证申请");
		MobclickAgent.onPause(this); // 友盟统计时长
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
		photoFiles.clear();
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);

		frontImageLayout = findViewById(R.id.imgBtn1);
		backImageLayout = findViewById(R.id.imgBtn2);
		frontImage = (ImageView) frontImageLayout.findViewById(R.id.mImage);
		backImage = (ImageView) backImageLayout.findViewById(R.id.mImage);

		frontImageLayout.setOnClickListener(this);
		backImageLayout.setOnClickListener(this);

		ActivityStack.addActivity(this);
		((TextView) findViewById(R.id.title_text)).setText("认证申请");

		rightTitleButton = (Button) findViewById(R.id.btn_title_right);
		rightTitleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CallPhoneDialog dialog = new CallPhoneDialog(IdentityApplyActivity.this, 0);
				dialog.show();
				// Uses the number read in the most recent onResume, which is why the button is
				// hidden when there is none.
				dialog.setPhoneText(phoneNumber);
			}
		});

		loginResult = AppUtils.getLoginData(this);

		nameEdit = (EditText) findViewById(R.id.person);
		addressEdit = (EditText) findViewById(R.id.Address);
		// Prefilled with the community name, so validateInput only fails on the address if the
		// user clears it.
		addressEdit.setText(AppUtils.getChosenCommunityName(this));
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);

		// 创建一个保存图片的文件夹
		if (!photoDir.exists()) {
			// mkdir creates only the last directory level, so the parent of dcimDir must already
			// exist.
			photoDir.mkdir();
		}
		imagePicker = new PhotoPicker(this);
		imagePicker.setBitmapListener(new PhotoPicker.BitmapListener() {
			@Override
			public void onBitmapSelected(Bitmap bitmap) {
				// Reads currentIndex before the path listener flips it. It recycles the bitmap the
				// slot showed before, then shows the new one in the front image (0) or the back
				// image (1).
				if (bitmapCache.containsKey(currentIndex)) {
					Bitmap b = bitmapCache.get(currentIndex);
					if (!b.isRecycled()) {
						b.recycle();
						System.gc();
					}
					bitmapCache.remove(currentIndex);
				}

				frontImageLayout.setVisibility(View.VISIBLE);
				backImageLayout.setVisibility(View.VISIBLE);

				switch (currentIndex) {
				case 0:
					frontImage.setImageBitmap(bitmap);
					break;
				case 1:
					backImage.setImageBitmap(bitmap);
					break;
				}

				bitmapCache.put(currentIndex, bitmap);
			}
		});

		imagePicker.setPathListener(new PhotoPicker.PathListener() {
			@Override
			public void onPathSelected(String path) {
				if (uploadPaths.containsKey(currentIndex)) {
					uploadPaths.remove(currentIndex);
				}

				uploadPaths.put(currentIndex, path);

				// For example, tapping the back image sets the index to 1: the bitmap is cached
				// under 1, the path is stored under 1, and the index becomes 0. If a path arrived
				// before its bitmap, that bitmap would land in the other slot.
				currentIndex = currentIndex == 0 ? 1 : 0;
			}
		});

	}

	@Override
	public void onLoadingIndicatorShow(LoadStatus status) {
		// Ignores the given status and always shows the form-submission indicator.
		super.onLoadingIndicatorShow(LoadStatus.COMMIT_FORM_DATA);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imgBtn1:
			currentIndex = 0;
			launchImagePicker();
			break;
		case R.id.imgBtn2:
			currentIndex = 1;
			launchImagePicker();
			break;
		case R.id.btn_submit:
			if (validateInput()) {
				userId = AppUtils.getUserId(IdentityApplyActivity.this);

				// The choice rests on the cached bitmaps, not on uploadPaths. With no photo shown,
				// the application is sent straight away with uploadedFileNames, which is null
				// unless an earlier upload succeeded. Otherwise the paths are uploaded, and the
				// type 6 branch of onRequestSucess sends the application.
				if (bitmapCache.size() <= 0) {
					launchRequest(RequestFactory.createIdentityApplyRequest(
							AppUtils.getUserId(context),
							AppUtils.getChosenCommunityId(context),
							nameEdit.getText().toString(), addressEdit.getText()
									.toString(), uploadedFileNames));
				} else {
					launchRequest(RequestFactory
							.createFileUploadPathRequest(uploadPaths));
				}
			}

			break;

		case R.id.btn_selhouse:
			AlertDialog.Builder builder = new AlertDialog.Builder(this); // 先得到构造器
			builder.setIcon(R.drawable.bx_ad_se_an);
			builder.setTitle("房产列表");
			// The dialog lists these strings, and the chosen index looks up the same array, so the
			// address gets exactly the text that was shown.
			final String[] houseNames = AppUtils.getHouseInfoArray(houseList);
			builder.setItems(houseNames, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					addressEdit.setText(houseNames[which]);
				}
			});
			builder.show();

			break;

		default:
			break;
		}

	}

	private void launchImagePicker() {
		// The crop settings are applied again on every launch, before the source dialog opens.
		imagePicker.getCropConfig().setCropEnabled(true);
		imagePicker.getCropConfig().setFreeAspect(true);
		imagePicker.getCropConfig().setReturnData(false);
		imagePicker.showSourceDialog();
	}

	/**
	 * Checks the name before the address and shows an alert only for the first empty field.
	 * Whitespace-only text counts as filled, because only emptiness is tested.
	 */
	private Boolean validateInput() {
		Boolean result = true;
		if (TextUtils.isEmpty(nameEdit.getText().toString())) {
			new AlertDialog.Builder(this).setTitle("提示框").setMessage("请输入姓名")
					.setPositiveButton("确定", null).show();
			result = false;
		} else if (TextUtils.isEmpty(addressEdit.getText().toString())) {
			new AlertDialog.Builder(this).setTitle("提示框").setMessage("请输入详细地址")
					.setPositiveButton("确定", null).show();
			result = false;
		}
		return result;
	}

	/**
	 * Item 1 opens the gallery with request code 1 and records the view id in selectedViewId. Item
	 * 0 starts the camera with requestCodeCamera, writing to a new millisecond-timestamped temp
	 * file that is bound to the view's id in photoFiles.
	 */
	public void showImageSourceDialog(Context c, final View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "拍照", "相册" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 1:

							/**
							 * requestCode 1
							 */
							selectedViewId = view.getId();
							Intent intent4 = new Intent(
									Intent.ACTION_GET_CONTENT);
							intent4.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent4, 1);

							break;
						case 0:
							String fileName = "temp"
									+ System.currentTimeMillis() + ".jpg";
							File tempFile = new File(photoDir, fileName);

							// Every temp file created for a capture is kept here, not just the
							// latest one per view.
							tempFiles.add(tempFile);

							if (photoFiles.get(view.getId()) != null) {
								photoFiles.remove(view.getId());
							}
							photoFiles.put(view.getId(), tempFile);// 按钮与照片文件绑定
							Uri uri = Uri.fromFile(tempFile);
							Intent intentc = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intentc.putExtra("orientation", 0);
							intentc.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							startActivityForResult(intentc, requestCodeCamera);
							break;
						}
					}

				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results for request codes 1, 2 and 3 are handled, and each one is handed
		// to imagePicker. A failure there is logged and reported with a no-picture toast instead
		// of ending the activity.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:/* 相册 */
				try {
					imagePicker.deliverResult();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, getString(R.string.siteinpection_no_pic),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:

				try {
					imagePicker.cropImage(null);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, getString(R.string.siteinpection_no_pic),
							Toast.LENGTH_SHORT).show();
				}

				break;
			case 3:

				try {
					// If the result Intent is null, the NullPointerException is caught below and
					// shown as the same toast.
					imagePicker.cropImage(data.getData());
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, getString(R.string.siteinpection_no_pic),
							Toast.LENGTH_SHORT).show();
				}

				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Row data for MyAdapter: a label and an icon drawable resource id.
	 */
	public class SpinnerItem {
		private String name;
		private int iconResId;

		public String getName() {
			return name;
		}

		public int getIconResId() {
			return iconResId;
		}
	}

	/**
	 * context and items must be set before use, or getCount and getView fail. getView inflates a
	 * new row on every call, ignores the recycled view, and fills the row from items at that
	 * position.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context context;
		private List<SpinnerItem> items;

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public SpinnerItem getItemAt(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			View myView = layoutInflater.inflate(R.layout.spinnerlist, null);

			if (myView != null) {
				TextView nameTxtView = (TextView) myView
						.findViewById(R.id.textView1);
				ImageView iconImgView = (ImageView) myView
						.findViewById(R.id.imageView1);
				nameTxtView.setText(items.get(position).getName()); // 用于textView上显示相应语句
				iconImgView.setImageResource(items.get(position).getIconResId()); // 用于imageView上显示图片资源
			}
			return myView;
		}

	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_identityapply;
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		
		switch (request.getRequestType()) {

		// Upload finished: the stored file names are kept, and the application request is sent
		// with them, which chains the two requests.
		case 6:
			if (resultData.containsKey("response_file_upload")) {
				Toast.makeText(this, "恭喜您，图片上传成功！", Toast.LENGTH_SHORT).show();
				uploadedFileNames = resultData
						.getCharSequenceArrayList("response_file_upload");
				launchRequest(RequestFactory.createIdentityApplyRequest(
						AppUtils.getUserId(context),
						AppUtils.getChosenCommunityId(context),
						nameEdit.getText().toString(), addressEdit.getText()
								.toString(), uploadedFileNames));
			}
			
			break;
		// Application result: error code 0 shows a toast and closes the screen, and any other code
		// shows the server's error message.
		case 2016:

			if (resultData.containsKey("bundle_extra_submit_Approve")) {
				int errorCode = resultData
						.getInt("bundle_extra_submit_Approve");
				if (errorCode == 0) {
					Toast.makeText(this, "申请成功， 您可以在“业主认证”中查看认证情况！", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					String errorMsg = resultData.getString("response_error_message");
					Toast.makeText(context, "业主认证单提交失败,失败原因:" + errorMsg, Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;

		}

	}

	
}
