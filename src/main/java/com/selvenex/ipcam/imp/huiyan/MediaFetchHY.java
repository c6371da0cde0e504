/*
 * Drives one camera through SocketClient, with state shared across three worker threads. run opens
 * the device and starts the event loop, which lives as long as isRun; the video and audio loops
 * live as long as their own flags. close has to clear all three flags before joining, and closes
 * the client last. The PTZ, preset, light, air and curtain calls pass straight through to the
 * client.
 */
package com.selvenex.ipcam.imp.huiyan;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.view.SurfaceView;

import com.selvenex.ipcam.MediaFetch;
import com.selvenex.ipcam.VideoInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * HY camera driver over the native wrapper SocketClient: an event thread polls the device, the
 * open-success event (5) starts the media thread, which shows JPEG frames; listen (9) starts the
 * sound thread.
 */
public class MediaFetchHY extends MediaFetch {

	/**
	 * Built from the camera's ip, port and login, and used by the event, video and audio threads
	 * alike.
	 */
	private SocketClient socketClient;
	/**
	 * These flags are written on the caller's thread by close and endAudio and read by the worker
	 * loops; volatile makes the loops see the change.
	 */
	private volatile boolean bVideoStart = false;
	private volatile boolean bAudioStart = false;
	private Thread eventThread, videoThread, audioThread;
	private int direction = 0;
	/**
	 * Set by snap on the caller's thread, then taken and cleared by the video thread, so each snap
	 * saves exactly one frame.
	 */
	private volatile String mSnapSavePath = null;

	public MediaFetchHY(Handler handler, SurfaceView sv, VideoInfo vi) {
		super(handler, sv, vi);
		socketClient = new SocketClient(vi.getIp(), vi.getPort(), vi.getUsername(), vi.getPassword());
	}

	public void run() {
		// sumSize is static, so this reset restarts the byte count shared by every instance,
		// covering both the video and the audio bytes.
		SocketClient.sumSize = 0;
		// Only 1 from opencamera counts as opened; any other result reports a connect error and
		// starts no thread.
		if (socketClient.opencamera(0, 0) != 1L) {
			sendConnectError();
			return;
		}
		eventThread = new Thread() {
			public void run() {
				while (isRun) {
					int event = socketClient.geteventnotify();
					switch (event) {
					// -1 means no event yet: the loop sleeps 1 ms and polls again.
					case -1:
						try {
							Thread.sleep(1L);
						} catch (InterruptedException e) {
						}
						break;
					case 5:
						startVideo();
						break;
					case 2:
					case 26:
						sendMessage(true, "摄像头错误，可能已断开......");
						break;
					case 32:
						sendMessage(true, "服务器错误，可能已断开......");
						break;
					case 9:
						startListen();
						break;
					case 27:
						sendMessage(false, "打开摄像头监听失败......");
						break;
					case 28:
						sendMessage(false, "打开摄像头对讲失败......");
						break;
					default:
						break;
					}
				}
			}
		};
		eventThread.start();
	}

	private void startVideo() {
		// Called only from the event thread, so the check-then-set cannot race; a repeated event 5
		// keeps a single video thread.
		if (bVideoStart) {
			return;
		}
		bVideoStart = true;
		videoThread = new Thread() {
			public void run() {
				while (bVideoStart) {
					byte[] data = socketClient.getvideostream();
					if (data == null || data.length == 0) {
						continue;
					}
					SocketClient.sumSize += data.length;
					// A pending snap takes this frame in place of display.
					if (mSnapSavePath != null) {
						saveSnap(data);
					} else if (mediaHandle != null) {
						mediaHandle.showJPEG(data, 0, data.length);
					}
				}
			}
		};
		videoThread.start();
		sendStartPlay();
	}

	private void saveSnap(byte[] data) {
		// The path is cleared before writing, so later frames display again and a failed write is
		// not retried.
		String path = mSnapSavePath;
		mSnapSavePath = null;
		try {
			FileOutputStream fos = new FileOutputStream(path);
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
			// The message names the directory, so "/mnt/sdcard/DCIM/a.jpg" shows
			// "/mnt/sdcard/DCIM"; snap(String) guarantees a slash past index 0.
			sendMessage(false, "图片已保存到" + path.substring(0, path.lastIndexOf("/")));
		} catch (IOException e) {
			sendMessage(false, "截图失败，保存路径不存在");
		}
	}

