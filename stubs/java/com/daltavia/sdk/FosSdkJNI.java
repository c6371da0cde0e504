/*
 * Stand-in for the camera SDK's JNI class com.daltavia.sdk.FosSdkJNI (native library, not served by
 * any registry). The static calls the app makes are answered by the one stand-in camera
 * (StandInCamera): sessions, login, video frames, snapshot, audio, talk, recording, settings, PTZ.
 * Results follow the SDK's convention: 0 is success; Login answers 1 for an unknown session and 2
 * for a wrong user name or password. GetVideoData is the call the app's VideoSurfaceView polls.
 */
package com.daltavia.sdk;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FosSdkJNI {
	private static class Session {
		String uid, user, pwd;
		boolean login, video, audio, talk;
		StandInCamera.Recorder recorder;
	}

	private static final Map<Integer, Session> sessions = new HashMap<Integer, Session>();
	private static int nextHandle = 1;
	private static volatile boolean ezlinkStop;

	private static synchronized Session session(int handle) {
		return sessions.get(handle);
	}

	private static Session loggedIn(int handle) {
		Session s = session(handle);
		return s != null && s.login ? s : null;
	}

	public static synchronized void Init() {
	}

	public static synchronized void DeInit() {
		for (Session s : sessions.values()) {
			if (s.recorder != null) s.recorder.finish();
		}
		sessions.clear();
	}

	public static synchronized int Create(String ip, String uid, String user, String pwd, int port, int mediaPort,
			int type, int streamType) {
		if ((uid == null || uid.length() == 0) && (ip == null || ip.length() == 0)) return -1;
		Session s = new Session();
		s.uid = uid;
		s.user = user;
		s.pwd = pwd;
		sessions.put(nextHandle, s);
		return nextHandle++;
	}

	public static int Login(int handle, int channel, int timeout) {
		Session s = session(handle);
		if (s == null) return 1;
		if (!StandInCamera.get().login(s.user, s.pwd)) return 2;
		s.login = true;
		return 0;
	}

	public static void Logout(int handle, int timeout) {
		Session s = session(handle);
		if (s != null) {
			StopRecord(handle);
			s.login = s.video = s.audio = s.talk = false;
		}
	}

	public static synchronized void Release(int handle) {
		sessions.remove(handle);
	}

	public static int OpenVideo(int handle, int stream, int timeout) {
		Session s = loggedIn(handle);
		if (s == null) return 1;
		s.video = true;
		return 0;
	}

	/** Waits one frame interval, then fills frame with the next JPEG frame; 1 when no video is open. */
	public static int GetVideoData(int handle, FrameData frame) {
		Session s = loggedIn(handle);
		if (s == null || !s.video) return 1;
		StandInCamera.sleep(1000 / StandInCamera.get().frameRate());
		frame.data = StandInCamera.get().frame();
		frame.len = frame.data.length;
		return 0;
	}

	public static int NetSnap(int handle, int timeout, byte[] buf, Integer size) {
		if (loggedIn(handle) == null) return 1;
		byte[] jpeg = StandInCamera.get().frame();
		if (jpeg.length > buf.length) return 7;
		System.arraycopy(jpeg, 0, buf, 0, jpeg.length);
		return 0;
	}

	public static void GetDevName(int handle, int timeout, StrData out) {
		if (loggedIn(handle) != null) out.str = StandInCamera.get().name;
	}

	public static int GetDevState(int handle, int timeout, DevState state) {
		if (loggedIn(handle) == null) return 1;
		StandInCamera cam = StandInCamera.get();
		state.infraLedState = cam.infraLedOn;
		state.isWiiConnected = cam.wifiSsid != null ? 1 : 0;
		return 0;
	}

	public static int OpenAudio(int handle, int stream, int timeout) {
		Session s = loggedIn(handle);
		if (s == null) return 1;
		s.audio = true;
		return 0;
	}

	public static int CloseAudio(int handle, int timeout) {
		Session s = loggedIn(handle);
		if (s == null) return 1;
		s.audio = false;
		return 0;
	}

	/** 40 ms of sound while audio is open, else an empty frame. */
	public static void GetAudioData(int handle, FrameData frame) {
		Session s = loggedIn(handle);
		if (s == null || !s.audio) {
			frame.len = 0;
			return;
		}
		StandInCamera.sleep(40);
		byte[] pcm = StandInCamera.get().pcm(640);
		System.arraycopy(pcm, 0, frame.data, 0, pcm.length);
		frame.len = pcm.length;
	}

	public static int OpenTalk(int handle, int timeout) {
		Session s = loggedIn(handle);
		if (s == null) return 1;
		s.talk = true;
		return 0;
	}

	public static int CloseTalk(int handle, int timeout) {
		Session s = loggedIn(handle);
		if (s == null || !s.talk) return 1;
		s.talk = false;
		return 0;
	}

	/** The camera takes the sound while talk is open; answers the bytes taken. */
	public static int SendTalkData(int handle, byte[] data, int len) {
		Session s = loggedIn(handle);
		return s != null && s.talk && len > 0 ? len : 0;
	}

	public static int StartRecord(int handle, int type, String path) {
		Session s = loggedIn(handle);
		if (s == null || !s.video || s.recorder != null) return 1;
		try {
			s.recorder = new StandInCamera.Recorder(path);
			return 0;
		} catch (IOException e) {
			return 1;
		}
	}

	public static void StopRecord(int handle) {
		Session s = session(handle);
		if (s != null && s.recorder != null) {
			s.recorder.finish();
			s.recorder = null;
		}
	}

	/** Codes as VideoSettingActivity sends them: 1 up, 0 down, 7 left, 6 right; others are acknowledged. */
	public static void PtzCmd(int handle, int cmd, int timeout) {
		if (loggedIn(handle) == null) return;
		int[][] map = { { 1, 0 }, { 0, 1 }, { 7, 2 }, { 6, 3 } };
		for (int[] m : map) {
			if (m[0] == cmd) StandInCamera.get().ptz(m[1]);
		}
	}

	public static int SetAudioVolume(int handle, int timeout, int volume) {
		if (loggedIn(handle) == null) return 1;
		StandInCamera.get().volume = volume;
		return 0;
	}

	/** The SDK writes its answer into the Integer; a Java stand-in cannot, so only the result code is real. */
	public static int GetAudioVolume(int handle, int timeout, Integer volume) {
		return loggedIn(handle) == null ? 1 : 0;
	}

	public static int SetLedEnableState(int handle, int timeout, int enable) {
		if (loggedIn(handle) == null) return 1;
		StandInCamera.get().ledEnabled = enable;
		return 0;
	}

	public static int GetLedEnableState(int handle, int timeout, Integer enable) {
		return loggedIn(handle) == null ? 1 : 0;
	}

	public static void SetInfraLedConfig(int handle, int timeout, int mode) {
		if (loggedIn(handle) != null) StandInCamera.get().infraLedConfig = mode;
	}

	public static int GetInfraLedConfig(int handle, int timeout, Integer mode) {
		return loggedIn(handle) == null ? 1 : 0;
	}

	public static void OpenInfraLed(int handle, int timeout, int channel) {
		if (loggedIn(handle) != null) StandInCamera.get().infraLedOn = 1;
	}

	public static void CloseInfraLed(int handle, int timeout, int channel) {
		if (loggedIn(handle) != null) StandInCamera.get().infraLedOn = 0;
	}

	public static void GetVideoStreamParam(int handle, int timeout, VideoStreamListParam out) {
		if (loggedIn(handle) == null) return;
		int[][] st = StandInCamera.get().streams;
		for (int i = 0; i < st.length; i++) {
			out.streamType.add(i);
			out.resolution.add(st[i][0]);
			out.bitRate.add(st[i][1]);
			out.frameRate.add(st[i][2]);
			out.GOP.add(st[i][3]);
			out.isVBR.add(st[i][4]);
		}
	}

	public static void SetVideoStreamParam(int handle, VideoStreamParam p, int timeout) {
		if (loggedIn(handle) == null || p.streamType < 0 || p.streamType > 1) return;
		StandInCamera cam = StandInCamera.get();
		synchronized (cam) {
			cam.streams[p.streamType] = new int[] { p.resolution, p.bitRate, p.frameRate, p.GOP,
					cam.streams[p.streamType][4] };
			cam.streamType = p.streamType;
		}
	}

	/** Hands the Wi-Fi settings to the camera; 7 (parameter error) without an SSID, 1 when stopped. */
	public static int StartEZlink(String uid, String ssid, String password, FosDiscovery_Node node, int timeout) {
		ezlinkStop = false;
		if (ssid == null || ssid.length() == 0) return 7;
		StandInCamera.sleep(Math.min(timeout, 1000));
		if (ezlinkStop) return 1;
		StandInCamera cam = StandInCamera.get();
		cam.wifiSsid = ssid;
		cam.wifiPassword = password;
		node.uid = uid;
		node.name = cam.name;
		node.ip = "127.0.0.1";
		return 0;
	}

	public static void StopEZlink() {
		ezlinkStop = true;
	}
}
