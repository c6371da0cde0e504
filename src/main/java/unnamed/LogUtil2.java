/*
 * Static logging helpers that write to the Android log only while ApiUrls.debugMode is true.
 */
package unnamed;

import android.util.Log;

/**
 * 日志工具，调试模式下输出
 */
public class LogUtil2 {

	/**
	 * Alias of logDebug, so it is silent outside debug mode too.
	 */
	public static void debug(String tag, String msg) {
		logDebug(tag, msg);
	}

	public static void info(String tag, String msg) {
		logInfo(tag, msg);
	}

	public static void logVerbose(String tag, String msg) {
		if (ApiUrls.debugMode) {
			Log.v(tag, msg);
		}
	}

	public static void logDebug(String tag, String msg) {
		if (ApiUrls.debugMode) {
			Log.d(tag, msg);
		}
	}

	public static void logInfo(String tag, String msg) {
		if (ApiUrls.debugMode) {
			Log.i(tag, msg);
		}
	}
}
