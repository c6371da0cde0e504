/*
 * Stand-in for the RayComm P2P camera driver com.selvenex.ipcam.imp.p2p.MediaFetchRayCommP2P (its
 * device protocol is in no file of the tree). It drives the one stand-in camera
 * (com.daltavia.sdk.StandInCamera) the way the MediaFetch base class describes: handler message 20
 * or 21 for the open result, 1 when the stream starts, 3/4 for notices and errors; live frames,
 * SD-card record search (JSON {size, array[{PATH,TIME,SIZE}]}) and playback, local recording,
 * snapshots, sound, talk, PTZ, presets and image flip. MediaFetchRayComm and MediaFetchSHDY are
 * the same stand-in.
 */
package com.selvenex.ipcam.imp.p2p;

import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.view.SurfaceView;

import com.daltavia.sdk.StandInCamera;
import com.selvenex.ipcam.MediaFetch;
import com.selvenex.ipcam.VideoInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MediaFetchRayCommP2P extends MediaFetch {
	private final StandInCamera camera = StandInCamera.get();
	private volatile boolean open, live, audio, talk;
	private volatile int sumSize, talkBytes;
	private volatile String snapPath, vodData;
	private Thread liveThread, playThread, audioThread;
	private StandInCamera.Recorder recorder;
	private volatile String playPath;
	private volatile int playLength, playOffset;
	private volatile long playStart;

	public MediaFetchRayCommP2P(Handler handler, SurfaceView sv, VideoInfo vi) {
		super(handler, sv, vi);
	}

	private boolean login() {
		String id = vi.getDdnsname();
		open = id != null && id.length() > 0 && camera.login(vi.getUsername(), vi.getPassword());
		return open;
	}

	/** Opens and streams at once. */
	@Override
	public void run() {
		if (login()) {
			StartRealPlay(0);
		} else {
			sendConnectError();
		}
	}

	@Override
	public int opencamera() {
		new Thread() {
			public void run() {
				handler.sendMessage(handler.obtainMessage(login() ? 20 : 21));
			}
		}.start();
		return 1;
	}

	@Override
	public int closecamera() {
		close();
		open = false;
		return 1;
	}

	@Override
	public void close() {
		super.close();
		StopRealPlay();
		VODStopPlayRecord();
		endAudio();
		stopRecord();
	}

	@Override
	public int QueryCameraStatus() {
		return open ? 1 : 0;
	}

	@Override
	public int StartRealPlay(int channel) {
		if (!open) return 0;
		camera.streamType = channel == 1 ? 1 : 0;
		if (live) return 1;
		live = true;
		liveThread = new Thread() {
			public void run() {
				boolean first = true;
				while (live) {
					StandInCamera.sleep(1000 / camera.frameRate());
					show(camera.frame());
					if (first) {
						first = false;
						sendStartPlay();
					}
				}
			}
		};
		liveThread.start();
		return 1;
	}

	@Override
	public int StopRealPlay() {
		live = false;
		join(liveThread);
		return 1;
	}

	private static void join(Thread t) {
		if (t == null || t == Thread.currentThread()) return;
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void show(byte[] jpeg) {
		sumSize += jpeg.length;
		String path = snapPath;
		if (path != null) {
			snapPath = null;
			try {
				FileOutputStream out = new FileOutputStream(path);
				out.write(jpeg);
				out.close();
				sendMessage(false, "图片已保存到" + path.substring(0, path.lastIndexOf('/')));
			} catch (IOException e) {
				sendMessage(false, "截图失败，保存路径不存在");
			}
		}
		if (mediaHandle != null) mediaHandle.showJPEG(jpeg, 0, jpeg.length);
	}

	@Override
	public int getSumSize() {
		return sumSize;
	}

	@Override
	public void snap() {
		snap("/mnt/sdcard/DCIM/" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".jpg");
	}

	/** Saves the next frame to path. */
	@Override
	public void snap(String path) {
		if (path != null && path.lastIndexOf('/') > 0) snapPath = path;
	}

	@Override
	public int startRecord(String path) {
		if (!live || recorder != null) return 0;
		try {
			recorder = new StandInCamera.Recorder(path);
			return 1;
		} catch (IOException e) {
			sendMessage(false, "录像失败");
			return 0;
		}
	}

	@Override
	public int stopRecord() {
		if (recorder == null) return 0;
		recorder.finish();
		recorder = null;
		return 1;
	}

	/** One page of the SD-card records between the two yyyyMMddHHmmss times; the answer waits in getVODSearchData. */
	@Override
	public int VODSearch(short type, String startTime, String endTime, short offset, short count) {
		if (!open) return 0;
		List<String[]> records = camera.records(startTime, endTime);
		try {
			JSONArray array = new JSONArray();
			for (int i = offset; i < Math.min(records.size(), offset + count); i++) {
				String[] r = records.get(i);
				array.put(new JSONObject().put("PATH", r[0]).put("TIME", r[1]).put("SIZE", r[2]));
			}
			vodData = new JSONObject().put("size", String.valueOf(array.length())).put("array", array).toString();
		} catch (JSONException e) {
			return 0;
		}
		return 1;
	}

	@Override
	public String getVODSearchData() {
		String data = vodData;
		vodData = null;
		return data;
	}

	@Override
	public int VODStartPlayRecord(String path) {
		VODStopPlayRecord();
		int length = open ? camera.recordLength(path) : -1;
		if (length < 0) {
			sendMessage(false, "没有找到录像文件");
			return 0;
		}
		playPath = path;
		playLength = length;
		playOffset = 0;
		playStart = System.currentTimeMillis();
		playThread = new Thread() {
			public void run() {
				while (playPath != null && VODGetCurrentTimestamp() < playLength) {
					StandInCamera.sleep(1000 / camera.frameRate());
					show(camera.frame(Color.rgb(20, 90, 40), "SD " + VODGetCurrentTimestamp() + "s"));
				}
			}
		};
		playThread.start();
		return 1;
	}

	@Override
	public int VODSeekPlayRecord(int second) {
		if (playPath == null) return 0;
		playOffset = Math.max(0, Math.min(second, playLength));
		playStart = System.currentTimeMillis();
		return 1;
	}

	@Override
	public int VODStopPlayRecord() {
		playPath = null;
		join(playThread);
		playLength = 0;
		return 1;
	}

	@Override
	public int VODGetRecordTotalTime() {
		return playLength;
	}

	@Override
	public int VODGetCurrentTimestamp() {
		if (playPath == null) return 0;
		return (int) Math.min(playLength, playOffset + (System.currentTimeMillis() - playStart) / 1000);
	}

	@Override
	public void ptzGo(int action) {
		if (open) camera.ptz(action);
	}

	@Override
	public void preGo(int idx) {
		if (open && !camera.gotoPreset(idx)) sendMessage(false, "预置位未设置");
	}

	@Override
	public void preSet(int idx) {
		if (open) camera.setPreset(idx);
	}

	@Override
	public void setCameraDirection(int direction) {
		if (open) camera.flip = direction;
	}

	@Override
	public int getCameraDirection() {
		return camera.flip;
	}

	@Override
	public int setwifi(String essid, String password, int quality, int signal, int linktype, int authtype) {
		if (!open || essid == null || essid.length() == 0) return 0;
		camera.wifiSsid = essid;
		camera.wifiPassword = password;
		return 1;
	}

	/** Plays the camera's sound (8 kHz mono 16-bit). */
	@Override
	public void startAudio() {
		if (!open || audio) return;
		audio = true;
		audioThread = new Thread() {
			public void run() {
				int size = Math.max(640, AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT));
				AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
				track.play();
				while (audio) {
					StandInCamera.sleep(40);
					byte[] pcm = camera.pcm(640);
					sumSize += pcm.length;
					track.write(pcm, 0, pcm.length);
				}
				track.stop();
				track.release();
			}
		};
		audioThread.start();
	}

	@Override
	public void endAudio() {
		audio = false;
		join(audioThread);
	}

	@Override
	public void startTalk() {
		talk = open;
	}

	/** The camera takes the sound while talk is on. */
	@Override
	public void sendTalkData(byte[] buf) {
		if (talk) talkBytes += buf.length;
	}

	@Override
	public void endTalk() {
		talk = false;
	}
}
