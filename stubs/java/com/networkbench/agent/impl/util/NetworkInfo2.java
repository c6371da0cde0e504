/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part: the device's network, as the agent reports it (1 offline, 2 Wi-Fi, 3 mobile, 4 other). */
package com.networkbench.agent.impl.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkInfo2 {
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 1;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 2;
		}
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? 3 : 4;
	}

	public static String getCarrierName(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String name = tm == null ? null : tm.getNetworkOperatorName();
		return name == null ? "" : name;
	}
}
