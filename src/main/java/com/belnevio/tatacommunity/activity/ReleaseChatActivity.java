/*
 * Composes and publishes a chat post with a title, text content that may hold emoticons, and
 * attached images. Images picked through PhotoPicker arrive at its path listener, which appends
 * them to imagePaths; the grid adapter displays that list and the publish request sends it. Two
 * emoticon icons toggle a lazily built EmoticonPanel inside addToolView, and isFaceShown records
 * whether the panel is open so that touches and the back key can close it. The publish button
 * checks title and content and launches the publish request; onRequestSucess finishes with
 * RESULT_OK only when the response code is "0000".
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.AddImageAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LoadStatus;
import unnamed.ApiUrls;
import unnamed.AppUtils;
import unnamed.CommonResponse;
import unnamed.DebugLog;
import unnamed.EmojiUtils;
import unnamed.EmoticonPanel;
import unnamed.ChatListResult.ChatItem.PropertyItem;
import unnamed.ImageUtils2;
import unnamed.PhotoPicker;
import unnamed.RequestFactory;
import unnamed.StringUtils2;

/**
 * 发布聊天话题，可附带图片和表情
 */
public class ReleaseChatActivity extends RequestActivity {
	/* UI Controls */
	private ImageView emoticonsNormalIcon;		// 表情按钮正常状态图标
	private TextView titleText;					// 标题显示文字
	private GridView imageGrid;					// 发表图片网格显示控件
	private AddImageAdapter imageAdapter;		// 发表图片适配器
	private Button publishButton;				// 发布按钮
	private ImageView emoticonsCheckedIcon;		// 表情按钮点击状态图标
	private EditText titleEdit;					// 发布主题输入框
	private EditText contentEdit;				// 发布内容输入框
	private View addToolView;					// 表情面板容器
	private EmoticonPanel faceKeyboard;			// 表情键盘View
	
	/* Data Members */
	private String secondLevel = "";
	/**
	 * True while the emoticon panel is open; every place that shows or hides addToolView updates
	 * it, and onBackPressed reads it.
	 */
	private boolean isFaceShown;
	private int maxImageCount = 10;
	/**
	 * Shared with imageAdapter; the path listener appends to it, and the same list is passed as
	 * the images of the publish request.
	 */
	private List<String> imagePaths = new ArrayList<String>();
	/**
	 * Its bitmaps are recycled and the map emptied in onDestroy.
	 */
	private Map<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>(); 
	private Map<Integer, String> pathCache = new HashMap<Integer, String>();
	private PhotoPicker imagePicker;
	private List<String> pendingPaths;
	
