/*
 * Static logging for the door module behind a single switch; setEnabled sets a volatile flag, so a
 * change made on one thread is seen by logging calls on other threads.
 */
package unnamed;

import android.util.Log;

/**
 * 门禁（蓝牙开门）模块的日志，可整体关闭
 */
public class SdkLog {

	private static final String PREFIX = "DoorSdk-";
	private static volatile boolean enabled = true;

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	/**
	 * For example, createTag("Scan") gives "DoorSdk-Scan".
	 */
	public static String createTag(String name) {
		return PREFIX + name;
	}

	public static void d(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (enabled) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (enabled) {
			Log.e(tag, msg);
		}
	}
}
