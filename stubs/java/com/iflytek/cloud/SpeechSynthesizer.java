/* Stand-in for the iFlytek MSC speech SDK (not served by any registry): no audio is played here; speaking reports its beginning, full progress and completion on the
 * main thread. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SpeechSynthesizer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> mParams = new HashMap<String, String>();

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return synthesizer;
    }

    /** SpeechConstant.PARAMS with null clears all parameters. */
    public void setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            mParams.clear();
        } else {
            mParams.put(key, value);
        }
    }

    public int startSpeaking(final String text, final SynthesizerListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSpeakBegin();
                listener.onSpeakProgress(100, 0, text.length());
                listener.onCompleted(null);
            }
        });
        return ErrorCode.SUCCESS;
    }

    public void stopSpeaking() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        stopSpeaking();
        mParams.clear();
    }
}
