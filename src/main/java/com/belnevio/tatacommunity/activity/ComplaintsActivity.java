/*
 * Lets the user file a complaint: choose a complaint type, write text by keyboard or voice, attach
 * up to two photos, then submit. Setup in initAllMembers requests the type list, and the response
 * preselects the first type. The two photo listeners share currentImageIndex, which picks one of
 * two slots for each photo and flips after every path delivered. Submitting with photos first
 * uploads their paths, and the upload response then sends the complaint with the returned server
 * names. Without photos the complaint is sent directly. The submit button stays disabled from
 * submission until a response or a connection error re-enables it.
 */
package com.belnevio.tatacommunity.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.ComplaintTypeAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.EditTextWithDelete;
import com.belnevio.tatacommunity.utils.view.VoiceRecognitionDialog;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LoadStatus;
import unnamed.ComplainType;
import unnamed.PathConfig;
import unnamed.AppUtils;
import unnamed.PhotoPicker;
import unnamed.RequestFactory;

/** 我要投诉 */
public class ComplaintsActivity extends RequestActivity {
	EditTextWithDelete contentEdit;
	Button submitButton;

	private Button historyButton;
	private TextView titleView;
	private LinearLayout typeLayout; // 投诉类型点击
	private TextView typeText; // 投诉类型显示
	private ImageView typeIcon; // 下拉图标
	private ImageView image1View, image2View; // 投诉图片
	private ImageButton addImageButton; // +号
	private LinearLayout editLayout;
	private ImageView invoiceImage; // 语音录入按钮

	private InputMethodManager inputMethodManager;
	private CharSequence currentText;

	private ListView typeListView;
	private PopupWindow typePopup;
	private View typePopupView;

	private String typeCode, typeName; // 当前选中的投诉类型

	private ComplaintTypeAdapter typeAdapter;
	private List<ComplainType> complaintTypes = new ArrayList<ComplainType>();

	private PhotoPicker photoPicker;
	/**
	 * Static, so all instances share it; initAllMembers clears it each time.
	 */
	private static Map<Integer, File> photoFiles = new HashMap<Integer, File>();
	private File imageDir = new File(PathConfig.dcimDir);
	private List<File> tempFiles = new ArrayList<File>();
	private final int maxCount = 100;
	private Map<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
	/**
	 * Slot, 0 or 1, for the next photo. The bitmap and path maps both use it as their key, and the
	 * image view that shows the bitmap follows it too.
	 */
	private int currentImageIndex = 0;

	/**
	 * Its size decides whether a new photo may be added and whether submission uploads first.
	 */
	private Map<Integer, Bitmap> selectedBitmaps = new HashMap<Integer, Bitmap>();
	private Map<Integer, String> selectedPaths = new HashMap<Integer, String>();

	/**
	 * Stays null until an upload succeeds. Without photos it is passed as is to the complaint
	 * request.
	 */
	private ArrayList<CharSequence> uploadedFileNames; // 成功上传后返回的服务器路径

	private VoiceRecognitionDialog voiceDialog = null;
	private StringBuilder textBuffer = new StringBuilder();
	/**
	 * A message with what 0 carries recognized voice text in obj. The buffer is emptied and
	 * rebuilt as current content plus new text, so content "A" plus recognized "B" gives "AB".
	 * Empty or null text changes nothing.
	 */
	private Handler voiceHandler = new Handler() {
		public void handleMessage(Message msg) {
			String text = null;
			switch (msg.what) {
				case 0:
					text = (String) msg.obj;
					if (text != null && !"".equals(text)) {
						textBuffer.delete(0, (textBuffer.toString()).length());
						textBuffer.append(contentEdit.getText().toString());
						textBuffer.append(text);
						contentEdit.setText(textBuffer.toString());
					}
					break;
			}
		}
	};

