/*
 * Sends a multipart upload synchronously over HttpURLConnection. The files in RequestParams become
 * binary parts, the built entity is streamed as the request body, and the status decides whether
 * the handler runs. The call blocks its thread for the whole exchange, so on Android it must not
 * run on the main thread.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicHeader;

/**
 * Posts files as multipart/form-data and hands the answer to the handler before returning, so an
 * Operation can read what the handler stored. Only 2xx answers reach onSuccess; an I/O failure
 * (an unreadable file, no answer) is thrown as IllegalStateException.
 */
public class HttpClientHelper {

    /**
     * Used for both the connect and the read timeout, in milliseconds, so 10000 means 10 seconds.
     */
    private int timeout = 10000;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void post(String url, RequestParams params, UploadResponseHandler handler) {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create()
                .setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        // Each file becomes one part, named by its map key.
        for (Map.Entry<String, File> file : params.getFiles().entrySet()) {
            builder.addBinaryBody(file.getKey(), file.getValue());
        }
        HttpEntity entity = builder.build();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // The content type carries the multipart boundary the entity generated, so it must be
            // taken from the entity and not written as a fixed string.
            conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
            OutputStream out = conn.getOutputStream();
            entity.writeTo(out);
            // Closing the stream ends the request body. getResponseCode then waits for the answer.
            out.close();
            int status = conn.getResponseCode();
            // From status 400 up, the body comes from the error stream, which can be null. Below
            // 400 it comes from the normal input stream.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = in == null ? "" : CookieUtil.read(in);
            if (status >= 200 && status < 300) {
                handler.onSuccess(status, headersOf(conn), body);
            } else {
                // Statuses outside 2xx produce neither a callback nor an exception, only this
                // debug line with the status and the body.
                DebugLog.logDebug("HttpClientHelper", "upload failed: " + status + " " + body);
            }
        } catch (IOException e) {
            DebugLog.logDebug("HttpClientHelper", "upload failed: " + e);
            // The original IOException is kept as the cause.
            throw new IllegalStateException(e);
        } finally {
            if (conn != null) {
                // The connection is released on every path, including after the handler has run.
                conn.disconnect();
            }
        }
    }

    private static Header[] headersOf(HttpURLConnection conn) {
        List<Header> headers = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
            // HttpURLConnection stores the status line under a null key, so it is skipped. Each
            // value of a repeated header becomes its own Header.
            if (field.getKey() == null) {
                continue;
            }
            for (String value : field.getValue()) {
                headers.add(new BasicHeader(field.getKey(), value));
            }
        }
        return headers.toArray(new Header[headers.size()]);
    }
}
