/* Stand-in for the Easemob IM SDK 2.x (not served by any registry): SDK logging, written to the Android log. */
package com.easemob.util;

import android.util.Log;

public class EMLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
