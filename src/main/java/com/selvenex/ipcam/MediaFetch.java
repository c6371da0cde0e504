/*
 * Base thread for fetching media from a camera, holding the UI handler, the video info and an
 * optional surface wrapper. Subclasses implement the abstract control methods; the other
 * operations here return 0 or null, or do nothing, unless a subclass overrides them. The isRun
 * flag starts true at construction and is cleared by close or by the first final message, giving
 * the run loop a stop signal. Status reaches the caller only through the handler, as message codes
 * 1, 3 and 4.
 */
package com.selvenex.ipcam;

import android.os.Handler;
import android.view.SurfaceView;

import com.avd.dev;
import com.selvenex.ipcam.imp.MediaHandle;

public abstract class MediaFetch extends Thread {
	public MediaHandle mediaHandle = null;
	/**
	 * Volatile so that a change made from another thread is seen by the fetch thread.
	 */
	public volatile boolean isRun = false;

	public Handler handler;
	public VideoInfo vi;

	public MediaFetch(Handler handler, SurfaceView sv, VideoInfo vi) {
		this.handler = handler;
		// With no surface, mediaHandle stays null until setSurfaceView creates one.
		if (sv != null) {
			mediaHandle = new MediaHandle(sv);
		}

		this.vi = vi;

		this.isRun = true;
	}

	public void setSurfaceView(SurfaceView sv) {
		if (mediaHandle != null) {
			mediaHandle.setSurfaceView(sv);
		} else {
			mediaHandle = new MediaHandle(sv);
		}

	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public abstract void preSet(int idx);

	public abstract void preGo(int idx);

	public abstract void ptzGo(int angle);

	public abstract int getSumSize();

	public abstract void setCameraDirection(int direction);

	public abstract int getCameraDirection();

	public abstract void startAudio();

	public abstract void endAudio();

	public abstract void startTalk();

	public abstract void sendTalkData(byte[] buf);

	public abstract void endTalk();

	public abstract void snap();

	public void snap(String path) {

	}

	public void light(boolean isOpen) {

	}

	public void aircondition(boolean isOpen) {

	}

	public void curtain(int curtain) {

	}

	public long opencamerabyddns(String data_server, String ddns,
			String username, String password, int port, int channel) {
		return 0;
	}

	public long opencamerabyDistribute(String psw, String uStoInfo,
			String id, String pwd, int channel) {
		return 0;
	}

	public int opencamera() {
		return 0;
	}

	public int closecamera() {
		return 0;
	}

	public int setwifi(String essid, String password, int quality, int signal,
			int linktype, int authtype) {
		return 0;
	}

	public int startRecord(String path) {
		return 0;
	}

	public int stopRecord() {
		return 0;
	}

	public int getWifiList() {
		return 0;
	}

	public String getWifiInfoDatas() {
		return null;
	}

	public int VODSearch(short lastQueryId, String startTime, String endTime,
			short filter, short location) {
		return 0;
	}

	public String getVODSearchData() {
		return null;
	}

	/**
	 * A final message (code 4) goes out at most once, since isRun is cleared before sending, and
	 * it is dropped entirely after close(); code 3 messages are sent on every call. The handler
	 * must be set, or the send throws a NullPointerException.
	 */
	public void sendMessage(boolean overMessage, String errorMessage) {
		if (overMessage) {
			if (isRun) {
				isRun = false;
				handler.sendMessage(handler.obtainMessage(4, errorMessage));
			}
		} else {
			handler.sendMessage(handler.obtainMessage(3, errorMessage));
		}
	}

	public void sendConnectError() {
		// Ends the session with a fixed failure text through the once-only code 4 path.
		sendMessage(true, "连接失败，用户名密码错误或设备离线！");
	}

	public void sendStartPlay() {
		handler.sendMessage(handler.obtainMessage(1));
	}

	public void close() {
		isRun = false;
	}

	public long VODStartDownload(String url, int type, String path) {
		return 0;
	}

	public int VODStopDownload(long handle) {
		return 0;
	}

	public byte[] VODDownloadData(long handle) {
		return null;
	}

	public int VODStartPlayRecord(String path) {
		return 0;
	}

	public int VODSeekPlayRecord(int startTime) {
		return 0;
	}

	public int VODStopPlayRecord() {
		return 0;
	}

	public int VODGetRecordTotalTime() {
		return 0;
	}

	public int VODGetCurrentTimestamp() {
		return 0;
	}
	
	public int ModifyPassword(String password) {
		return 0;
	}
	
	public int GetModifyPasswordResult() {
		return 0;
	}
	
	public int QueryRecordStatus() {
		return 0;
	}
	public String GetRecordStatus() {
		return null;
	}
	
	public int StartRealPlay(int mode) {
		return 0;
	}
	
	public int StopRealPlay() {
		return 0;
	}
	
	public int QueryCameraStatus() {
		return 0;
	}
	
	public int setRecordState(int record_status) {
		return 0;
	}
	
	public int setAlarmStatus(int status) {
		return 0;
	}
	
	public int StartRSRecord(String path) {
		return 0;
	}
	
	public int StopRSRecord() {
		return 0;
	}
	
	public int setCameraOSD(String title) {
		return 0;
	}
	
	public int SetAlarmNoticeEmail(String email) {
		return 0;
	}
	
	/**
	 * Static, so the device list can be read without a fetch instance.
	 */
	public static String GetDevList() {
		return dev.GetDevList();
	}
	
	public int SetAlarmSensitivity(int level, int mode){
		return 0;
	}
}