	@Override
	public int getContentViewId() {
		return R.layout.release_chat_activity;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("聊天");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("聊天");
		MobclickAgent.onPause(this);
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		// Sets the inherited statusEnum to COMMIT_FORM_DATA before any request is launched from
		// this screen.
		statusEnum = LoadStatus.COMMIT_FORM_DATA;
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.detailinfo));
		// Comes from the caller's "secondLevel" extra and is passed unchanged as the third
		// argument of the publish request.
		secondLevel = getIntent().getStringExtra("secondLevel");
		
		pendingPaths = new ArrayList<String>();
		imageAdapter = new AddImageAdapter(this, imagePaths);
		imageGrid = (GridView) findViewById(R.id.gv_image);
		titleEdit = (EditText) findViewById(R.id.et_title);
		contentEdit = (EditText) findViewById(R.id.et_content);
		publishButton = (Button) findViewById(R.id.btn_title_right);
		// The publish button reuses the title bar's right button, resized to wrap its text and
		// stripped of its background.
		ViewGroup.LayoutParams params = publishButton.getLayoutParams();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		publishButton.setLayoutParams(params);
		publishButton.setBackgroundDrawable(null);
		
		publishButton.setText("发布");
		publishButton.setVisibility(View.VISIBLE);
		imageGrid.setAdapter(imageAdapter);
		// The activity itself handles clicks for this button and for both emoticon icons; see
		// onClick.
		publishButton.setOnClickListener(this);
		
		imagePicker = new PhotoPicker(this);
		imagePicker.setBitmapListener(new PhotoPicker.BitmapListener() {
			@Override
			public void onBitmapSelected(Bitmap bitmap) {
			}
		});

		imagePicker.setPathListener(new PhotoPicker.PathListener() {
			@Override
			public void onPathSelected(String path) {
				// Each chosen image path is appended, and the adapter is given the list again and
				// refreshed so the grid shows the image at once.
				imagePaths.add(path);
				DebugLog.logVerbose(TAG, "newImagePaths.size()---->" + imagePaths.size() );
	                imageAdapter.setItems(imagePaths);
					imageAdapter.notifyDataSetChanged();	
			}
		});

		// 当用户在拍照后得到图片后从新装载数据到adpter
		imageAdapter.setCallback(imagePicker);
		imageGrid.setAdapter(imageAdapter);
		addToolView = findViewById(R.id.add_tool);
		//初始化表情选择按钮
		emoticonsNormalIcon = (ImageView) findViewById(R.id.iv_emoticons_normal);
		emoticonsCheckedIcon = (ImageView) findViewById(R.id.iv_emoticons_checked);
		emoticonsNormalIcon.setVisibility(View.VISIBLE);
		emoticonsCheckedIcon.setVisibility(View.GONE);
		emoticonsNormalIcon.setOnClickListener(this);
		emoticonsCheckedIcon.setOnClickListener(this);
		
		//默认隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Touching the content field closes the emoticon panel and shows the normal icon again;
		// returning false lets the field still take focus and move its cursor.
		contentEdit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isFaceShown = false;
				addToolView.setVisibility(View.GONE);
				emoticonsNormalIcon.setVisibility(View.VISIBLE);
				emoticonsCheckedIcon.setVisibility(View.GONE);
				return false;
			}
		});
		
		// The title field hides both emoticon icons, since picked emoticons are only ever appended
		// to contentEdit.
		titleEdit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isFaceShown = false;
				addToolView.setVisibility(View.GONE);
				emoticonsNormalIcon.setVisibility(View.GONE);
				emoticonsCheckedIcon.setVisibility(View.GONE);
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Recycles each cached bitmap that is not yet recycled, then clears the map.
		for (Integer key : bitmapCache.keySet()) {
			Bitmap bitmap = bitmapCache.get(key);
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();// 提醒系统及时回收
			}
		}
		bitmapCache.clear();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode 0 is RESULT_CANCELED, so a cancelled pick or capture is ignored entirely.
		if (resultCode == 0) {
			return;
		}
		if (requestCode == 1001 && data != null) {
			data.getData();
		} else if (requestCode == 1000) {

			// For request code 1000, the photo file in the DCIM folder, named from
			// ImageUtils2.imagePath, is inserted into the media store; a failure is only printed.
			String path = ApiUrls.getDcimPath() + "/" + ImageUtils2.imagePath + ".jpg";
			File file = new File(path);
			try {
				Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(
					getContentResolver(), file.getAbsolutePath(), null, null));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		DebugLog.logVerbose(TAG, "onActivity.......");
		if (resultCode == RESULT_OK) {
			// Only RESULT_OK reaches the picker: code 1 delivers the result, code 2 crops after a
			// capture with a null Uri, and code 3 crops the Uri returned in the intent.
			switch (requestCode) {
				case 1:
					imagePicker.deliverResult();
					break;
				case 2:
					DebugLog.logVerbose(TAG, "拍照后裁剪.......");
					imagePicker.cropImage((Uri) null);
					break;
				case 3:
					Uri uri = data.getData();
					imagePicker.cropImage(uri);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View v){
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_emoticons_normal:
				// Both icon branches build the panel on first use, so it exists whichever icon is
				// tapped first.
				if(faceKeyboard == null) {
					faceKeyboard = new EmoticonPanel(this, addToolView);
					faceKeyboard.setEmoticonListener(faceListener);
				}
				emoticonsNormalIcon.setVisibility(View.GONE);
				emoticonsCheckedIcon.setVisibility(View.VISIBLE);
				isFaceShown = true;
				addToolView.setVisibility(View.VISIBLE);
				// The soft keyboard is hidden while the panel is shown.
				hideInputMethod(this);
				break;
			case R.id.iv_emoticons_checked:
				if(faceKeyboard == null) {
					faceKeyboard = new EmoticonPanel(this, addToolView);
					faceKeyboard.setEmoticonListener(faceListener);
				}
				emoticonsNormalIcon.setVisibility(View.VISIBLE);
				emoticonsCheckedIcon.setVisibility(View.GONE);
				isFaceShown = false;
				addToolView.setVisibility(View.GONE);
				break;
			case R.id.btn_title_right:
					String title=titleEdit.getText().toString();
					// Emoticon spans in the content are turned back into text before sending.
					String content=EmojiUtils.emojiSpansToText(contentEdit.getText(), ReleaseChatActivity.this);
				// A missing title or content only shows a toast, and nothing is sent.
				if (StringUtils2.isEmpty(title) || StringUtils2.isEmpty(content)) {
					Toast.makeText(this, "请将信息填写完整", Toast.LENGTH_SHORT).show();				
				}else {
					ArrayList<PropertyItem> formParams=new ArrayList<PropertyItem>();
					// Sends user id, username, secondLevel, two empty fields, title, content,
					// device IMEI, an empty property list, the image paths and the chosen
					// community id.
					launchRequest(RequestFactory.createPublishPostRequest(AppUtils.getUserIdOrEmpty(this), AppUtils.getLoginData(this).username, 
						secondLevel, "", "", title, content, AppUtils.getDeviceImei(ReleaseChatActivity.this),formParams,imagePaths,
						AppUtils.getChosenCommunityId(this), this));
					
				}
				break;
			default:
				break;
		}
	}

	EmoticonPanel.EmoticonListener faceListener = new EmoticonPanel.EmoticonListener() {
		
		@Override
		public void onFaceSelected(SpannableString ss) {
			if(ss != null){
				// Each selected emoticon is appended at the end of the content, not at the cursor.
				contentEdit.append(ss);
			}
		}

		@Override
		public void onFaceDeleted() {
			//点击删除按钮后
			int selection = contentEdit.getSelectionStart();
			// At selection 0, or -1 when the field has no cursor, nothing is deleted.
			String emojiStr = contentEdit.getText().toString();
				
			// A whole "[...]" token goes when the character before the cursor is "]". For
			// "hi[smile]" with the cursor at 9, characters 2..9 are removed to leave "hi". Otherwise
			// one character before the cursor is deleted.
			if(selection > 0){
				String text = emojiStr.substring(selection - 1, selection);
	  			if("]".equals(text) && emojiStr.lastIndexOf("[", selection - 1) >= 0){
		  			int start = emojiStr.lastIndexOf("[", selection - 1);
		  			int end = selection;
		  			contentEdit.getText().delete(start, end);
					  return;
	  			}
	  			contentEdit.getText().delete(selection - 1, selection);
			}
		}
	};
	
    public void hideInputMethod(Context context) {
		try {
			InputMethodManager inputManger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// If no view has focus, getCurrentFocus returns null; the resulting exception is
			// caught and logged, and the keyboard is left as it is.
			Activity activity = (Activity) context;
			inputManger.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			Log.e(TAG, "hideInputManager Catch error,skip it!", e);
		}
	}
    
    @Override
    public void onBackPressed() {
    	// The first back press closes an open emoticon panel; only with the panel closed does back
    	// leave the screen.
    	if(isFaceShown) {
    		emoticonsNormalIcon.setVisibility(View.VISIBLE);
			emoticonsCheckedIcon.setVisibility(View.GONE);
    		isFaceShown = false;
    		addToolView.setVisibility(View.GONE);
    	} else {
    		super.onBackPressed();
    	}
    }

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		
		CommonResponse response = (CommonResponse) resultData.getSerializable("data");
		// Success needs a non-null response with result code "0000"; anything else, including a
		// missing "data" entry, shows a failure toast and keeps the form open.
		if (response != null && response.getResultCode().equals("0000")) {
			Toast.makeText(this, "提交成功", Toast.LENGTH_LONG).show();
			setResult(RESULT_OK);
			finish();
		} else {
			Toast.makeText(this, "提交失败", Toast.LENGTH_LONG).show();
		}
	}
}
