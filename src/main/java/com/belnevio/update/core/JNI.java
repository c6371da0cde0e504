/*
 * Lazily created singleton that loads the native bsdiff library when the class loads and exposes
 * bspatch.
 */
package com.belnevio.update.core;

public class JNI {

	// 单例
	private static JNI instance;

	static {
		System.loadLibrary("bsdiff");
	}

	private JNI() {
	}

	public static JNI getInstance() {
		if (instance == null) {
			instance = new JNI();
		}
		return instance;
	}

	public native int bspatch(String oldApkPath, String newApkPath,
			String PatchPath);

}
