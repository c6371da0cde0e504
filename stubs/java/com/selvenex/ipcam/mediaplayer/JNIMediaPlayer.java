/*
 * Stand-in for the ipcam native media player com.selvenex.ipcam.mediaplayer.JNIMediaPlayer (a
 * vendor decoder, not in the tree). It plays the recordings the stand-in camera writes (motion
 * JPEG at StandInCamera.RECORD_FPS frames a second, no sound): frames come out as RGB565 at their
 * time on the play clock. Times are in seconds, seek positions in milliseconds.
 */
package com.selvenex.ipcam.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.daltavia.sdk.StandInCamera;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class JNIMediaPlayer {
	private static final List<int[]> frames = new ArrayList<int[]>();
	private static byte[] file;
	private static int width, height, next;
	private static long clockStart, pausedAt = -1;

	/** Splits the file into its JPEG frames; -1 when it holds none. */
	public static synchronized int playerInit(String path) {
		frames.clear();
		next = 0;
		try {
			File f = new File(path);
			file = new byte[(int) f.length()];
			FileInputStream in = new FileInputStream(f);
			int off = 0;
			for (int n; off < file.length && (n = in.read(file, off, file.length - off)) > 0;) {
				off += n;
			}
			in.close();
		} catch (IOException e) {
			return -1;
		}
		int start = -1;
		for (int i = 0; i + 1 < file.length; i++) {
			if ((file[i] & 0xff) == 0xff && (file[i + 1] & 0xff) == 0xd8 && start < 0) {
				start = i;
			} else if ((file[i] & 0xff) == 0xff && (file[i + 1] & 0xff) == 0xd9 && start >= 0) {
				frames.add(new int[] { start, i + 2 - start });
				start = -1;
			}
		}
		if (frames.isEmpty()) return -1;
		Bitmap first = BitmapFactory.decodeByteArray(file, frames.get(0)[0], frames.get(0)[1]);
		if (first == null) return -1;
		width = first.getWidth();
		height = first.getHeight();
		return 0;
	}

	public static synchronized int playerStart() {
		if (frames.isEmpty()) return -1;
		clockStart = System.currentTimeMillis();
		pausedAt = -1;
		return 0;
	}

	private static long clock() {
		return (pausedAt >= 0 ? pausedAt : System.currentTimeMillis()) - clockStart;
	}

	public static int getVideoWidth() {
		return width;
	}

	public static int getVideoHeight() {
		return height;
	}

	public static synchronized int getDuration() {
		return frames.size() / StandInCamera.RECORD_FPS;
	}

	public static synchronized int getCurrentTime() {
		return (int) Math.min(clock() / 1000, getDuration());
	}

	/** The frame due now in RGB565, or an empty array before it is due, while paused and at the end. */
	public static synchronized byte[] videoRender() {
		if (pausedAt >= 0 || next >= frames.size() || next * 1000L / StandInCamera.RECORD_FPS > clock()) {
			return new byte[0];
		}
		int[] f = frames.get(next++);
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bm = BitmapFactory.decodeByteArray(file, f[0], f[1], o);
		if (bm == null) return new byte[0];
		ByteBuffer buf = ByteBuffer.allocate(bm.getRowBytes() * bm.getHeight());
		bm.copyPixelsToBuffer(buf);
		return buf.array();
	}

	/** The recordings carry no sound. */
	public static byte[] audioRender(byte[] sampleRate, int l1, byte[] channels, int l2, byte[] bits, int l3) {
		return new byte[0];
	}

	public static synchronized void playerPause() {
		if (pausedAt < 0) pausedAt = System.currentTimeMillis();
	}

	public static synchronized void playerResume() {
		if (pausedAt >= 0) {
			clockStart += System.currentTimeMillis() - pausedAt;
			pausedAt = -1;
		}
	}

	public static synchronized void playerSeek(int ms) {
		long now = pausedAt >= 0 ? pausedAt : System.currentTimeMillis();
		clockStart = now - ms;
		next = Math.max(0, Math.min(frames.size(), (int) ((long) ms * StandInCamera.RECORD_FPS / 1000)));
	}

	/** 1 once every frame has been rendered. */
	public static synchronized int playerIsStop() {
		return !frames.isEmpty() && next >= frames.size() ? 1 : 0;
	}

	public static synchronized void playerStop() {
		frames.clear();
		file = null;
		next = 0;
	}
}
