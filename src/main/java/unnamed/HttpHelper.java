/*
 * Sends a form-encoded POST to a path under a fixed base URL and parses the reply as a JSON
 * object. The path is appended to baseUrl and the params map is joined into key=value pairs. An
 * optional token goes into the Authorization header, and the whole response body is read before
 * parsing. An empty path, a bad URL, an I/O error or a reply that is not a JSON object each ends
 * with the error printed and a null result, so callers must check for null.
 */
package unnamed;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {
    /**
     * Public, static and not final, so an assignment here changes the host for every later
     * request.
     */
    public static String baseUrl = "https://bpush.ys7.com";
    /**
     * The api string is concatenated directly after baseUrl, so it must carry its own leading
     * slash, as in /v1/callback.
     */
    public static JSONObject post(String api, Map params, String token) {
        Logger.debug("httpconnection", "url  = " + api);
        JSONObject result = null;
        if (TextUtils.isEmpty(api))
            return result;
        URL url = null;
        try {
            url = new URL(baseUrl + api);
            // When a JVM-wide proxy host is set, the URL is rebuilt with the http scheme. The host
            // and the path with its query are kept, but the port is dropped, so the default http
            // port applies.
            if (System.getProperty("http.proxyHost") != null) {
                url = new URL("http", url.getHost(), url.getFile()); // reaches the backend stand-in through the http proxy
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return result;
        }
        // Form-encoded body: key=value pairs joined by '&'
        StringBuffer bufferParams = new StringBuffer();
        // A null or empty map leaves the body empty and Content-Length at 0. Pair order follows
        // the map's iteration order, and each value is appended as its toString text.
        if (params != null && params.size() > 0) {
            bufferParams = new StringBuffer();
            Iterator it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry element = (Map.Entry) it.next();
                bufferParams.append(element.getKey())
                        .append("=")
                        .append(element.getValue())
                        .append("&");
            }
            // Example: {a=1, b=2} first builds a=1&b=2& and ends as a=1&b=2 once the last
            // ampersand is removed.
            if (bufferParams.length() > 0) {
                bufferParams.deleteCharAt(bufferParams.length() - 1);
            }
        }
        StringBuffer responseResult = new StringBuffer();
        HttpURLConnection httpURLConnection = null;
        PrintWriter out = null;
        BufferedReader bufferedReader = null;
        try {
            httpURLConnection = (HttpURLConnection)url.openConnection();
            if(!TextUtils.isEmpty(token))
                httpURLConnection.setRequestProperty("Authorization", token);
            // Headers must be set before getOutputStream connects. The length is the character
            // count of the body.
            httpURLConnection.setRequestProperty("Content-Length", String.valueOf(bufferParams.length()));
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(30 * 1000);
            // getOutputStream throws unless output has been enabled first.
            httpURLConnection.setDoOutput(true);
            out = new PrintWriter(httpURLConnection.getOutputStream());
            out.write(bufferParams.toString());
            out.flush();
            // getInputStream completes the request and throws an IOException for error statuses
            // such as 404. That lands in the outer catch, so result stays null.
            bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined without separators, which is harmless for JSON.
                responseResult.append(line);
            }
            Logger.debug("httpconnection", "responseResult  = " + responseResult.toString());
            try {
                // A body that is not a JSON object leaves result null.
                result = new JSONObject(responseResult.toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each resource is closed only if it was opened, because failures earlier in the try
            // can leave any of them null.
            if (out != null)
                out.close();
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpURLConnection != null)
                httpURLConnection.disconnect();
        }
        return result;
    }
}
