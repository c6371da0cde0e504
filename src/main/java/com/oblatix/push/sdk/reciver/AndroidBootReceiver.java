/*
 * For any broadcast it receives, starts the MQTT push service, but only when PushRegistry holds a
 * non-empty app id and key and PushUtils reports push as started.
 */
package com.oblatix.push.sdk.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import unnamed.Logger;
import unnamed.PushRegistry;
import unnamed.PushUtils;

public class AndroidBootReceiver extends BroadcastReceiver {
    private static final String TAG = Logger.getTag(AndroidBootReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        if(!TextUtils.isEmpty(PushRegistry.appId)
            && !TextUtils.isEmpty(PushRegistry.appKey)
            && PushUtils.isPushStart(context)) {
            PushUtils.startMqttService(context);
        }
    }
}
