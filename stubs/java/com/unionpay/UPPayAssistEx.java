/* Stand-in for the UnionPay UPPay plugin's UPPayAssistEx (not served by any registry). Payment is
 * not rebuilt: startPay opens the stand-in plugin screen, which answers the caller's
 * onActivityResult with pay_result "cancel"; only a test's own setPaidForTests(true) makes it
 * answer "success". */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public final class UPPayAssistEx {

    /** The request code of the plugin's answer in the caller's onActivityResult. */
    private static final int REQUEST_CODE = 10;

    private static volatile boolean sPaidForTests;

    private UPPayAssistEx() {
    }

    /** For tests only: true makes every later payment answer "success". */
    public static void setPaidForTests(boolean paid) {
        sPaidForTests = paid;
    }

    public static boolean isPaidForTests() {
        return sPaidForTests;
    }

    /** 0 when the plugin was started (it always is here; -1 or 2 would ask for an install). */
    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent(activity, PayActivity.class).putExtra("tn", tn).putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }

    /** The stand-in plugin is always present, so there is nothing to install. */
    public static void installUPPayPlugin(Activity activity) {
    }
}
