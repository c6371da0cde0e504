/*
 * Stand-in for com.avd.dev, the native camera/P2P library of the VSTAR and HY drivers (vendor SDK,
 * not served by any registry). Every handle is a session with the one stand-in camera
 * (com.daltavia.sdk.StandInCamera). As in the library, calls return 0 for failure and non-zero for
 * success; GetEventNotify answers -1 when nothing is pending, 5 when the camera (or its stream) is
 * open (it streams from then until stop_real_play), 26 when the open failed (wrong user name or password), 9/12 when listen/talk started.
 */
package com.avd;

import com.daltavia.sdk.StandInCamera;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class dev {
	private static class Session {
		final LinkedList<Integer> events = new LinkedList<Integer>();
		boolean open, play, listen, talk;
	}

	private static final Map<Long, Session> sessions = new HashMap<Long, Session>();
	private static long nextHandle = 1;

	private static synchronized Session session(long handle) {
		return sessions.get(handle);
	}

	private static Session open(long handle) {
		Session s = session(handle);
		return s != null && s.open ? s : null;
	}

	private static void event(Session s, int e) {
		synchronized (s.events) {
			s.events.add(e);
		}
	}

	/** The cameras this phone can see: the one stand-in camera. */
	public static String GetDevList() {
		return "[{\"name\":\"" + StandInCamera.get().name + "\",\"ip\":\"127.0.0.1\"}]";
	}

	public long OpenCamera(String server, int serverPort, String proxy, int proxyPort, String extra, int extraPort,
			String devAddr, int devPort, String user, String pwd, int flag, int linkType, int quality) {
		if (devAddr == null || devAddr.length() == 0) return 0L;
		Session s = new Session();
		s.open = s.play = StandInCamera.get().login(user, pwd);
		event(s, s.open ? 5 : 26);
		synchronized (dev.class) {
			sessions.put(nextHandle, s);
			return nextHandle++;
		}
	}

	public int CloseCamera(long handle) {
		synchronized (dev.class) {
			return sessions.remove(handle) != null ? 1 : 0;
		}
	}

	public int GetEventNotify(long handle) {
		Session s = session(handle);
		if (s == null) return -1;
		synchronized (s.events) {
			return s.events.isEmpty() ? -1 : s.events.removeFirst();
		}
	}

	public int start_real_play(long handle, int channel) {
		Session s = open(handle);
		if (s == null) return 0;
		StandInCamera.get().streamType = channel == 1 ? 1 : 0;
		s.play = true;
		event(s, 5);
		return 1;
	}

	public int stop_real_play(long handle) {
		Session s = open(handle);
		if (s == null) return 0;
		s.play = false;
		return 1;
	}

	/** Waits one frame interval and answers a JPEG frame; an empty array while no stream plays. */
	public byte[] GetVideoData(long handle) {
		Session s = open(handle);
		StandInCamera.sleep(1000 / StandInCamera.get().frameRate());
		return s != null && s.play ? StandInCamera.get().frame() : new byte[0];
	}

	public int StartListenIn(long handle) {
		Session s = open(handle);
		if (s == null) return 0;
		s.listen = true;
		event(s, 9);
		return 1;
	}

	public int StopListenIn(long handle) {
		Session s = open(handle);
		if (s == null) return 0;
		s.listen = false;
		return 1;
	}

	public byte[] GetAudioData(long handle, int len) {
		Session s = open(handle);
		if (s == null || !s.listen) return new byte[0];
		StandInCamera.sleep(len / 16);
		return StandInCamera.get().pcm(len);
	}

	public int StartTalk(long handle) {
		Session s = open(handle);
		if (s == null) return 0;
		s.talk = true;
		event(s, 12);
		return 1;
	}

	public int StopTalk(long handle) {
		Session s = open(handle);
		if (s == null) return 0;
		s.talk = false;
		return 1;
	}

	/** The camera takes the sound while talk is on. */
	public int SendVoiceData(long handle, byte[] data, int len) {
		Session s = open(handle);
		return s != null && s.talk && len > 0 ? len : 0;
	}

	/** Codes: 2 up, 0 down, 6 left, 4 right, 1 stop, 16 far, 18 near; others are acknowledged. */
	public int PTZCtrlStandard(long handle, int cmd, int param) {
		if (open(handle) == null) return 0;
		int[][] map = { { 2, 0 }, { 0, 1 }, { 6, 2 }, { 4, 3 }, { 1, 6 }, { 16, 9 }, { 18, 10 } };
		for (int[] m : map) {
			if (m[0] == cmd) StandInCamera.get().ptz(m[1]);
		}
		return 1;
	}

	/** action 0 goes to the preset, any other value stores the current position under it. */
	public int PTZCtrlPreset(long handle, int preset, int action) {
		if (open(handle) == null) return 0;
		if (action != 0) {
			StandInCamera.get().setPreset(preset);
			return 1;
		}
		return StandInCamera.get().gotoPreset(preset) ? 1 : 0;
	}

	public int PTZZoom(long handle, int zoom) {
		if (open(handle) == null) return 0;
		StandInCamera.get().ptz(zoom > 0 ? 9 : 10);
		return 1;
	}

	public int setImgFlip(long handle, int mode) {
		if (open(handle) == null) return 0;
		StandInCamera.get().flip = mode;
		return 1;
	}

	public int SetWifi(long handle, String ssid, String password, int authMode, int encryptMode, int keyIndex,
			int timeout) {
		if (open(handle) == null || ssid == null || ssid.length() == 0) return 0;
		StandInCamera.get().wifiSsid = ssid;
		StandInCamera.get().wifiPassword = password;
		return 1;
	}
}
