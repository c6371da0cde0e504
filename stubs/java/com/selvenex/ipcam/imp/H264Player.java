/*
 * Stand-in for the vendor's H.264 decoder com.selvenex.ipcam.imp.H264Player (native, not in the
 * tree): no H.264 codec is had here, so it shows each pushed frame that Android can decode as an
 * image and keeps the last one for snapShot(). The stand-in camera sends JPEG frames only.
 */
package com.selvenex.ipcam.imp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class H264Player {
	private static Bitmap lastFrame;
	private MediaHandle mediaHandle;

	public H264Player(MediaHandle mediaHandle) {
		this.mediaHandle = mediaHandle;
	}

	public void push(int channel, byte[] data) {
		Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bm == null) return;
		synchronized (H264Player.class) {
			lastFrame = bm;
		}
		if (mediaHandle != null) mediaHandle.show(bm);
	}

	public static synchronized Bitmap snapShot() {
		return lastFrame;
	}

	public void close() {
		mediaHandle = null;
		synchronized (H264Player.class) {
			lastFrame = null;
		}
	}
}
