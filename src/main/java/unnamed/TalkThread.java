package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.daltavia.sdk.FosSdkJNI;

/**
 * Intercom to the camera: records the microphone (8000 Hz mono 16-bit) and sends each block to
 * the open talk channel of the camera session (AppState.errorCode) while running is true.
 */
public class TalkThread extends Thread {

    private static final int SAMPLE_RATE = 8000;

    public volatile boolean running = false;

    private volatile AudioRecord record;
    private byte[] buffer;

    public TalkThread() {
        super("TalkThread");
    }

    /** Creates the recorder; call before start(). */
    public void prepare() {
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (size <= 0) {
            size = 640;
        }
        buffer = new byte[size];
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size * 2);
    }

    /** Starts recording; the thread sends what is recorded. */
    public void startTalk() {
        if (record != null && record.getState() == AudioRecord.STATE_INITIALIZED) {
            record.startRecording();
        }
    }

    @Override
    public void run() {
        while (running) {
            AudioRecord r = record;
            if (r == null || r.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            int read = r.read(buffer, 0, buffer.length);
            if (read > 0) {
                FosSdkJNI.SendTalkData(AppState.errorCode, buffer, read);
            }
        }
    }

    /** Ends the talk: the thread leaves its loop and the recorder is released. */
    public void stopTalk() {
        running = false;
        if (record != null) {
            try {
                if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    record.stop();
                }
            } catch (IllegalStateException e) {
                Log.w("TalkThread", "stop: " + e);
            }
            record.release();
            record = null;
        }
    }
}
