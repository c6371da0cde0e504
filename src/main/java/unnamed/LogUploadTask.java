/*
 * Runnable that reads the stored log and, when it is not empty, posts it with the app key and
 * client id to the callback endpoint. It authenticates with HTTP Basic credentials built from the
 * app key and secret. The log file is deleted only after ResponseParser reports success, so a
 * failed upload keeps the log for a later attempt.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

final class LogUploadTask implements Runnable {
    final Context context;
    LogUploadTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Passing null makes handleLog read the file instead of appending to it. The result may be
        // null or empty.
        String logContent = PushUtils.handleLog(context, null);
        if(!TextUtils.isEmpty(logContent)) {
            CallbackRequest cr = new CallbackRequest();
            cr.setAppKey(PushUtils.getAppKey(context));
            cr.setClientId(PushUtils.getClientId(context));
            cr.setCall(logContent);
            String user = PushUtils.getAppKey(context);
            String pwd = PushUtils.getAppSecret(context);
            String sub = user + ":" + pwd;
            // Builds user:secret and encodes it in Base64. NO_WRAP keeps the header value on one
            // line with no trailing newline.
            String base64 = "Basic " + Base64.encodeToString(sub.getBytes(), Base64.NO_WRAP);
            JSONObject callbackResult = HttpHelper.post("/v1/callback", cr.toMap(), base64);
            if(ResponseParser.isSuccess(callbackResult)) {
                Logger.debug("sendLog", "sendLog success");
                Logger.debug(PushUtils.TAG, "upload log success");
                PushUtils.deleteLog(context);
            }
        }
    }
}
