/* Stand-in for the Miaodou door SDK (not served by any registry): UART over the Nordic UART Service of an nRF lock; see UartGattService. */
package com.hzblzx.miaodou.sdk.core.bluetooth;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.UUID;

public class NRFUartService extends UartGattService {
	public class LocalBinder extends Binder {
		public NRFUartService getService() {
			return NRFUartService.this;
		}
	}

	private final IBinder binder = new LocalBinder();

	public NRFUartService() {
		super("com.nordicsemi.nrfUART.", UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"),
				UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e"),
				UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"), false);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** nRF locks answer only after the app turns on notifications of their transmit characteristic. */
	public boolean enableTxNotification() {
		return enableNotification();
	}
}
