/*
 * Stand-in for the ipcam media renderer com.selvenex.ipcam.imp.MediaHandle (part of the vendor's
 * camera player, not in the tree): draws each decoded frame, scaled to fit, on the SurfaceView.
 */
package com.selvenex.ipcam.imp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MediaHandle {
	private SurfaceView surfaceView;
	Bitmap last;

	public MediaHandle(SurfaceView sv) {
		surfaceView = sv;
	}

	public void setSurfaceView(SurfaceView sv) {
		surfaceView = sv;
	}

	public void showJPEG(byte[] data, int offset, int length) {
		Bitmap bm = BitmapFactory.decodeByteArray(data, offset, length);
		if (bm != null) show(bm);
	}

	synchronized void show(Bitmap bm) {
		last = bm;
		SurfaceView sv = surfaceView;
		if (sv == null) return;
		SurfaceHolder holder = sv.getHolder();
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) return;
		try {
			canvas.drawColor(Color.BLACK);
			int w = canvas.getWidth(), h = canvas.getHeight();
			int dh = w * bm.getHeight() / Math.max(1, bm.getWidth());
			if (dh > h) {
				int dw = h * bm.getWidth() / Math.max(1, bm.getHeight());
				canvas.drawBitmap(bm, null, new Rect((w - dw) / 2, 0, (w + dw) / 2, h), null);
			} else {
				canvas.drawBitmap(bm, null, new Rect(0, (h - dh) / 2, w, (h + dh) / 2), null);
			}
		} finally {
			holder.unlockCanvasAndPost(canvas);
		}
	}
}
