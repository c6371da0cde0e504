/*
 * Stand-in for the helpers of the ipcam native media player,
 * com.selvenex.ipcam.mediaplayer.MediaPlayerUtils (vendor code, not in the tree): time text,
 * RGB565 frames to bitmaps on the surface, and the sound output.
 */
package com.selvenex.ipcam.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;

public class MediaPlayerUtils {

	/** Seconds as mm:ss, or HH:mm:ss from one hour on. */
	public static String timeFormat(int seconds) {
		int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
		return h > 0 ? String.format("%02d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
	}

	/** Four bytes, little-endian. */
	public static int byteArray2Int(byte[] b) {
		return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
	}

	public static Bitmap rgb565ToBitmap(byte[] data, int width, int height) {
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		if (data.length >= width * height * 2) bm.copyPixelsFromBuffer(ByteBuffer.wrap(data));
		return bm;
	}

	/** mode 0 keeps the picture's shape inside the window, any other mode stretches it. */
	public static void showBitMap(Bitmap bm, int winWidth, int winHeight, SurfaceHolder holder, int mode) {
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) return;
		try {
			canvas.drawColor(Color.BLACK);
			Rect dst = new Rect(0, 0, winWidth, winHeight);
			if (mode == 0) {
				float scale = Math.min(winWidth / (float) bm.getWidth(), winHeight / (float) bm.getHeight());
				int w = (int) (bm.getWidth() * scale), h = (int) (bm.getHeight() * scale);
				dst = new Rect((winWidth - w) / 2, (winHeight - h) / 2, (winWidth + w) / 2, (winHeight + h) / 2);
			}
			canvas.drawBitmap(bm, null, dst, null);
		} finally {
			holder.unlockCanvasAndPost(canvas);
		}
	}

	/** An AudioTrack for PCM of the given rate, channel count (1 or 2) and bits (8 or 16); null for other values. */
	public static AudioTrack createPlayer(int sampleRate, int channels, int bits) {
		if (sampleRate <= 0 || (channels != 1 && channels != 2) || (bits != 8 && bits != 16)) return null;
		int channel = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
		int format = bits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
		int size = AudioTrack.getMinBufferSize(sampleRate, channel, format);
		if (size <= 0) return null;
		return new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channel, format, size, AudioTrack.MODE_STREAM);
	}
}
