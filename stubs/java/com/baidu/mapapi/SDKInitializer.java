/* Stand-in for the Baidu map SDK (not served by any registry): there is no map engine to start; it only records that the app initialised it. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context appContext;

	public static void initialize(Context context) {
		appContext = context.getApplicationContext();
	}
}
