/*
 * Dialog that shows a phone number and dials it with ACTION_CALL. When type is 0, the number is
 * shown with the "电话：" prefix, and the prefix is removed again before dialing. The number view is
 * looked up in initView during onCreate. setPhoneText therefore has to be called after the dialog
 * has been shown. The number to dial is read back from that view, not kept in a field.
 */
package com.belnevio.tatacommunity.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

public class CallPhoneDialog extends Dialog {
	private TextView dialog_call_phone_phonenumber;
	private TextView dialog_call_phone_call;
	private TextView dialog_call_phone_cancel;
	private String temp = "电话：";
	private int type;//为0时号码前显示“电话：”前缀

	private Context mContext;
	public CallPhoneDialog(Context context,int type) {
		super(context);
		this.mContext = context;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_call_phone_1);
		
		View view = getWindow().getDecorView();
		initView(view);
		
		// Sets the width to 85% of the display width and lets the height wrap its content.
		int width = (int)(getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.85);
		getWindow().setLayout(width,LinearLayout.LayoutParams.WRAP_CONTENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
	}
	
	private void initView(View view) {
		
		dialog_call_phone_phonenumber = (TextView)view.findViewById(R.id.dialog_call_phone_phonenumber);
		dialog_call_phone_call = (TextView)view.findViewById(R.id.dialog_call_phone_call);
		dialog_call_phone_cancel = (TextView)view.findViewById(R.id.dialog_call_phone_cancel);
		
		dialog_call_phone_call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				call();
				// Dismisses only if the dialog is still showing after the call has started.
				if(isShowing()){
					CallPhoneDialog.this.dismiss();
				}
			}
		});
		
		dialog_call_phone_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CallPhoneDialog.this.dismiss();
			}
		});
		
	}
	
	private void call(){
		// Reads the number from the view at the moment of the call.
		String num = ((TextView) findViewById(R.id.dialog_call_phone_phonenumber)).getText().toString().trim();
		if(type == 0){
			// replaceAll treats the prefix as a regular expression, but it has no special
			// characters, so it matches literally. For example, "电话：12345" becomes "12345".
			num = num.replaceAll(temp, "").trim();
		}
		// num cannot be null here. The empty check means no call is placed if no number was ever
		// set. ACTION_CALL needs the CALL_PHONE permission, or startActivity throws
		// SecurityException.
		if(num != null && !"".equals(num)){
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:"+num));
			mContext.startActivity(intent);
		}
	}
	
	public void setPhoneText(String phoneText){
		// A null or empty argument leaves the current text unchanged.
		if(phoneText != null && !"".equals(phoneText)){
			if(type == 0){
				dialog_call_phone_phonenumber.setText(temp+phoneText);
			}else{
				dialog_call_phone_phonenumber.setText(phoneText);
				
			}
		}
	}
	
}
