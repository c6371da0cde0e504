package com.belnevio.saida.bean;

import com.selvenex.ipcam.VideoInfo;

/**
 * A camera as the device list knows it: camerain is its UID, optionally followed by ":channel"
 * for one channel of a recorder; cameraserverurl is the server it is reached through.
 */
public class CameraInfo {
	private String camerain;
	private String cameraserverurl;
	private String camerasn;
	private int cameraLinkTypeId;
	private int nvrCnt = -1;
	private VideoInfo videoInfo;

	public void setCamerain(String camerain) {
		this.camerain = camerain;
	}

	/** The UID without the channel suffix. */
	public String getPureCamerain() {
		int colon = camerain == null ? -1 : camerain.indexOf(':');
		return colon < 0 ? camerain : camerain.substring(0, colon);
	}

	/** The channel after the UID, 0 when there is none. */
	public int getChannelId() {
		int colon = camerain == null ? -1 : camerain.indexOf(':');
		return colon < 0 ? 0 : Integer.parseInt(camerain.substring(colon + 1));
	}

	public String getCameraserverurl() {
		return cameraserverurl;
	}

	public void setCameraserverurl(String cameraserverurl) {
		this.cameraserverurl = cameraserverurl;
	}

	public String getCamerasn() {
		return camerasn;
	}

	public void setCamerasn(String camerasn) {
		this.camerasn = camerasn;
	}

	public void setCameraLinkTypeId(int cameraLinkTypeId) {
		this.cameraLinkTypeId = cameraLinkTypeId;
	}

	/** Channel count of a recorder, -1 for a single camera. */
	public int getNvrCnt() {
		return nvrCnt;
	}

	/** Set only when a VideoInfo came with the camera; null makes MediaFetchWrap build one. */
	public VideoInfo getVideoInfo() {
		return videoInfo;
	}
}
