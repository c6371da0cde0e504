/* Stand-in for the WeChat Open SDK's WXAPIFactory under its old package com.tencent.mm.sdk (no
 * registry serves these package names). Payment is not rebuilt: a pay request is answered, as
 * WeChat does, by starting the app's <package>.wxapi.WXPayEntryActivity, here with the answer
 * "cancelled" (-2) in IWXAPI.EXTRA_ERR_CODE; only a test's own setPaidForTests(true) makes it
 * answer paid (0). */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

public final class WXAPIFactory {

    private static volatile boolean sPaidForTests;

    private WXAPIFactory() {
    }

    /** For tests only: true makes every later pay request answer paid. */
    public static void setPaidForTests(boolean paid) {
        sPaidForTests = paid;
    }

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            private String mRegisteredAppId = appId;

            @Override
            public void registerApp(String id) {
                mRegisteredAppId = id;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public void sendReq(PayReq req) {
                String pkg = context.getPackageName();
                Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                        .putExtra(IWXAPI.EXTRA_ERR_CODE, sPaidForTests ? 0 : -2)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w("WXAPI", "no WXPayEntryActivity for app " + mRegisteredAppId, e);
                }
            }
        };
    }
}
