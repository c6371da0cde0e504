/* Stand-in for the Easemob IM SDK 2.x (not served by any registry): folders of the chat files. */
package com.easemob.util;

import android.os.Environment;

import java.io.File;

public class PathUtil {

	private static final PathUtil INSTANCE = new PathUtil();

	public static PathUtil getInstance() {
		return INSTANCE;
	}

	/** Folder of chat images, made on first use. */
	public File getImagePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "easemob/image");
		dir.mkdirs();
		return dir;
	}
}
