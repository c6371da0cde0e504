package com.belnevio.tatacommunity.utils.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;
import android.widget.Toast;

import unnamed.DeviceInfo3;

/**
 * Edits a camera's name; the renamed device goes to the handler as message 1.
 */
public class RenameDialog extends AlertDialog {

	public RenameDialog(final Context context, final Handler handler, final DeviceInfo3 device) {
		super(context);
		setTitle("修改设备名称");
		final EditText nameEdit = new EditText(context);
		nameEdit.setSingleLine(true);
		nameEdit.setText(device.deviceName);
		setView(nameEdit);
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
		setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String name = nameEdit.getText().toString().trim();
				if (name.length() == 0) {
					Toast.makeText(context, "设备名称不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				device.deviceName = name;
				handler.obtainMessage(1, device).sendToTarget();
			}
		});
	}
}
