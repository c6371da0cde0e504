/*
 * Builds the MediaFetch subclass for a camera from its video info, returning null when the info is
 * null or nothing matches. The general method branches on link type first, then on factory id for
 * link type 1, and falls back to the type string for other link types. The two P2P methods set a
 * mode flag on the info and build the same P2P class whenever vi is given.
 */
package com.selvenex.ipcam;

import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;

import com.selvenex.ipcam.imp.huiyan.MediaFetchHY;
import com.selvenex.ipcam.imp.huiyan.MediaFetchRayComm;
import com.selvenex.ipcam.imp.p2p.MediaFetchRayCommP2P;
import com.selvenex.ipcam.imp.tykd.MediaFetchSHDY;
import com.selvenex.ipcam.imp.vstar.MediaFetchVSTAR;
import com.selvenex.ipcam.imp.vstarp2p.MediaFetchVSTARP2P;

public abstract class MediaFetchFactory {
	public static MediaFetch makeMeidaFetch(Handler handler, SurfaceView sv,
			VideoInfo vi) {
		MediaFetch mediaFetch = null;
		if (vi != null) {
			if (vi.getLinkTypeId() == 1) {
				if (vi.getFactoryTypeId() == 1) {
					Log.v("MF", "MediaFetchRayComm");
					mediaFetch = new MediaFetchRayComm(handler, sv, vi);
				} else if (vi.getFactoryTypeId() == 2) {
					Log.v("MF", "MediaFetchHY");
					mediaFetch = new MediaFetchHY(handler, sv, vi);
				} else if (vi.getFactoryTypeId() == 3) {
					Log.v("MF", "MediaFetchVSTAR");
					mediaFetch = new MediaFetchVSTAR(handler, sv, vi);
				} else if (vi.getFactoryTypeId() == 4) {
					// Factory ids 4 and 5 only log, so the result stays null.
					Log.v("MF", "MediaFetchPSD");
				} else if (vi.getFactoryTypeId() == 5) {
					Log.v("MF", "MediaFetchHyHis");
				} else if (vi.getFactoryTypeId() == 6) {
					Log.v("MF", "MediaFetchSHDY");
					mediaFetch = new MediaFetchSHDY(handler, sv, vi);
				}
			} else if (vi.getLinkTypeId() == 2) {
				Log.v("MF", "MediaFetchRayCommP2P");
				mediaFetch = new MediaFetchRayCommP2P(handler, sv, vi);
			} else if (vi.getLinkTypeId() == 3) {
				Log.v("MF", "MediaFetchVSTARP2P");
				mediaFetch = new MediaFetchVSTARP2P(handler, sv, vi);
			}
			else if (vi.getType() != null) {
				if ("HY".equals(vi.getType())) {
					mediaFetch = new MediaFetchHY(handler, sv, vi);
				} else if ("PSD".equals(vi.getType())) {
				} else if ("VSTAR".equals(vi.getType())) {
					mediaFetch = new MediaFetchVSTAR(handler, sv, vi);
				} else if ("RAYCOMM".equals(vi.getType())) {
					mediaFetch = new MediaFetchRayComm(handler, sv, vi);
				} else if ("HY_H".equals(vi.getType())) {
				}
			}
		}
		return mediaFetch;
	}

	public static MediaFetch makeP2PMeidaFetch(Handler handler, SurfaceView sv,
			VideoInfo vi) {
		MediaFetch mediaFetch = null;
		if (vi != null) {
			Log.v("MF", "MediaFetchRayCommP2P");
			// The flag is set on vi before construction, so it is already in place when the
			// constructor receives vi.
			vi.setConnectMode(true);
			mediaFetch = new MediaFetchRayCommP2P(handler, sv, vi);
		}

		return mediaFetch;
	}

	public static MediaFetch makeP2PDistributeMeidaFetch(Handler handler,
			SurfaceView sv, VideoInfo vi) {
		MediaFetch mediaFetch = null;
		if (vi != null) {
			Log.v("MF", "MediaFetchRayCommP2PDistribute");
			// Same pattern as the plain P2P method, but sets the distribute flag instead of
			// connect mode.
			vi.SetDistributeType(true);
			mediaFetch = new MediaFetchRayCommP2P(handler, sv, vi);
		}

		return mediaFetch;
	}
}
