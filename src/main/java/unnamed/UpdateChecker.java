/*
 * Checks a server for a newer app version on a background thread and reacts on the main thread.
 * checkForUpdate stores the context, builds a main-looper Handler and starts a thread that POSTs a
 * JSON request, parses the reply and sends a message code. Codes 0 or 3 open the update dialog
 * with the parsed UpdateInfo, and 1 reports a connection error. All state is static and shared
 * between calls. pending counts unfinished checks, so the stored context is cleared only after the
 * last one ends.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.update.UpdateDialogActivity;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class  UpdateChecker {

    private static Context context;
    private static UpdateInfo versionData;
    private static Handler handler;
    // Checks whose thread has not yet finished; the context is dropped when none is left.
    private static int pending;

    public static void checkForUpdate(Context context) {

        UpdateChecker.context = context;
        // Incremented on the caller's thread and decremented on the main looper, so both happen on
        // the main thread when checkForUpdate is called from it.
        pending++;
        // Replacing the static handler means a thread from an earlier, still-running check posts
        // to this newest handler and its context.
        initHandler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    requestUpdate("http://update.example/pmcs/masterController/ctrl.json");
                } catch (IOException e) {
                    e.printStackTrace();
                    // Connection, write or read failures end here and are reported as message 1.
                    handler.sendEmptyMessage(1);
                } finally {
                    // The decrement is posted rather than run here, so it executes after any
                    // message this thread already queued, which still needs the context.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (--pending == 0) {
                                UpdateChecker.context = null;
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private static void requestUpdate(String ip) throws IOException {
        String requestData = buildRequestBody();
        byte[] data = requestData.getBytes();

        URL url = new URL(ip);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setReadTimeout(5 * 1000);
        conn.setUseCaches(false); // 不使用缓存
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
        conn.setRequestProperty("Charset", "UTF-8");

        conn.setRequestProperty("Content-Length", String.valueOf(requestData.length()));
        conn.setRequestProperty("Content-Type", "text/xml; charset=" + "UTF-8");
        conn.setInstanceFollowRedirects(true);
        DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
        outStream.write(data);
        outStream.close();

        // Non-200 replies are read from the error stream and parsed the same way.
        InputStream stream = conn.getResponseCode() == HttpURLConnection.HTTP_OK
                ? new BufferedInputStream(conn.getInputStream())
                : new BufferedInputStream(conn.getErrorStream());

        String responseStr = readStream(stream);
        stream.close();
        conn.disconnect();
        System.out.println("==================");
        System.out.println(responseStr);

        try {

            // Only a reply with a "head" whose result code is 0 is acted on. Anything else, or a
            // JSON error, ends the check silently.
            JSONObject jsonObject = new JSONObject(responseStr);

            if (jsonObject.has("head")) {
                String head = jsonObject.getString("head");
                Gson gson = new Gson();
                ApiResult responseHead2 = gson.fromJson(head,
                        ApiResult.class);
                if (responseHead2.getResultcode() == 0) {
                    // 请求成功

                    String body = jsonObject.getString("body");

                    JSONObject jo = new JSONObject(body);
                    String data1 = jo.getString("data");
                    // versionData is written on this background thread and later read by the
                    // main-thread handler when it builds the dialog intent.
                    versionData = gson.fromJson(data1,
                            UpdateInfo.class);
                    String tag = versionData.tag;
                    // Tag "0" records that no update is pending and shows a toast only when the
                    // check came from the settings screen. Tags other than 0, 1 and 3 do nothing.
                    if ("0".equals(tag)) {
                        // 无需升级

                        AppUtils.saveUpdateFlag(context, false);

                        if (context.getClass().getName().equals("com.belnevio.tatacommunity.activity.SettingActivity")) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "当前已是最新版本无须更新!",
                                            Toast.LENGTH_LONG).show();

                                }
                            });
                        }
                    } else if ("1".equals(tag)) {
                        // 升级

                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);

                    } else if ("3".equals(tag)) {
                        // 强制升级

                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);

                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private static String readStream(InputStream is) {
        // \A matches only at the start of input, so the whole stream is one token, and an empty
        // stream yields an empty string.
        java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    private static String buildRequestBody() {

        // The body carries type 0, the app's version name and the common request header fields
        // from AppUtils.
        return "{\"head\":{\"action\":\"update\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
                "\"body\":{\"data\":{\"type\":\""+0+"\",\"version\":\"" + AppUtils.getAppVersionName(context) + "\"},"
                + AppUtils.buildRequestHeader(context) + "}}";
    }

    private static void initHandler() {
        // Bound to the context's main looper, so toasts and activity starts run on the UI thread.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        Toast.makeText(context, "与服务连接异常，请检查网络状态",
                                Toast.LENGTH_SHORT).show();
                        break;
                    // Case 0 falls through to case 3, so a normal update and a forced update open
                    // the same dialog.
                    case 0:// 升级

                    case 3:// 强制升级


                        Intent intent = new Intent();
                        intent.setClass(context, UpdateDialogActivity.class);
                        intent.putExtra("VersionData", versionData);
                        context.startActivity(intent);
                        break;
                    // Case 2 shows a status toast and then blocks the handling thread for one
                    // second.
                    case 2:
                        Toast.makeText(context, R.string.checkState, Toast.LENGTH_SHORT).show();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }

        };
    }

}
