/* Stand-in for the Easemob IM SDK 2.x (not served by any registry): SDK entry point; init gives it the app's context, which its broadcasts go through. */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat INSTANCE = new EMChat();
	private boolean debugMode;
	private volatile Context appContext;

	public static EMChat getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public Context getAppContext() {
		return appContext;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public boolean isDebugMode() {
		return debugMode;
	}
}