	private void startListen() {
		if (bAudioStart) {
			return;
		}
		bAudioStart = true;
		audioThread = new Thread() {
			public void run() {
				// 8000 Hz mono 16-bit PCM is 16000 bytes a second, so the buffer holds at least
				// 640 bytes, 40 ms of sound.
				int size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
				AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 640), AudioTrack.MODE_STREAM);
				track.play();
				while (bAudioStart) {
					byte[] data = socketClient.getaudiostream();
					if (data != null && data.length > 0) {
						SocketClient.sumSize += data.length;
						track.write(data, 0, data.length);
					}
				}
				// Runs on the audio thread once close or endAudio clears the flag; because the
				// flag is false again, a later event 9 can start a new thread.
				track.stop();
				track.release();
			}
		};
		audioThread.start();
	}

	/**
	 * An interruption while waiting is ignored and the join just returns early.
	 */
	private static void join(Thread t) {
		try {
			if (t != null) {
				t.join();
			}
		} catch (InterruptedException e) {
		}
	}

	public void close() {
		isRun = false;
		bVideoStart = false;
		bAudioStart = false;
		// The joins follow the cleared flags so that every loop ends, and the client is closed
		// only after them, so no thread still reads from it.
		join(eventThread);
		join(videoThread);
		join(audioThread);
		socketClient.close();
		socketClient.closecamera();
	}

	/** 0 up, 1 down, 2 left, 3 right, 6 stop, 9 zoom in, 10 zoom out. */
	public void ptzGo(int action) {
		switch (action) {
		case 0:
			socketClient.ptzctrlstandard(SocketClient.COM_AVD_DEV_CTRL_PTZ_UP, 0);
			break;
		case 1:
			socketClient.ptzctrlstandard(SocketClient.COM_AVD_DEV_CTRL_PTZ_DOWN, 0);
			break;
		case 2:
			socketClient.ptzctrlstandard(SocketClient.COM_AVD_DEV_CTRL_PTZ_LEFT, 0);
			break;
		case 3:
			socketClient.ptzctrlstandard(SocketClient.COM_AVD_DEV_CTRL_PTZ_RIGHT, 0);
			break;
		case 6:
			socketClient.ptzctrlstandard(SocketClient.COM_AVD_DEV_CTRL_PTZ_STOP, 0);
			break;
		case 9:
			socketClient.setZoom(1);
			break;
		case 10:
			socketClient.setZoom(-1);
			break;
		default:
			break;
		}
	}

	public void preGo(int idx) {
		socketClient.ptzctrlControl(idx, 0);
	}

	public void preSet(int idx) {
		socketClient.ptzctrlControl(idx, 1);
	}

	public void light(boolean isOpen) {
		socketClient.ptzctrlstandard(isOpen ? SocketClient.COM_AVD_DEV_CTRL_PTZ_LIGHT_ON
				: SocketClient.COM_AVD_DEV_CTRL_PTZ_LIGHT_OFF, 0);
	}

	public void aircondition(boolean isOpen) {
		socketClient.ptzctrlstandard(isOpen ? SocketClient.COM_AVD_DEV_CTRL_AIR_ON : SocketClient.COM_AVD_DEV_CTRL_AIR_OFF, 0);
	}

	/** 0 open, 1 close, anything else stop. */
	public void curtain(int curtain) {
		int code = curtain == 0 ? SocketClient.COM_AVD_DEV_CTRL_CURTAIN_OPEN
				: curtain == 1 ? SocketClient.COM_AVD_DEV_CTRL_CURTAIN_CLOSE : SocketClient.COM_AVD_DEV_CTRL_CURTAIN_STOP;
		socketClient.ptzctrlstandard(code, 0);
	}

	public int getSumSize() {
		return SocketClient.sumSize;
	}

	public void setCameraDirection(int direction) {
		// The direction is kept only when setImgFlip returns nonzero; otherwise getCameraDirection
		// keeps answering the previous value.
		if (socketClient.setImgFlip(direction) != 0) {
			this.direction = direction;
		}
	}

	public int getCameraDirection() {
		return direction;
	}

	public void startAudio() {
		// A result of 0 is failure; the thread that plays the sound is started by event 9, not
		// here.
		if (socketClient.startaudiolisten() == 0) {
			sendMessage(false, "打开摄像头监听失败......");
		}
	}

	public void endAudio() {
		// Clearing the flag ends the audio thread's loop before listening stops on the device.
		bAudioStart = false;
		socketClient.stopaudiolisten();
	}

	public void startTalk() {
		if (socketClient.startvoice() == 0) {
			sendMessage(false, "打开摄像头对讲失败......");
		}
	}

	public void sendTalkData(byte[] buf) {
		socketClient.sendvoicedata(buf);
	}

	public void endTalk() {
		socketClient.stopvoice();
	}

	public void snap() {
		// The file is named by the local time to the second, under /mnt/sdcard/DCIM.
		snap("/mnt/sdcard/DCIM/" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".jpg");
	}

	/** The media thread saves the next frame to path. */
	public void snap(String path) {
		// A path with no slash, or only a leading one, is ignored, so saveSnap always finds a
		// directory part.
		if (path != null && path.lastIndexOf("/") > 0) {
			mSnapSavePath = path;
		}
	}
}
