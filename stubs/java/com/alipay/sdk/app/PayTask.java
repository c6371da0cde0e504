/* Stand-in for the old Alipay SDK's PayTask (the served AAR has no pay(String) and no static a()):
 * a payment stand-in that answers unpaid ("user cancelled", status 6001) in Alipay's
 * resultStatus={..};memo={..};result={..} form; only a test's own setPaidForTests(true) makes it
 * answer paid (9000). */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean sPaidForTests;

    private Object mConfirmAnswer;

    public PayTask(Activity activity) {
    }

    /** For tests only: true makes every later pay() answer paid. */
    public static void setPaidForTests(boolean paid) {
        sPaidForTests = paid;
    }

    /** Blocks like the real call, so callers run it off the main thread. */
    public String pay(String orderInfo) {
        boolean paid = sPaidForTests && !Boolean.FALSE.equals(mConfirmAnswer);
        return paid ? "resultStatus={9000};memo={};result={}"
                : "resultStatus={6001};memo={用户中途取消};result={}";
    }

    /** The old SDK's confirm-dialog hook: records the button's answer on the task. */
    public static void a(PayTask task, Object answer) {
        task.mConfirmAnswer = answer;
    }
}
