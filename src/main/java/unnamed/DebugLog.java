/*
 * Wraps android.util.Log so verbose, debug, info and error messages are only written while
 * ApiUrls.debugMode is true; otherwise each call does nothing.
 */
package unnamed;

import android.util.Log;

public class DebugLog {

	public static void logVerbose(String tag, String msg) {
		if(ApiUrls.debugMode) {
			Log.v(tag, msg);
		}
	}
	
	public static void logDebug(String tag, String msg) {
		if(ApiUrls.debugMode) {
			Log.d(tag, msg);
		}
	}
	
	public static void logInfo(String tag, String msg) {
		if(ApiUrls.debugMode) {
			Log.i(tag, msg);
		}
	}
	
	public static void logError(String tag, String msg) {
		if(ApiUrls.debugMode) {
			Log.e(tag, msg);
		}
	}
}
