/*
 * Composes a reply to an item identified by the "bid", "reviewType" and "quoteUserId" extras. The
 * title button submits non-blank text, with emoji spans turned into text. A result code of "0000"
 * then makes the screen request the item's first page again, a business request for type "2" and a
 * circle request for type "3". When that detail arrives, the screen returns it as "detailinfo" and
 * finishes. The emoticons panel is created on first use and opened or closed by two icons;
 * touching the text field or pressing back closes it, and all three paths keep emoticonsShown in
 * step with the panel.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import unnamed.LoadStatus;
import unnamed.ChatListResult;
import unnamed.CommonResponse;
import unnamed.DetailInfo;
import unnamed.EmojiUtils;
import unnamed.EmoticonPanel;
import unnamed.AppUtils;
import unnamed.RequestFactory;
import unnamed.StringUtils2;

/**
 * 回复界面
 */
public class ReplyActivity extends RequestActivity {
	private TextView titleText;
	private Button submitButton;

	private EditText contentEdit;
	private String quoteUserId;
	private String bid;
	private String reviewType;
	private ImageView emoticonsNormalIcon;
	private ImageView emoticonsCheckedIcon;
	private EmoticonPanel emoticonPanel;
	private View toolPanel;
	/**
	 * True while the emoticons panel is open; onBackPressed reads it to close the panel first.
	 */
	private boolean emoticonsShown;

