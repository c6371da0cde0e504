/* Stand-in for the iFlytek MSC speech SDK (not served by any registry): no microphone or speech service is reached, so listening reports "no speech" as an error,
 * or, once a test called setTextForTests, recognizes that text. Listener calls come on the main
 * thread. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;

public class SpeechRecognizer {

    private static volatile String sTextForTests;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> mParams = new HashMap<String, String>();

    private SpeechRecognizer() {
    }

    /** For tests only: the text that later listening recognizes; null for "no speech". */
    public static void setTextForTests(String text) {
        sTextForTests = text;
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        final SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    /** SpeechConstant.PARAMS with null clears all parameters. */
    public void setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            mParams.clear();
        } else {
            mParams.put(key, value);
        }
    }

    public int startListening(final RecognizerListener listener) {
        final String text = sTextForTests;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (text == null) {
                    listener.onError(new SpeechError(ErrorCode.ERROR_NO_SPEECH, "您好像没有说话哦"));
                    return;
                }
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
                String json = "{\"sn\":1,\"ls\":true,\"ws\":[{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":"
                        + JSONObject.quote(text) + "}]}]}";
                listener.onResult(new RecognizerResult(json), true);
            }
        });
        return ErrorCode.SUCCESS;
    }

    /** Drops the answer of a listening that has not reported yet. */
    public void cancel() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        cancel();
        mParams.clear();
    }
}
