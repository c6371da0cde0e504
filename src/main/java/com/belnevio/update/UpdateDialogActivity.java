/*
 * Shows the update prompt with the UpdateInfo's functionremark text. OK forwards url, tag and
 * updatetag to ProgressDialogActivtiy and closes this screen; cancel stores the update flag as
 * true. Tag "3" makes the prompt unavoidable: the back key is ignored and cancel ends the whole
 * process.
 */
package com.belnevio.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import unnamed.AppUtils;
import unnamed.UpdateInfo;

public class UpdateDialogActivity extends Activity implements View.OnClickListener {
	private UpdateInfo versionData;
	private Button okButton;
	private Button cancelButton;
	private TextView contentText;
	private TextView titleText;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_dialog);
		// The intent must carry a "VersionData" parcelable, since onCreate and every handler below
		// dereference it.
		versionData = (UpdateInfo) getIntent()
				.getParcelableExtra("VersionData");
		titleText = (TextView) findViewById(R.id.update_id_title);
		contentText = (TextView) findViewById(R.id.update_content);
		okButton = (Button) findViewById(R.id.update_id_ok);
		cancelButton = (Button) findViewById(R.id.update_id_cancel);
		titleText.setText("版本升级");
		contentText.setText(versionData.functionremark);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_id_ok:
			Intent intent = new Intent(context, ProgressDialogActivtiy.class);
			intent.putExtra("url", versionData.url);
			intent.putExtra("Tag", versionData.tag);
			intent.putExtra("updatetag", versionData.updatetag);
			startActivity(intent);
			finish();
			break;
		case R.id.update_id_cancel:
			AppUtils.saveUpdateFlag(UpdateDialogActivity.this, true);
			if ("3".equals(versionData.tag)) {
				// With tag "3", declining the update kills the process and exits the VM instead of
				// returning to the app.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("3".equals(versionData.tag)) {
				// Returning false without calling super leaves the back key unhandled, so the
				// activity stays open.
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
