/*
 * Stand-in for the RayComm camera driver com.selvenex.ipcam.imp.huiyan.MediaFetchRayComm (its device protocol is in no
 * file of the tree): the same stand-in driver as MediaFetchRayCommP2P, on the one stand-in camera.
 */
package com.selvenex.ipcam.imp.huiyan;

import android.os.Handler;
import android.view.SurfaceView;

import com.selvenex.ipcam.VideoInfo;
import com.selvenex.ipcam.imp.p2p.MediaFetchRayCommP2P;

public class MediaFetchRayComm extends MediaFetchRayCommP2P {
	public MediaFetchRayComm(Handler handler, SurfaceView sv, VideoInfo vi) {
		super(handler, sv, vi);
	}
}
