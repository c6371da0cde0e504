/*
 * Stand-in for the EZVIZ SDK's com.videogo.main.AppManager (not served by any registry): holds the
 * CAS client and the server information the SDK caches.
 */
package com.videogo.main;

import com.hik.CASClient.CASClient;

public class AppManager {
	private static final AppManager INSTANCE = new AppManager();
	private final CASClient casClient = new CASClient();
	private boolean serverInfo, streamServers;

	public static AppManager getInstance() {
		return INSTANCE;
	}

	public CASClient getCASClientSDKInstance() {
		return casClient;
	}

	public synchronized void getServerInfo() {
		serverInfo = true;
		streamServers = true;
	}

	public synchronized void clearServerInfo() {
		serverInfo = false;
	}

	public synchronized void clearAllStreamServer() {
		streamServers = false;
	}
}
