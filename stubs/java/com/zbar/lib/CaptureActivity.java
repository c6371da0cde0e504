/*
 * Stand-in for the ZBar QR-scanner module com.zbar.lib (not served by any registry). There is no
 * camera scanning: the scanned text is a setting, CaptureActivity.setNextCode(...) (a test calls
 * it) or else the intent extra "code" or the system property zbar.code. With a code it answers
 * the way the callers read it, result code 200 and the text in extra "result"; without one it is
 * cancelled. Either way it finishes at once.
 */
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
	private static String nextCode;

	/** The text the next scan reads; it is used once. */
	public static synchronized void setNextCode(String code) {
		nextCode = code;
	}

	private static synchronized String takeNextCode() {
		String code = nextCode;
		nextCode = null;
		return code;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String code = takeNextCode();
		if (code == null) {
			code = getIntent().getStringExtra("code");
		}
		if (code == null) {
			code = System.getProperty("zbar.code");
		}
		if (code == null) {
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putExtra("result", code);
			setResult(200, data);
		}
		finish();
	}
}
