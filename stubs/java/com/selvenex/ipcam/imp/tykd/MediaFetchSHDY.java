/*
 * Stand-in for the SHDY camera driver com.selvenex.ipcam.imp.tykd.MediaFetchSHDY (its device protocol is in no
 * file of the tree): the same stand-in driver as MediaFetchRayCommP2P, on the one stand-in camera.
 */
package com.selvenex.ipcam.imp.tykd;

import android.os.Handler;
import android.view.SurfaceView;

import com.selvenex.ipcam.VideoInfo;
import com.selvenex.ipcam.imp.p2p.MediaFetchRayCommP2P;

public class MediaFetchSHDY extends MediaFetchRayCommP2P {
	public MediaFetchSHDY(Handler handler, SurfaceView sv, VideoInfo vi) {
		super(handler, sv, vi);
	}
}
