/* Stand-in for the Miaodou door SDK (not served by any registry): UART over the serial service (FFE0/FFE1) of a CSR lock; see UartGattService. */
package com.hzblzx.miaodou.sdk.core.bluetooth;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.UUID;

public class CSRUartService extends UartGattService {
	public class LocalBinder extends Binder {
		public CSRUartService getService() {
			return CSRUartService.this;
		}
	}

	private final IBinder binder = new LocalBinder();

	public CSRUartService() {
		super("com.hm.csrUART.", UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"),
				UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
				UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"), true);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
