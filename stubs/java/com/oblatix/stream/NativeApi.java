/*
 * Stand-in for the camera P2P streaming SDK's native API (not served by any registry). There is
 * no native P2P engine: it keeps the callback and the log switch it is given; initSDK answers 0
 * (initialised), as the callers expect of a working SDK.
 */
package com.oblatix.stream;

public class NativeApi {
	private static Object p2pCallback;
	private static boolean logPrintEnabled;
	private static boolean initialized;

	public static void setP2PCallback(Object callback) {
		p2pCallback = callback;
	}

	public static synchronized int initSDK() {
		initialized = true;
		return 0;
	}

	public static int setLogPrintEnable(boolean enabled) {
		logPrintEnabled = enabled;
		return 0;
	}
}
