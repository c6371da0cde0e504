/* Stand-in for the Hikvision Wi-Fi configuration SDK's com.hikvision.wifi.configuration.DeviceInfo (not served by any registry): a device found while configuring, with its state. */
package com.hikvision.wifi.configuration;

public class DeviceInfo {
	public enum DevceState {
		WIFI, PLAT
	}

	private final DevceState state;

	public DeviceInfo(DevceState state) {
		this.state = state;
	}

	public DevceState getState() {
		return state;
	}
}
