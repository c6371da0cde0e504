package com.belnevio.tatacommunity.ui.playview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.FrameData;

import unnamed.AppState;

/**
 * Shows the live video of the camera SDK session in AppState.errorCode: a polling thread fetches
 * each frame and draws it, in portrait at the view's width, in landscape over the whole view.
 */
public class VideoSurfaceView extends SurfaceView {

	private String uid;
	private volatile boolean polling;
	private volatile boolean landScape;
	private volatile Thread pollThread;
	private Bitmap lastFrame;

	public VideoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUID(String uid) {
		this.uid = uid;
	}

	/** Starts fetching frames of the device set by setUID; does nothing without one or when already polling. */
	public synchronized void startPolling() {
		if (polling || uid == null) {
			return;
		}
		polling = true;
		pollThread = new Thread("video-" + uid) {
			public void run() {
				FrameData frame = new FrameData();
				while (polling && pollThread == this) {
					if (FosSdkJNI.GetVideoData(AppState.errorCode, frame) != 0) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							return;
						}
						continue;
					}
					Bitmap bm = BitmapFactory.decodeByteArray(frame.data, 0, frame.len);
					if (bm != null) {
						lastFrame = bm;
						draw(bm);
					}
				}
			}
		};
		pollThread.start();
	}

	public synchronized void stopPolling() {
		polling = false;
		if (pollThread != null) {
			pollThread.interrupt();
			pollThread = null;
		}
	}

	/** Polls again after stopPolling and draws the last frame again, e.g. when the screen comes back. */
	public void resume() {
		startPolling();
		if (lastFrame != null) {
			draw(lastFrame);
		}
	}

	public void setLandScape(boolean landScape) {
		this.landScape = landScape;
		resume();
	}

	/** The height a frame takes at the view's width; 0 before the first frame. */
	public int getDataHeight() {
		Bitmap bm = lastFrame;
		return bm == null ? 0 : getWidth() * bm.getHeight() / bm.getWidth();
	}

	private void draw(Bitmap bm) {
		SurfaceHolder holder = getHolder();
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		try {
			canvas.drawColor(Color.BLACK);
			int w = canvas.getWidth(), h = canvas.getHeight();
			if (landScape) {
				canvas.drawBitmap(bm, null, new Rect(0, 0, w, h), null);
			} else {
				int dh = Math.min(h, w * bm.getHeight() / bm.getWidth());
				canvas.drawBitmap(bm, null, new Rect(0, (h - dh) / 2, w, (h + dh) / 2), null);
			}
		} finally {
			holder.unlockCanvasAndPost(canvas);
		}
	}
}
