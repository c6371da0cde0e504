/*
 * Streams PCM audio from the native SDK to the speaker. startPlayback builds the receiving
 * Handler, a large frame buffer and an 8 kHz mono 16-bit AudioTrack. run then pulls frames into
 * frameData and writes them to the track while AppState.isLoading holds, and stopPlayback stops
 * and releases the track. startPlayback must run before start() so that frameData and the track
 * exist. It must also run on a thread with a Looper, since new Handler() binds to the caller's
 * looper.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.FrameData;

@SuppressLint("NewApi")
public class AudioPlayThread extends Thread {

	private AudioTrack audioTrack;
	private FrameData frameData;
	public boolean running = false;
	// 采样率,单位 Hz
	final int sampleRate = 8000;
	final int bufferSize = 1486;
	public Integer volume = 0;
	private Handler handler;

	public void startPlayback() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// 音频数据回调消息
				if (message.what == 1608) {
					// A message of this type swaps in the frame object it carries, so later loop
					// iterations fill and play that object instead.
					frameData = (FrameData) message.obj;
				}
				super.handleMessage(message);
			}
		};
		AppState.handler = handler;
		frameData = new FrameData();
		frameData.data = new byte[3145728];


		int minBuffSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// Falls back to a fixed size when the platform reports -1 or zero. The track then gets six
		// times the minimum, e.g. 1486 * 6 = 8916 bytes.
		if (minBuffSize == -1||minBuffSize == 0) {
			minBuffSize = 1486;
		}
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, minBuffSize * 6, AudioTrack.MODE_STREAM);
		// A track that failed to initialize is released and left null, and run then writes
		// nothing.
		if (audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
			audioTrack.release();
			audioTrack = null;
		} else {
			audioTrack.play();
		}
	}

	@Override
	public void run() {

		while (AppState.isLoading) {
			
			FosSdkJNI.GetAudioData(AppState.errorCode, frameData);
			
			// Read once so the null check and the write use the same reference, even if
			// stopPlayback clears the field meanwhile.
			AudioTrack track = audioTrack;
			if (frameData != null && frameData.len > 0&&track!=null && track.getPlayState() != AudioTrack.PLAYSTATE_PAUSED&&track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED&&frameData.len > 0) {
				Log.i("jerry", "state -----> " + track.getPlayState());
				track.write(frameData.data, 0, frameData.len);
			}

			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		super.run();
	}

	public void stopPlayback() {
		if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
			if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
				try {
					audioTrack.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}

			}
			audioTrack.release();
			audioTrack = null;
		}
	}
}
