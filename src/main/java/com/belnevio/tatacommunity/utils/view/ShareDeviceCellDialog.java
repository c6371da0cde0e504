/*
 * Shows a confirmation dialog for sharing a device, worded for one of two audiences chosen by the
 * tag passed to the constructor, and reports the user's choice to the caller's Handler. onCreate
 * inflates the layout, fills in the texts through initView and sizes the window. onClick dismisses
 * on cancel. On OK, when AppUtils reports Wi-Fi, it posts a Message whose what equals the tag and
 * whose obj is an empty Bundle.
 */
package com.belnevio.tatacommunity.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;

import unnamed.AppUtils;

public  class ShareDeviceCellDialog extends Dialog implements android.view.View.OnClickListener{
	private Handler mHandler;
	/**
	 * Tag 2 selects the community-wide wording and tag 3 the public wording. Any other value
	 * leaves the layout's own texts in place, and OK then sends no message but still dismisses.
	 */
	private int mTag = 2;//用户区分群和所有人的对话框
	private Context mContext;
	private TextView titleTv;
	private TextView descriptionTv;
	private Button cancelBtn;
	private Button okBtn;
	public ShareDeviceCellDialog(Context context,Handler handler,int tag) {
		super(context);
		mContext = context;
		mHandler = handler;
		mTag = tag;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_device_cell_dialog);
		initView(getWindow().getDecorView());
		// Dialog width is 85% of the display width, truncated to int; a 1080-pixel display gives
		// 918.
		int screenWidth = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.85);
		this.getWindow().setLayout(screenWidth,LayoutParams.WRAP_CONTENT);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		this.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
	}
	private void initView(View view) {
		titleTv = (TextView) findViewById(R.id.share_device_dialog_title);
		descriptionTv = (TextView) findViewById(R.id.share_device_dialog_des);
		cancelBtn = (Button) findViewById(R.id.dialog_cancel);
		okBtn = (Button) findViewById(R.id.dialog_ok);
		cancelBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		if (mTag == 2) {
			titleTv.setText(mContext.getResources().getText(R.string.share_device_cell_dialog_title));
			// The text is built when the views are set up, so it names whichever community
			// AppUtils reports as chosen at that moment.
			descriptionTv.setText("当前所在小区是["+
			                       AppUtils.getChosenCommunityName(mContext)+"],"
								  +"确定将设备共享给该小区的所有人？");
		}
		if (mTag == 3) {
			titleTv.setText(mContext.getResources().getText(R.string.share_device_public_dialog_title));
			descriptionTv.setText(mContext.getResources().getText(R.string.share_device_public_dialog_des));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_cancel:
			this.dismiss();
			break;
		case R.id.dialog_ok:
			// Without Wi-Fi the click shows a short toast and returns before any message is sent,
			// leaving the dialog open so the user can press OK again.
			if (AppUtils.isWifiConnected(mContext)) {
				
			}else {
				Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
				return;
			}
			if (mTag == 2) {
				Message message = new Message();
				Bundle bundle = new Bundle();
				message.what=2;
				message.obj = bundle;
				mHandler.sendMessage(message);
				this.dismiss();
			}
			if (mTag == 3) {
				Message message = new Message();
				Bundle bundle = new Bundle();
				message.what=3;
				message.obj = bundle;
				mHandler.sendMessage(message);
			}
			this.dismiss();
			break;
		default:
			break;
		}
	}
	
}
