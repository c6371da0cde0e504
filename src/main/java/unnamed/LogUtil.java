/*
 * A thin wrapper over android.util.Log. Verbose, debug, info and trace messages are written only
 * when ApiUrls.debugMode is set, while errors and exceptions are always logged. trace writes at
 * the same verbose level as v.
 */
package unnamed;

import android.util.Log;

/**
 * 日志工具，调试模式下输出；异常总会记录
 */
public class LogUtil {

	public static void v(String tag, String msg) {
		if (ApiUrls.debugMode) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (ApiUrls.debugMode) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (ApiUrls.debugMode) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	/** 逐步跟踪用的细粒度日志 */
	public static void trace(String tag, String msg) {
		if (ApiUrls.debugMode) {
			Log.v(tag, msg);
		}
	}

	public static void logException(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}
