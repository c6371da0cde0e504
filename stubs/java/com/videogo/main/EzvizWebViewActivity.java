/*
 * Stand-in for the EZVIZ SDK's sign-in web page com.videogo.main.EzvizWebViewActivity (a sign-in
 * service, not rebuilt): a plain screen saying that the EZVIZ page is not available.
 */
package com.videogo.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class EzvizWebViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("萤石登录页面不可用");
		setContentView(text);
	}
}
