/*
 * Stand-in for the EZVIZ SDK's Wi-Fi configuration com.videogo.main.EZBonjourController (not served
 * by any registry): hands the Wi-Fi name and password to the one stand-in camera, which then
 * reports itself found on Wi-Fi; without a Wi-Fi name it reports an error.
 */
package com.videogo.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.daltavia.sdk.StandInCamera;
import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.DeviceInfo;

public class EZBonjourController {
	private final String ssid, password;
	private final DeviceDiscoveryListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Runnable pending;

	public EZBonjourController(Context context, String ssid, String password, DeviceDiscoveryListener listener) {
		this.ssid = ssid;
		this.password = password;
		this.listener = listener;
	}

	/** 0 when configuring started; the result comes to the listener about a second later. */
	public synchronized int startConfigWifi() {
		if (pending != null) return -1;
		pending = new Runnable() {
			public void run() {
				synchronized (EZBonjourController.this) {
					pending = null;
				}
				if (ssid == null || ssid.length() == 0) {
					listener.onError("Wi-Fi名称为空", 1);
					return;
				}
				StandInCamera camera = StandInCamera.get();
				camera.wifiSsid = ssid;
				camera.wifiPassword = password;
				listener.onDeviceFound(new DeviceInfo(DeviceInfo.DevceState.WIFI));
			}
		};
		handler.postDelayed(pending, 1000);
		return 0;
	}

	public synchronized void stopConfig() {
		if (pending != null) {
			handler.removeCallbacks(pending);
			pending = null;
		}
	}
}
