/*
 * Presents a comment composer with the commenter's avatar and name, the target being replied to, a
 * text field and an emoticon panel, and passes the entered text to a DialogSubmitListener. The
 * layout and all listeners are set up in the constructor, so setDialogInfo must be called before
 * show for the onShow listener to fill in the header. The panel, its two toggle icons and the
 * isVisbilityFace flag are kept in step by onClick, the edit's touch listener, onShow and
 * onBackPressed.
 */
package com.belnevio.tatacommunity.utils.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import unnamed.EmojiUtils;
import unnamed.EmoticonPanel;
import unnamed.ImageUtils2;

/**
 * 提交评论对话框
 */
@SuppressLint("NewApi")
public class SubmitCommentDialog extends Dialog implements View.OnClickListener {
	
	private static final String TAG = SubmitCommentDialog.class.getSimpleName();
	private LayoutInflater mInflater;
	private CircularImage mUserHead;
	private TextView mUserName;
	private TextView mToObject;
	private EditTextWithDelete mEdit;
	private Button mSubmit;
	private Button mCancel;
	private String username;
	private String toobject;
	private String imgurl;
	/**
	 * Starts empty, so a dialog shown without setDialogInfo uses the title wording in onShow
	 * rather than the reply wording.
	 */
	private String reviewPersonId = "";
	private Context mContext;
	private DialogSubmitListener dialogSubmitListener;
	public SubmitCommentDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		initView(context);
		
	}

	public SubmitCommentDialog(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		getWindow().setLayout(screenWidth, LayoutParams.WRAP_CONTENT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	/**
	 * Bundle.getString returns null for a missing key, so omitting "reviewPersonId" sets it to
	 * null, which onShow treats like empty.
	 */
	public void setDialogInfo(Bundle data){
		username = data.getString("userName");
		toobject = data.getString("toObject");
		imgurl = data.getString("imgUrl");
		reviewPersonId = data.getString("reviewPersonId");
		
	}
	
	public void setDialogSubmitListener(DialogSubmitListener dialogSubmitListener) {
		this.dialogSubmitListener = dialogSubmitListener;
	}
	
	//对dialog的界面进行初始化
	private void initView(Context context){
		//去除标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Calling setContentView from the constructor lets findViewById work at once, so every
		// view field is assigned before onCreate runs.
		setContentView(R.layout.dialog_submit_comment);
		mInflater = LayoutInflater.from(context);
		//对界面控件进行初始化
		mUserHead = (CircularImage) findViewById(R.id.dialog_submit_comment_headimg);
		mUserName = (TextView) findViewById(R.id.dialog_submit_comment_username);
		mToObject = (TextView) findViewById(R.id.dialog_submit_comment_toobject);
		mEdit = (EditTextWithDelete) findViewById(R.id.dialog_submit_comment_edit);
		mSubmit = (Button) findViewById(R.id.dialog_submit_comment_submit);
		mCancel = (Button) findViewById(R.id.dialog_submit_comment_cancel);
		//设置点击监听
		mSubmit.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		
		mEdit.setContext(mContext);
		mEdit.setContsSize(300);
		
		super.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		
		super.setOnShowListener(new  OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				//在此处显示数据
				if (isVisbilityFace) {
					iv_emoticons_normal.setVisibility(View.VISIBLE);
					iv_emoticons_checked.setVisibility(View.GONE);
					isVisbilityFace = false;
					addFaceToolView.setVisibility(View.GONE);
				}
				// Each show starts with a cleared edit and a closed panel, so nothing from an
				// earlier showing of the same instance carries over.
				mEdit.setText("");

				ImageUtils2.displayImageWithStub(mUserHead, imgurl,
						R.drawable.my_center_image, true, true);
				mUserName.setText(username);
				// A non-empty reviewPersonId marks a reply to a person, shown as a green "@name".
				// Empty or null falls back to a labelled title form.
				if (!"".equals(reviewPersonId) && reviewPersonId != null) {
					mToObject.setText(Html.fromHtml("<font color=#167225> @" + toobject + "</font>"));
				} else {
					mToObject.setText(Html.fromHtml("标题："+toobject));
				}
				
			}
		});
		
		// 显示表情
		addFaceToolView = findViewById(R.id.add_tool);
		iv_emoticons_normal = (ImageView) findViewById(R.id.iv_emoticons_normal);
		iv_emoticons_checked = (ImageView) findViewById(R.id.iv_emoticons_checked);
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.GONE);
		iv_emoticons_normal.setOnClickListener(this);
		iv_emoticons_checked.setOnClickListener(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Returning false lets the edit still handle the touch itself, after the panel has been
		// closed.
		mEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isVisbilityFace) {
					isVisbilityFace = false;
					addFaceToolView.setVisibility(View.GONE);
					iv_emoticons_normal.setVisibility(View.VISIBLE);
					iv_emoticons_checked.setVisibility(View.GONE);
				}
				return false;
			}
		});
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_emoticons_normal:
			// The panel is built lazily in either branch, so its listener is attached once per
			// dialog.
			if (mFaceHelper == null) {
				mFaceHelper = new EmoticonPanel(mContext, addFaceToolView);
				mFaceHelper.setEmoticonListener(mOnFaceOprateListener);
			}
			iv_emoticons_normal.setVisibility(View.GONE);
			iv_emoticons_checked.setVisibility(View.VISIBLE);
			isVisbilityFace = true;
			// Hides the keyboard before the panel opens so the two are not shown together.
			hideInputManager(mContext);
			addFaceToolView.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_emoticons_checked:
			if (mFaceHelper == null) {
				mFaceHelper = new EmoticonPanel(mContext, addFaceToolView);
				mFaceHelper.setEmoticonListener(mOnFaceOprateListener);
			}

			iv_emoticons_normal.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.GONE);
			isVisbilityFace = false;
			addFaceToolView.setVisibility(View.GONE);
			break;
		case R.id.dialog_submit_comment_cancel:
			this.dismiss();
			break;
		case R.id.dialog_submit_comment_submit:
			// Submitting does not dismiss the dialog; that is left to the listener. With no
			// listener set, the button does nothing.
			if (dialogSubmitListener != null) {
				String commentContent = EmojiUtils.emojiSpansToText(
						mEdit.getText(), mContext);
				dialogSubmitListener.submit(reviewPersonId,commentContent);
			}
			break;
		default:
			break;
		}
	}
	
	
	
	
		/**
		 * Receives the target id as stored by setDialogInfo, possibly empty or null, and the
		 * comment with its emoji spans converted to text by EmojiUtils.
		 */
		public interface DialogSubmitListener {
		public void submit(String reviewPersonId,String commentContent);
		}
	
	
	//表情切换
    private View addFaceToolView;
    private ImageView iv_emoticons_normal;
    private ImageView iv_emoticons_checked;
    private EmoticonPanel mFaceHelper;
    private boolean isVisbilityFace;

	EmoticonPanel.EmoticonListener mOnFaceOprateListener = new EmoticonPanel.EmoticonListener() {

		@Override
		public void onFaceSelected(SpannableString spanText) {
			if (spanText != null) {
				mEdit.append(spanText);
			}

		}

		@Override
		public void onFaceDeleted() {
			// Removes either one bracketed token or one character before the cursor. For
			// "hi[smile]" with the cursor at 9, the character before it is "]", the nearest "[" at
			// or before index 8 is at 2, and range 2..9 is deleted, leaving "hi". A "]" with no
			// "[" before it falls through to a single-character delete, and a cursor at 0 deletes
			// nothing.
			int selection = mEdit.getSelectionStart();
			String text = mEdit.getText().toString();
			if (selection > 0) {
				// 最后一个删除字符
				String text2 = text.substring((selection - 1), selection);
				// 判断最后一个删除字符是否为"]"
				if ("]".equals(text2)) {
					// lastIndexOf返回(最后)一个给定搜索到的String在string的位置,由此也可以看出,其
					// 是从后向前检索的.
					int start = text.lastIndexOf("[", selection - 1);
					int end = selection;
					if (start >= 0) {
						mEdit.getText().delete(start, end);
						return;
					}
				}
				mEdit.getText().delete(selection - 1, selection);
			}

		}
	};
	
	public void hideInputManager(Context context) {

		try {

			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);

		} catch (Exception e) {
			Log.e(TAG, "hideInputManager Catch error,skip it!", e);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open emoticon panel; only a press with the panel already closed
		// reaches the default dismissal.
		if (isVisbilityFace) {
			iv_emoticons_normal.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.GONE);
			isVisbilityFace = false;
			addFaceToolView.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}
	
}
