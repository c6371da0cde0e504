package com.belnevio.tatacommunity.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Receives WeChat's pay answer (0 paid, -1 failed, -2 cancelled) and leaves it for the paying
 * screen, which reads it when it resumes and sets it back to 1 (nothing pending). Shop orders and
 * appointments read errorCode, property fees resultCode.
 */
public class WXPayEntryActivity extends Activity {

	public static int errorCode = 1;
	public static int resultCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int code = getIntent().getIntExtra(IWXAPI.EXTRA_ERR_CODE, -1);
		errorCode = code;
		resultCode = code;
		finish();
	}
}
