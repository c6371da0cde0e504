/* Stand-in for the Easemob IM SDK 2.x (not served by any registry): SDK entry point. */
package com.easemob.chat;

public class EMChat {

	private static final EMChat INSTANCE = new EMChat();
	private boolean debugMode;

	public static EMChat getInstance() {
		return INSTANCE;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public boolean isDebugMode() {
		return debugMode;
	}
}
