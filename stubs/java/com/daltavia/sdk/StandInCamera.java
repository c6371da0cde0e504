/*
 * Stand-in for the IP camera behind every camera SDK in stubs/ (com.daltavia.sdk, com.avd.dev, EZVIZ,
 * the com.selvenex.ipcam.imp drivers, the media player): no device can be had here, so this is ONE
 * plain camera that the stand-ins share. It checks the login, keeps the settings it is given, moves
 * its PTZ position, draws simple generated frames (JPEG), a test tone, and holds a generated list of
 * SD-card records. Local recordings it writes are motion JPEG at RECORD_FPS frames a second.
 */
package com.daltavia.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class StandInCamera {
	public static final int WIDTH = 320, HEIGHT = 180, RECORD_FPS = 10;
	private static final StandInCamera INSTANCE = new StandInCamera();

	public static StandInCamera get() {
		return INSTANCE;
	}

	public String user = "admin", password = "", name = "IPCam";
	public String wifiSsid = "camera-net", wifiPassword = "";
	public int volume = 50, ledEnabled = 1, infraLedConfig = 0, infraLedOn = 0, flip = 0;
	public int pan, tilt, zoom, streamType = 0, alarmStatus = 0;
	public String alarmSchedule = "";
	/** per stream type: resolution, bitRate, frameRate, GOP, isVBR */
	public final int[][] streams = { { 0, 2 * 1024 * 1024, 15, 30, 1 }, { 0, 512 * 1024, 15, 30, 1 } };
	private final Map<Integer, int[]> presets = new HashMap<Integer, int[]>();
	private int frameNo;
	private double phase;

	private StandInCamera() {
		int[][] factory = { { 0, 0, 0 }, { -8, 0, 0 }, { 8, 0, 0 }, { 0, -6, 0 } };
		for (int i = 0; i < factory.length; i++) {
			presets.put(i + 1, factory[i]);
		}
	}

	public synchronized boolean login(String u, String p) {
		return user.equals(u) && password.equals(p == null ? "" : p);
	}

	/** PTZ moves in the camera's own codes, to which each SDK stand-in maps its callers' codes: 0 up, 1 down, 2 left, 3 right, 6 stop, 9 zoom in, 10 zoom out. */
	public synchronized void ptz(int cmd) {
		if (cmd == 0) tilt = Math.max(-10, tilt - 1);
		else if (cmd == 1) tilt = Math.min(10, tilt + 1);
		else if (cmd == 2) pan = Math.max(-10, pan - 1);
		else if (cmd == 3) pan = Math.min(10, pan + 1);
		else if (cmd == 9) zoom = Math.min(5, zoom + 1);
		else if (cmd == 10) zoom = Math.max(0, zoom - 1);
	}

	public synchronized void setPreset(int idx) {
		presets.put(idx, new int[] { pan, tilt, zoom });
	}

	public synchronized boolean gotoPreset(int idx) {
		int[] p = presets.get(idx);
		if (p == null) return false;
		pan = p[0];
		tilt = p[1];
		zoom = p[2];
		return true;
	}

	public int frameRate() {
		return Math.max(1, streams[streamType][2]);
	}

	/** One live frame: a square at the PTZ position on a plain background. */
	public byte[] frame() {
		return frame(infraLedOn == 1 ? Color.DKGRAY : Color.rgb(20, 40, 110), "LIVE");
	}

	public synchronized byte[] frame(int background, String label) {
		Bitmap bm = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bm);
		c.drawColor(background);
		Paint p = new Paint();
		p.setColor(Color.YELLOW);
		int size = 30 + zoom * 10;
		int x = WIDTH / 2 + pan * 12 - size / 2, y = HEIGHT / 2 + tilt * 7 - size / 2;
		if (flip == 1) y = HEIGHT - y - size;
		c.drawRect(x, y, x + size, y + size, p);
		p.setColor(Color.WHITE);
		p.setTextSize(14);
		c.drawText(label + " " + name + " #" + (frameNo++), 6, 18, p);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 70, out);
		bm.recycle();
		return out.toByteArray();
	}

	/** 8 kHz mono 16-bit PCM of a 440 Hz tone. */
	public synchronized byte[] pcm(int len) {
		byte[] b = new byte[len - len % 2];
		for (int i = 0; i < b.length; i += 2) {
			short s = (short) (Math.sin(phase) * 6000);
			phase += 2 * Math.PI * 440 / 8000;
			b[i] = (byte) s;
			b[i + 1] = (byte) (s >> 8);
		}
		return b;
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Records on the SD card: 10 minutes at each full hour 08-21 of today and the two days before, up to now. */
	public List<String[]> records(String from, String to) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		SimpleDateFormat t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		List<String[]> list = new ArrayList<String[]>();
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.add(Calendar.DAY_OF_MONTH, -2);
		long now = System.currentTimeMillis();
		for (int d = 0; d < 3; d++, day.add(Calendar.DAY_OF_MONTH, 1)) {
			for (int h = 8; h <= 21; h++) {
				Date start = new Date(day.getTimeInMillis() + h * 3600000L);
				Date end = new Date(start.getTime() + 600000L);
				String s = f.format(start);
				if (end.getTime() > now || s.compareTo(from) < 0 || s.compareTo(to) > 0) continue;
				list.add(new String[] { "/sd0/rec_" + s + "_" + f.format(end) + ".mp4", t.format(start),
						String.valueOf(600L * streams[0][1] / 8) });
			}
		}
		return list;
	}

	/** Length in seconds of an SD-card record, or -1 when the card holds no such record. */
	public int recordLength(String path) {
		if (path == null) return -1;
		String[] parts = path.split("_");
		if (parts.length < 3) return -1;
		for (String[] r : records(parts[1], parts[1])) {
			if (r[0].equals(path)) {
				try {
					SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
					return (int) ((f.parse(parts[2]).getTime() - f.parse(parts[1]).getTime()) / 1000);
				} catch (ParseException e) {
					return -1;
				}
			}
		}
		return -1;
	}

	/** Writes live frames to a local file until stop() is called. */
	public static class Recorder extends Thread {
		private final FileOutputStream out;
		private volatile boolean run = true;

		public Recorder(String path) throws IOException {
			out = new FileOutputStream(path);
			start();
		}

		public void run() {
			try {
				while (run) {
					out.write(get().frame(Color.rgb(110, 20, 20), "REC"));
					StandInCamera.sleep(1000 / RECORD_FPS);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}

		public void finish() {
			run = false;
			try {
				join();
			} catch (InterruptedException e) {
			}
		}
	}
}
