/* Stand-in for DataDroid's NetworkConnection (DataDroid is not served by any registry): one HTTP call
 * with HttpURLConnection, so the JVM proxy settings (http.proxyHost/http.proxyPort) apply. */
package com.foxykeep.datadroid.network;

import android.content.Context;

import com.foxykeep.datadroid.exception.ConnectionException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public final class NetworkConnection {

    public enum Method {
        GET, POST
    }

    /** An answer's body. */
    public static class Response {
        public final String body;

        Response(String body) {
            this.body = body;
        }
    }

    public static final class ConnectionResult extends Response {
        ConnectionResult(String body) {
            super(body);
        }
    }

    private static final int TIMEOUT_MILLIS = 30000;

    private final String mUrl;
    private Method mMethod;
    private HashMap<String, String> mParameters;
    private HashMap<String, String> mHeaders;
    private String mPostText;
    private boolean mSslValidation = true;

    public NetworkConnection(Context context, String url) {
        if (url == null) {
            throw new IllegalArgumentException("url is null");
        }
        mUrl = url;
    }

    /** Without a call, the method is POST when a post text is set, else GET. */
    public void setMethod(Method method) {
        mMethod = method;
    }

    public void setParameters(HashMap<String, String> parameters) {
        mParameters = parameters;
    }

    public void setHeaderList(HashMap<String, String> headers) {
        mHeaders = headers;
    }

    public void setPostText(String postText) {
        mPostText = postText;
    }

    public void setSslValidationEnabled(boolean enabled) {
        mSslValidation = enabled;
    }

    /** Throws ConnectionException with the status when it is not 2xx, with -1 when no answer came. */
    public ConnectionResult execute() {
        Method method = mMethod != null ? mMethod : (mPostText != null ? Method.POST : Method.GET);
        String query = encodeParameters();
        String url = mUrl;
        // Where the http proxy is set (the backend stand-in, which takes no TLS), https calls go to it as plain http.
        if (url.startsWith("https:") && System.getProperty("http.proxyHost") != null) {
            // This https-to-http rewrite happens only in this stub: DataDroid's NetworkConnection
            // sends an https URL as given, over TLS, whatever proxy is set.
            url = "http:" + url.substring(6);
        }
        byte[] output = null;
        if (method == Method.GET || mPostText != null) {
            if (query.length() > 0) {
                url += (url.indexOf('?') < 0 ? "?" : "&") + query;
            }
            if (method == Method.POST && mPostText != null) {
                output = utf8(mPostText);
            }
        } else {
            output = utf8(query);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (!mSslValidation && conn instanceof HttpsURLConnection) {
                trustAll((HttpsURLConnection) conn);
            }
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setRequestMethod(method.name());
            if (mHeaders != null) {
                for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (output != null) {
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                os.write(output);
                os.close();
            }
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new ConnectionException("HTTP status " + status + " from " + url, status);
            }
            return new ConnectionResult(read(conn.getInputStream()));
        } catch (IOException e) {
            throw new ConnectionException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private String encodeParameters() {
        StringBuilder sb = new StringBuilder();
        if (mParameters != null) {
            try {
                for (Map.Entry<String, String> p : mParameters.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                            .append(p.getValue() == null ? "" : URLEncoder.encode(p.getValue(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    private static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    private static void trustAll(HttpsURLConnection conn) throws IOException {
        try {
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[] {new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, null);
            conn.setSSLSocketFactory(ssl.getSocketFactory());
            conn.setHostnameVerifier(new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
