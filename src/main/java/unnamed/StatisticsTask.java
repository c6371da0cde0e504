/*
 * Splits each upload into a quick check on the caller's thread and blocking network work on a new
 * thread named after the subclass, so the caller never waits for the server. onSent therefore runs
 * on that worker thread. Each execute call starts its own thread, so calling it twice posts the
 * fields twice.
 */
package unnamed;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.jalnovia.statisticsservice.console.DataConsole;
import com.jalnovia.statisticsservice.http.RequestParam;
import com.jalnovia.statisticsservice.util.LogUtil;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * One upload of the statistics service: posts its form fields (RequestParam) to
 * AIClickAgent's request URL on a background thread; onSent gets the answer when the server
 * accepted it (HTTP 2xx and head resultCode "0").
 */
abstract class StatisticsTask {

    protected final DataConsole console;

    StatisticsTask(DataConsole console) {
        this.console = console;
    }

    /** The form fields to post, built on the calling thread. */
    protected abstract List params();

    protected abstract void onSent(JSONObject response);

    public void execute() {
        final List params = params();
        final String url = AIClickAgent.getRequestURL();
        // A missing URL or an empty field list ends the call before any thread starts, so onSent
        // never runs for it.
        if (url == null || params == null || params.isEmpty()) {
            return;
        }
        new Thread(getClass().getSimpleName()) {
            @Override
            public void run() {
                JSONObject response = post(url, params);
                // post returns null for every failure (bad status, unparsable body, result code
                // other than "0", any exception), so onSent only sees accepted answers.
                if (response != null) {
                    onSent(response);
                }
            }
        }.start();
    }

    private static JSONObject post(String url, List params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            // Each element must be a RequestParam, or the cast throws and the catch turns it into
            // a logged failure. Pairs are joined with '&'; for example a=1 and b="x y" give
            // a=1&b=x+y.
            for (Object each : params) {
                RequestParam param = (RequestParam) each;
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.name, "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.value, "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 15 seconds, so a stalled server ends the thread with a logged
            // failure instead of blocking it indefinitely.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int status = conn.getResponseCode();
            // Any status outside 200 to 299, for example 302 or 500, is a failure, and the body is
            // then not read.
            if (status < 200 || status >= 300) {
                LogUtil.debug("StatisticsTask", "HTTP " + status);
                return null;
            }
            JSONObject response = new JSONObject(CookieUtil.read(conn.getInputStream()));
            JSONObject head = response.optJSONObject("head");
            // Accepts both key spellings, resultCode first. A missing head or code gives null,
            // which is not "0", so the answer is rejected.
            String code = head == null ? null : head.optString("resultCode", head.optString("resultcode", null));
            return "0".equals(code) ? response : null;
        } catch (Exception e) {
            LogUtil.debug("StatisticsTask", "upload failed: " + e);
            return null;
        } finally {
            // Runs on every path, success or failure, so the connection is always released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
