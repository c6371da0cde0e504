/*
 * Collects a phone number and an optional remark for sharing a device with one person, and hands
 * them to the caller's Handler. onCreate inflates the layout, wires the views and sizes the window
 * to 85% of the display width. initView also focuses the phone field and raises the keyboard after
 * a short delay. Pressing add checks Wi-Fi, then sends what 1 with a Bundle holding "telephone"
 * and "remark", and dismisses.
 */
package com.belnevio.tatacommunity.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import unnamed.AppUtils;

public class ShareDevicePrivateDialog extends Dialog implements View.OnClickListener {
	private Handler mHandler;
	private Context mContext;
	private Button addBtn;
	private EditTextWithDelete telephoneEdit;//手机号
	private EditTextWithDelete remakrEdit;//备注
	private TextView hint;
	
	public ShareDevicePrivateDialog(Context context,Handler handler) {
		super(context);
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_device_private_dialog);
		initView(getWindow().getDecorView());
		int screenWidth = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.85);
		this.getWindow().setLayout(screenWidth,LayoutParams.WRAP_CONTENT);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		this.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
	}
	private void initView(View view) {
		telephoneEdit = (EditTextWithDelete) findViewById(R.id.telephone_num_edit);
		telephoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		telephoneEdit.setFocusable(true);
		telephoneEdit.setFocusableInTouchMode(true);
		telephoneEdit.requestFocus();
		remakrEdit = (EditTextWithDelete) findViewById(R.id.remak_edit);
		addBtn = (Button) findViewById(R.id.add_btn);
		hint = (TextView) findViewById(R.id.share_device_private_hint);
		addBtn.setOnClickListener(this);
		// The keyboard request waits 400 ms on a separate thread, giving the dialog's window time
		// to appear before showSoftInput is asked to show input for the phone field.
		new Thread(new Runnable() {
		    public void run() {
		        try {
		            Thread.sleep(400);
		        } catch (InterruptedException e) {
		            e.printStackTrace();
		        }
		        InputMethodManager inputManager =(InputMethodManager)telephoneEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		        inputManager.showSoftInput(telephoneEdit, 0);
		    }
		  }).start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_btn:
			// The hint view serves as the no-Wi-Fi warning: it is hidden when AppUtils reports
			// Wi-Fi and shown otherwise, in which case the click ends here.
			if ( AppUtils.isWifiConnected(mContext)) {
				hint.setVisibility(View.GONE);
			}else {
				hint.setVisibility(View.VISIBLE);
				return;
			}
			
			// An empty phone field sends nothing and keeps the dialog open. The remark may be
			// empty and is then sent as an empty string.
			if (!"".equals(telephoneEdit.getText().toString())) {
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("telephone", telephoneEdit.getText().toString());
				bundle.putString("remark", remakrEdit.getText().toString());
				message.what=1;// 1为点击添加
				message.obj = bundle;
				mHandler.sendMessage(message);
				ShareDevicePrivateDialog.this.dismiss();
			}
			break;
		default:
			break;
		}
		
	}
}
