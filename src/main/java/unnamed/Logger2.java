/*
 * Static logging helpers that write only while ApiUrls.debugMode is true, except error, which
 * always writes at error level.
 */
package unnamed;

import android.util.Log;

/**
 * 视频云平台（设备、网络请求）部分的日志，调试模式下输出
 */
public class Logger2 {

	public static void log(String tag, String msg) {
		if (ApiUrls.debugMode) {
			Log.d(tag, msg);
		}
	}

	/**
	 * Logs at error level with the throwable's stack trace, but still only in debug mode.
	 */
	public static void log(String tag, String msg, Throwable tr) {
		if (ApiUrls.debugMode) {
			Log.e(tag, msg, tr);
		}
	}

	public static void debug(String tag, String msg) {
		if (ApiUrls.debugMode) {
			Log.d(tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (ApiUrls.debugMode) {
			Log.i(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
