/* Stand-in for the iFlytek MSC speech SDK (not served by any registry): keeps the app's parameters (appid=...); no speech service is reached. */
package com.iflytek.cloud;

import android.content.Context;

public final class SpeechUtility {
    private static SpeechUtility sInstance;

    final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        sInstance = new SpeechUtility(params);
        return sInstance;
    }
}
