/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part: what the app tells the collector about itself and the device. */
package com.networkbench.agent.impl.connect;

import android.os.Build;

import java.util.Locale;

public class ConnectionConfig {
	private final String appToken;
	private final String appId;
	private final String appVersion;
	private final String packageName;
	private final ConnectionSize connectionSize;

	public ConnectionConfig(String appToken, String appId, String appVersion, String packageName, ConnectionSize connectionSize) {
		this.appToken = appToken;
		this.appId = appId;
		this.appVersion = appVersion;
		this.packageName = packageName;
		this.connectionSize = connectionSize;
	}

	public String getAppToken() { return appToken; }
	public String getAppId() { return appId; }
	public String getAppVersion() { return appVersion; }
	public String getPackageName() { return packageName; }
	public ConnectionSize getConnectionSize() { return connectionSize; }
	public String getOsVersion() { return Build.VERSION.RELEASE; }
	public String getDeviceModel() { return Build.MODEL; }
	public String getManufacturer() { return Build.MANUFACTURER; }
	public String getLocale() { return Locale.getDefault().toString(); }
}