	@Override
	public int getContentViewId() {
		return R.layout.activity_covenience_reply;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("便民与邻里圈公用的回复页面"); // 统计页面
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("便民与邻里圈公用的回复页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		statusEnum = LoadStatus.COMMIT_FORM_DATA;
		titleText = (TextView) findViewById(R.id.title_text);
		submitButton = (Button) findViewById(R.id.btn_title_right);
		// Makes the title's right button wrap its text with no background, so it reads as a plain
		// "submit" label.
		ViewGroup.LayoutParams layoutParams = submitButton.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		submitButton.setLayoutParams(layoutParams);
		submitButton.setText(getString(R.string.submit));
		submitButton.setOnClickListener(this);
		submitButton.setBackgroundDrawable(null);
		submitButton.setVisibility(View.VISIBLE);
		titleText.setText(getString(R.string.reply));
		bid = getIntent().getStringExtra("bid");
		reviewType = getIntent().getStringExtra("reviewType");
		contentEdit = (EditText) findViewById(R.id.et_reply_content);
		quoteUserId = getIntent().getStringExtra("quoteUserId");

		// With bid or reviewType missing, setup stops here. The submit listener is already set,
		// but the emoticon icons and the touch listener are not.
		if (StringUtils2.isEmpty(bid) || StringUtils2.isEmpty(reviewType)) {
			return;
		}

		toolPanel = findViewById(R.id.add_tool);
		emoticonsNormalIcon = (ImageView) findViewById(R.id.iv_emoticons_normal);
		emoticonsCheckedIcon = (ImageView) findViewById(R.id.iv_emoticons_checked);
		emoticonsNormalIcon.setVisibility(View.VISIBLE);
		emoticonsCheckedIcon.setVisibility(View.GONE);
		emoticonsNormalIcon.setOnClickListener(this);
		emoticonsCheckedIcon.setOnClickListener(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		contentEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the field closes the emoticons panel. Returning false lets the EditText
				// still handle the touch, so the cursor and keyboard work as usual.
				emoticonsShown = false;
				toolPanel.setVisibility(View.GONE);
				emoticonsNormalIcon.setVisibility(View.VISIBLE);
				emoticonsCheckedIcon.setVisibility(View.GONE);
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		int requestType = request.getRequestType();
		// Only a non-null response with code "0000" goes on to the reload; any other code leaves
		// the screen open with nothing shown.
		if (requestType == 1006) {
			CommonResponse result = (CommonResponse) resultData.getSerializable("data");
			if (result == null) {
				return;
			}
			if (result.getResultCode().equals("0000")) {
				String userId = AppUtils.getUserIdOrEmpty(this);
				String deviceId = AppUtils.getDeviceImei(this);
				String cityId = AppUtils.getChosenCommunityId(this);
				String city = AppUtils.getCityId(this);
				
				// The two checks are independent. "2" reloads business data, "3" reloads circle
				// data, and any other type sends nothing, so the screen stays open.
				if (reviewType.equals("2")) {
					launchRequest(RequestFactory.createBusinessFirstPageRequest(
							userId, deviceId, bid, cityId, city, this));
				}
				if (reviewType.equals("3")) {
					launchRequest(RequestFactory.createCircleFirstPageRequest(
							userId, deviceId, bid, this));
				}
			}
		}
		// A detail of either type, this one or 1023 below, is returned with RESULT_OK and closes
		// the screen; a null detail shows a no-data toast and keeps the screen open.
		if (requestType == 1004) {
			DetailInfo detailinfo = (DetailInfo) resultData.getSerializable("data");
			if (detailinfo == null) {
				Toast.makeText(this, R.string.query_no_data, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("detailinfo", detailinfo);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		if (requestType == 1023) {
			ChatListResult detailinfo = (ChatListResult) resultData.getSerializable("data");
			if (detailinfo == null) {
				Toast.makeText(this, R.string.query_no_data, Toast.LENGTH_SHORT) .show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("detailinfo", detailinfo);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_emoticons_normal:
			// Both icon branches create the panel on first use, bound to toolPanel, with
			// faceListener receiving picks and deletions.
			if (emoticonPanel == null) {
				emoticonPanel = new EmoticonPanel(this, toolPanel);
				emoticonPanel.setListener(faceListener);
			}
			emoticonsNormalIcon.setVisibility(View.GONE);
			emoticonsCheckedIcon.setVisibility(View.VISIBLE);
			emoticonsShown = true;
			toolPanel.setVisibility(View.VISIBLE);
			// Hides the keyboard so the panel is not shown alongside it.
			hideSoftInput(ReplyActivity.this);
			break;
		case R.id.iv_emoticons_checked:
			if (emoticonPanel == null) {
				emoticonPanel = new EmoticonPanel(this, toolPanel);
				emoticonPanel.setListener(faceListener);
			}
			emoticonsNormalIcon.setVisibility(View.VISIBLE);
			emoticonsCheckedIcon.setVisibility(View.GONE);
			emoticonsShown = false;
			toolPanel.setVisibility(View.GONE);
			break;
		case R.id.btn_title_right:
			String userId = AppUtils.getUserIdOrEmpty(this);
			String deviceId = AppUtils.getDeviceImei(this);
			String cityID = AppUtils.getCityId(this);
			// Text that is blank after trimming shows a toast and sends nothing; text that passes
			// is sent untrimmed.
			if (StringUtils2.isEmpty(contentEdit.getText().toString().trim())) {
				Toast.makeText(ReplyActivity.this,
						getString(R.string.no_word), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			String msg = EmojiUtils.emojiSpansToText(contentEdit.getText(), this);
			Log.v(TAG, "msg------>" + msg);
			launchRequest(RequestFactory.createReviewRequest(userId,
					deviceId, bid, quoteUserId, msg, reviewType, cityID,
					ReplyActivity.this));
			break;
		}
	}

	EmoticonPanel.EmoticonListener faceListener = new EmoticonPanel.EmoticonListener() {

		@Override
		public void onFaceSelected(SpannableString spannable) {
			// A picked face is appended at the end of the text, not at the cursor; a null one is
			// ignored.
			if (spannable != null) {
				contentEdit.append(spannable);
			}
		}

		@Override
		public void onFaceDeleted() {
			// When the character before the cursor is "]", the whole bracketed token up to the
			// nearest "[" is removed. For "hi[smile]" with the cursor at 9, lastIndexOf("[", 8) is
			// 2, so 2 to 9 is deleted and "hi" is left. With no "[" found, a single character is
			// deleted, and at cursor 0 nothing is.
			int selection = contentEdit.getSelectionStart();
			String text = contentEdit.getText().toString();
			if (selection > 0) {
				String text2 = text.substring(selection - 1, selection);
				if ("]".equals(text2)) {
					// 删除光标前的整个表情
					int start = text.lastIndexOf("[", selection - 1);
					int end = selection;
					if (start >= 0) {
						contentEdit.getText().delete(start, end);
						return;
					}
				}
				contentEdit.getText().delete(selection - 1, selection);
			}
		}
	};

	/**
	 * hideSoftInput:(隐藏虚拟键盘). <br/>
	 * 
	 * @param context
	 */
	public void hideSoftInput(Context context) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// With no focused view, getCurrentFocus returns null; the exception that follows is
			// caught and logged, and the keyboard is left as it is.
			imm.hideSoftInputFromWindow(
					((Activity) context).getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception ex) {
			Log.e(TAG, "hideInputManager Catch error,skip it!", ex);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open emoticons panel; only a second back leaves the screen.
		if (emoticonsShown) {
			emoticonsNormalIcon.setVisibility(View.VISIBLE);
			emoticonsCheckedIcon.setVisibility(View.GONE);
			emoticonsShown = false;
			toolPanel.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}
	
}
