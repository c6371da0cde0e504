package com.jalnovia.statisticsservice.util;

import android.util.Log;

/**
 * Debug log of the statistics service, on only in debug mode (AIClickAgent.setDebugMode).
 */
public class LogUtil {
	public static boolean enabled;

	public static void debug(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}
}
