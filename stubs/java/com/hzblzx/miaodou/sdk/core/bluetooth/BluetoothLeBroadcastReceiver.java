/*
 * Stand-in for the Miaodou door SDK (not served by any registry): turns the UART services' and
 * the Bluetooth adapter's broadcasts into messages for the app's door handler: 10001 ready to
 * write, 10000 data (obj bytes, arg1 length), 1002 lock without UART, 10002 link closed; a
 * finished session (IO_FINISHED_MSG) lets the open-door queue take its next request.
 */
package com.hzblzx.miaodou.sdk.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class BluetoothLeBroadcastReceiver extends BroadcastReceiver {
	private final Handler handler;

	public BluetoothLeBroadcastReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action == null || handler == null) {
			return;
		}
		if (action.endsWith("ACTION_GATT_SERVICES_DISCOVERED")) {
			handler.obtainMessage(10001).sendToTarget();
		} else if (action.endsWith("ACTION_DATA_AVAILABLE")) {
			byte[] data = intent.getByteArrayExtra(UartGattService.EXTRA_DATA);
			if (data != null) {
				handler.obtainMessage(10000, data.length, 0, data).sendToTarget();
			}
		} else if (action.endsWith("DEVICE_DOES_NOT_SUPPORT_UART")) {
			handler.obtainMessage(1002).sendToTarget();
		} else if (action.endsWith("ACTION_GATT_DISCONNECTED")
				|| BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
						&& intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF
				|| "android.bluetooth.device.action.ACL_DISCONNECTED".equals(action)) {
			handler.obtainMessage(10002).sendToTarget();
		} else if ("IO_FINISHED_MSG".equals(action)) {
			unnamed.OpenDoorManager.getInstance().stopWorker();
		}
	}
}
