/* Stand-in for the Hikvision Wi-Fi configuration SDK's com.hikvision.wifi.configuration.DeviceDiscoveryListener (not served by any registry). */
package com.hikvision.wifi.configuration;

public interface DeviceDiscoveryListener {
	void onDeviceFound(DeviceInfo deviceInfo);

	void onDeviceLost(DeviceInfo deviceInfo);

	void onError(String message, int code);
}