	@Override
	public int getContentViewId() {
		return R.layout.community_layout;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		photoFiles.clear();
		titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText("我要投诉");

		contentEdit = (EditTextWithDelete) findViewById(R.id.edittext);
		contentEdit.setContsSize(150);
		// Puts the cursor after any existing text.
		contentEdit.setSelection(contentEdit.length());
		contentEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		contentEdit.setTextIsSelectable(false);

		submitButton = (Button) findViewById(R.id.tijiao);
		submitButton.setOnClickListener(this);

		historyButton = (Button) findViewById(R.id.btn_title_right);
		historyButton.setText("历史投诉");
		historyButton.setVisibility(View.VISIBLE);
		historyButton.setOnClickListener(this);

		typeLayout = (LinearLayout) findViewById(R.id.complaint_type);
		editLayout = (LinearLayout) findViewById(R.id.complaint_edit_layout);
		editLayout.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
		typeText = (TextView) findViewById(R.id.complaint_type_text);
		typeIcon = (ImageView) findViewById(R.id.complaint_type_icon);
		image1View = (ImageView) findViewById(R.id.complaint_image1);
		image2View = (ImageView) findViewById(R.id.complaint_image2);
		addImageButton = (ImageButton) findViewById(R.id.complaint_imagebutton);
		addImageButton.setOnClickListener(this);

		typeAdapter = new ComplaintTypeAdapter(this);

		// 第一次运行应用目录不存在，需要建立该目录
		if (imageDir.exists() == false) {
			imageDir.mkdir();
		}

		// 发送请求获取投诉类型数据
		Request request = RequestFactory.createNoParamRequest();
		// The type list comes back in onRequestSucess under "response_complaints_type".
		launchRequest(request);

		photoPicker = new PhotoPicker(this);
		// 接口中传递过来一个bitmap数据
		photoPicker.setBitmapListener(new PhotoPicker.BitmapListener() {

			@Override
			public void onBitmapSelected(Bitmap bitmap) {
				// 投诉选择两张照片
				if (selectedBitmaps.containsKey(currentImageIndex) == true) {
					Bitmap oldBitmap = selectedBitmaps.get(currentImageIndex);
					if (oldBitmap.isRecycled() == false) {
						// 释放已经不在使用的Bitmap的资源，避免内存浪费
						oldBitmap.recycle();
						System.gc();
					}
					selectedBitmaps.remove(currentImageIndex);
				}
				image1View.setVisibility(View.VISIBLE);
				image2View.setVisibility(View.VISIBLE);

				switch (currentImageIndex) {
				case 0:
					image1View.setImageBitmap(bitmap);
					break;
				case 1:
					image2View.setImageBitmap(bitmap);
					break;
				}
				selectedBitmaps.put(currentImageIndex, bitmap);
			}
		});

		// 接口中传递过来一个路径
		photoPicker.setPathListener(new PhotoPicker.PathListener() {
			@Override
			public void onPathSelected(String path) {
				if (selectedPaths.containsKey(currentImageIndex) == true)
					selectedPaths.remove(currentImageIndex);
				selectedPaths.put(currentImageIndex, path);
				// The bitmap listener stores into currentImageIndex, so for one photo it has to
				// run before this flip; otherwise the bitmap and path would land in different
				// slots. Picks alternate slots 0, 1, 0 and so on.
				currentImageIndex = (currentImageIndex == 0) ? 1 : 0; // 将图片位置切换为另一个
			}
		});

		// 添加发票，其实已经改成语音录入
		invoiceImage = (ImageView) findViewById(R.id.complaint_invoice);
		invoiceImage.setOnClickListener(this);
		// 防止重复创建
		if (voiceDialog == null) {
			voiceDialog = new VoiceRecognitionDialog(this, R.style.FullScreenDialog);
			// The handler receives the recognized text as message 0, as handled in voiceHandler.
			voiceDialog.setHander(voiceHandler);
		}
		voiceDialog.getWindow().setWindowAnimations(R.style.dialog_show_style);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_right:
			Intent intent = new Intent();
			intent.setClass(ComplaintsActivity.this, HistoryComplaintActivity.class);
			startActivity(intent);
			break;
		case R.id.complaint_edit_layout:
			contentEdit.requestFocus();
			if (inputMethodManager == null) {
				inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			}
			// toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.complaint_type:
			// The popup is built on first use. The adapter gets the current list on every open, so
			// types that arrive after the first open still appear. The icon flips here and is
			// restored by the popup's dismiss listener.
			showTypePopup();
			typeIcon.setBackgroundResource(R.drawable.dropup);
			typeAdapter.setComplaints(complaintTypes); // 填充投诉种类数据到适配器
			break;

		case R.id.complaint_invoice:
			// 弹出语音录入输入
			voiceDialog.show();
			break;

		case R.id.complaint_imagebutton:
			// Two stored bitmaps block further picks. Below that, a pick fills the slot
			// currentImageIndex points at.
			if (selectedBitmaps.size() < 2) {
				openPhotoPicker();
			} else {
				Toast.makeText(this, "最多可拍两张照片", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.tijiao:
			// typeCode is null until the type list arrives with at least one entry or the user
			// picks from the popup.
			if (typeCode == null) {
				Toast.makeText(this, "请选择投诉类型", Toast.LENGTH_SHORT).show();
				break;
			}
			if (contentEdit.length() > 0) {
				if (selectedBitmaps.size() > 0) {
					// Only the paths are uploaded; the complaint itself goes out from the upload
					// response handler.
					Request uploadRequest = RequestFactory.createFileUploadPathRequest(selectedPaths);
					launchRequest(uploadRequest);
				} else {
					Log.v(TAG, "mEditText.getText--------------->" + contentEdit.getText().toString());
					// The text is trimmed here, but the check above counts untrimmed length.
					Request request = RequestFactory.createComplaintRequest(AppUtils.getLoginData(this).username, contentEdit.getText().toString().trim(), String.valueOf(typeCode), typeName, uploadedFileNames);
					launchRequest(request);
				}
				// Disabled after either request so the user cannot submit twice; the response or a
				// connection error enables it again.
				submitButton.setEnabled(false);
			} else {
				Toast.makeText(this, "内容不能为空！", Toast.LENGTH_LONG).show();
			}

			break;
		}
	}

	@Override
	public void onLoadingIndicatorShow(LoadStatus action) {
		// The indicator status is always GROUDDETAIL, whatever action the caller passes.
		super.onLoadingIndicatorShow(LoadStatus.GROUDDETAIL);
	}

	@Override
	public void onRequestConnectionError(Request request, int statusCode) {
		super.onRequestConnectionError(request, statusCode);
		// Lets the user retry after a failed connection.
		submitButton.setEnabled(true);
		Log.v(TAG, "服务器连接失败................");
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);

		// The response type is told apart by which key the result bundle holds: submission, type
		// list or file upload.
		if (resultData.containsKey("response_complaints")) {
			submitButton.setEnabled(true);
			// A code of 0 with info "1" confirms the complaint, opens the history and finishes
			// this screen. A code of 0 with other info only re-enables the button. A non-zero code
			// shows the info text.
			if (resultData.getInt("response_complaints") == 0) {
				if (resultData.getString("response_complaints_info").equals("1")) {
					Toast.makeText(this, "您的投诉已提交到物业，将尽快联系，并处理您的投诉。", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.setClass(this, HistoryComplaintActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				Toast.makeText(this, resultData.getString("response_complaints_info"), Toast.LENGTH_SHORT).show();
			}
		} else if (resultData.containsKey("response_complaints_type")) {
			if (resultData.getInt("response_complaints_type") == 0) {
				Log.v(TAG, "收到投诉类型................");
				// The list is replaced, and its first entry is preselected so the user can submit
				// without opening the popup.
				complaintTypes = resultData.getParcelableArrayList("response_complaints_type_data");
				if (complaintTypes != null && complaintTypes.size() > 0) {
					typeCode = complaintTypes.get(0).complainTypeCode;
					typeName = complaintTypes.get(0).complainTypeName;
					typeText.setText(complaintTypes.get(0).complainTypeName);
				}
			} else {
				Toast.makeText(this, resultData.getString("response_error_message"), Toast.LENGTH_SHORT).show();
			}
		} else if (resultData.containsKey("response_file_upload")) {
			Toast.makeText(this, "恭喜您，图片上传成功！", Toast.LENGTH_SHORT).show();
			// The success toast is shown before the size check. A non-empty list sends the
			// complaint at once, and the button stays disabled until that response. An empty list
			// re-enables it.
			uploadedFileNames = resultData.getCharSequenceArrayList("response_file_upload");
			if (uploadedFileNames.size() > 0) {
				Request complaintRequest = RequestFactory.createComplaintRequest(AppUtils.getLoginData(this).username, contentEdit.getText().toString(), String.valueOf(typeCode), typeName, uploadedFileNames);
				launchRequest(complaintRequest);
			} else {
				Toast.makeText(this, "图片上传失败！", Toast.LENGTH_SHORT).show();
				submitButton.setEnabled(true);
			}
		}
	}

	private void showTypePopup() {
		if (typePopupView == null) {
			typePopupView = LayoutInflater.from(this).inflate(R.layout.complaint_type_listview, null);
			typeListView = (ListView) typePopupView.findViewById(R.id.complaint_type_listview);
			typeListView.setVerticalScrollBarEnabled(true);
			typeListView.setAdapter(typeAdapter);
			typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					ComplainType type = (ComplainType) parent.getItemAtPosition(pos);
					// The code and name are read from complaintTypes by position. This matches the
					// clicked row because the adapter was given the same list when the popup
					// opened.
					typeCode = complaintTypes.get(pos).complainTypeCode;
					typeName = complaintTypes.get(pos).complainTypeName;
					typeText.setText(type.complainTypeName);
					dismissTypePopup();
				}
			});
		}

		if (typePopup == null) {
			// The width is taken from typeLayout when the popup is first created and is kept
			// afterwards. Passing true as focusable lets the popup receive touches.
			typePopup = new PopupWindow(typePopupView, typeLayout.getWidth(), LayoutParams.WRAP_CONTENT, true);
			typePopup.setBackgroundDrawable(new ColorDrawable(0x00000000)); // 点击popuwindow区域外其他地方则消失
			typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					typeIcon.setBackgroundResource(R.drawable.dropdown);
				}
			});
		}

		typePopup.showAsDropDown(typeLayout, 0, 0);
	}

	private void dismissTypePopup() {
		if (typePopup != null) {
			typePopup.dismiss();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each request code hands the result to a different PhotoPicker step. Code 3 passes the
		// returned URI for cropping, and code 2 passes null. A failure in any step shows a
		// no-picture toast instead of crashing, and a cancelled result is ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				try {
					photoPicker.deliverResult();
				} catch (final Exception e) {
					e.printStackTrace();
					Toast.makeText(this, getString(R.string.siteinpection_no_pic), Toast.LENGTH_SHORT).show();
				}
				break;

			case 2:
				try {
					photoPicker.cropImage(null);
				} catch (final Exception e) {
					e.printStackTrace();
					Toast.makeText(this, getString(R.string.siteinpection_no_pic), Toast.LENGTH_SHORT).show();
				}
				break;

			case 3:
				try {
					photoPicker.cropImage(data.getData());
				} catch (final Exception e) {
					e.printStackTrace();
					Toast.makeText(this, getString(R.string.siteinpection_no_pic), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	/**
	 * 打开图片选择器
	 */
	private void openPhotoPicker() {
		// Asks for a square crop scaled to 500 by 500 pixels.
		photoPicker.getCropConfig().setCropEnabled(true);
		photoPicker.getCropConfig().setAspectX(1);
		photoPicker.getCropConfig().setAspectY(1);
		photoPicker.getCropConfig().setOutputX(500);
		photoPicker.getCropConfig().setOutputY(500);
		photoPicker.showSourceDialog();
	}

	@Override
	public void onDestroy() {
		// Recycles each held bitmap before the maps are cleared, the same way the bitmap listener
		// does for replaced photos.
		for (Integer key : selectedBitmaps.keySet()) {
			Bitmap toRecycled = selectedBitmaps.get(key);
			if (toRecycled.isRecycled() == false) {
				// 释放已经不在使用的Bitmap的资源，避免内存浪费
				toRecycled.recycle();
				System.gc();
			}
		}
		selectedBitmaps.clear();
		super.onDestroy();
	}

	/**
	 * Over 150 characters, afterTextChanged deletes from one before the selection start to the
	 * selection end. With the cursor at the end of 151 characters that is delete(150, 151), which
	 * removes the last character typed. It then restores the cursor and shows a toast. Within the
	 * limit the watcher removes itself, so it stops checking after the first such edit.
	 */
	private TextWatcher lengthWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Saves the text so afterTextChanged can measure its length.
			currentText = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = contentEdit.getSelectionStart();
			editEnd = contentEdit.getSelectionEnd();

			if (currentText.length() > 150) {
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				contentEdit.setText(s);
				contentEdit.setSelection(tempSelection);
				Toast.makeText(ComplaintsActivity.this, "最多输入150个字符", Toast.LENGTH_SHORT).show();
			} else {
				contentEdit.removeTextChangedListener(lengthWatcher);
			}
		}
	};
}
