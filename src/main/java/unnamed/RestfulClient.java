/*
 * Sends form-encoded or multipart POST requests over Apache HttpClient and turns the response text
 * into an object through a ResponseParser2. Each post first asks getHttpClient for a client. One
 * kind trusts only two CA certificates bundled as app assets and only whitelisted hosts. The other
 * trusts the platform's default CAs and is used in debug mode, below API 14, or when building the
 * first kind fails. Both clients are built once, cached in fields and reused. Relative URLs get a
 * prefix from ApiEnvironment; IO failures become ApiException, while most other failures are
 * logged and yield null.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;

public class RestfulClient {

    private static final String TAG = "RestfulUtils";

    private static RestfulClient instance = null;
    /**
     * Source of the asset files holding the two CA certificates read by getCerHttpClient.
     */
    private Context context;
    /**
     * Returned in place of a built client when construction throws before the cached field is set.
     */
    private DefaultHttpClient defaultClient;
    /**
     * Client that trusts only the bundled CA certificates; null until getCerHttpClient first
     * succeeds.
     */
    private DefaultHttpClient cerClient;
    /**
     * Client that validates servers against the platform CA store; null until
     * getAllowAllHttpClient first succeeds.
     */
    private DefaultHttpClient allowAllClient;

    public static RestfulClient getInstance() {
        return instance;
    }

    /**
     * Builds and caches a client once. Its HTTPS sockets come from ValidatingSocketFactory, so
     * server chains are checked against the platform's default trust store and host names by the
     * browser-compatible rule. If building throws, allowAllClient stays null, defaultClient is
     * returned, and the next call tries again.
     */
    public DefaultHttpClient getAllowAllHttpClient() {
        DefaultHttpClient httpClient = defaultClient;
        Logger2.log(TAG, "ignore cer");
        try {
            if (allowAllClient == null) {
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // A KeyStore must be loaded before use; loading from null gives an empty store,
                // which ValidatingSocketFactory passes to its superclass but does not trust from.
                keyStore.load(null, null);
                ValidatingSocketFactory sf = new ValidatingSocketFactory(keyStore);
                sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

                HttpParams params = new BasicHttpParams();
                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

                SchemeRegistry registry = new SchemeRegistry();
                registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                registry.register(new Scheme("https", sf, 443));

                // A thread-safe connection manager lets the one cached client serve concurrent
                // posts.
                ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

                allowAllClient = new DefaultHttpClient(ccm, params);
            }
            httpClient = allowAllClient;

        } catch (RuntimeException e) {
            Logger2.log(TAG, "getAllowAllHttpClient RuntimeException", e);
        } catch (Exception e) {
            Logger2.log(TAG, "getAllowAllHttpClient Exception", e);
        }
        return httpClient;
    }

    private HttpClient getHttpClient(ResponseParser2 parser) {
        HttpClient client;
        // Debug mode or an Android release below API 14 skips the bundled-CA client.
        if (AppConfig.debugMode || Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            client = getAllowAllHttpClient();
        } else {
            client = getCerHttpClient();
        }
        // 设置超时
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
        // Both the connect timeout and the socket read timeout are 30000 ms, that is 30 seconds;
        // they are written into the cached client's shared params on every call.
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
        // When the JVM property http.proxyHost is set, requests go through that host on
        // http.proxyPort, or on port 80 if that property is absent. The proxy setting stays on the
        // cached client even after the property is cleared.
        if (System.getProperty("http.proxyHost") != null) { // the JVM's proxy setting (backend stand-in)
            client.getParams().setParameter(org.apache.http.conn.params.ConnRoutePNames.DEFAULT_PROXY, new org.apache.http.HttpHost(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80)));
        }
        return client;
    }

    /**
     * Builds and caches a client once. Its HTTPS trusts only the two CA certificates read from the
     * app assets, and its host check is HostWhitelistVerifier wrapped around the
     * browser-compatible rule. Any failure, including a missing asset, falls back to
     * getAllowAllHttpClient; any asset stream that was opened is closed in the finally block.
     */
    private HttpClient getCerHttpClient() {
        DefaultHttpClient httpClient = defaultClient;

        // 验证证书

        Logger2.log(TAG, "validate cer");
        InputStream ins1 = null;
        InputStream ins2 = null;

        try {
            if (cerClient == null) {
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(null, null);

                // Failures here are rethrown so the outer catch falls back. An OutOfMemoryError is
                // wrapped as IllegalStateException so the RuntimeException branch catches it
                // instead of it escaping as an Error.
                try {
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    // build ca1
                    ins1 = context.getAssets().open("entrust_ca.cer");
                    keyStore.setCertificateEntry("ca1",
                            cf.generateCertificate(ins1));
                    // build ca2
                    ins2 = context.getAssets().open("entrust_2048_ca.cer");
                    keyStore.setCertificateEntry("ca2",
                            cf.generateCertificate(ins2));
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    throw new IllegalStateException(e);
                }

                // socket factory trusting the certificates loaded into the keystore
                SSLSocketFactory sf = new SSLSocketFactory(keyStore);
                // Host names must pass the domain whitelist before the browser-compatible check
                // runs.
                sf.setHostnameVerifier(new HostWhitelistVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER));

                HttpParams params = new BasicHttpParams();
                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

                SchemeRegistry registry = new SchemeRegistry();
                registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                registry.register(new Scheme("https", sf, 443));

                ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

                cerClient = new DefaultHttpClient(ccm, params);
            }
            httpClient = cerClient;

        } catch (RuntimeException e) {
            Logger2.log(TAG, "getCerHttpClient RuntimeException", e);
            httpClient = getAllowAllHttpClient();
        } catch (Exception e) {
            Logger2.log(TAG, "getCerHttpClient Exception", e);
            httpClient = getAllowAllHttpClient();
        } finally {
            // Either stream may still be null if the failure came before it was opened; errors
            // while closing are ignored.
            if (ins1 != null) {
                try {
                    ins1.close();
                } catch (IOException e) {
                }
            }
            if (ins2 != null) {
                try {
                    ins2.close();
                } catch (IOException e) {
                }
            }
        }
        return httpClient;
    }

    /**
     * Posts to a path that doPostForm prefixes with ApiEnvironment's getUserName() value.
     */
    public Object postForm(List<NameValuePair> nvps, String url, ResponseParser2 parser) throws ApiException {
        return doPostForm(nvps, url, parser, false);
    }

    /**
     * Posts to url exactly as given, with no prefix.
     */
    public Object postFormAbsolute(List<NameValuePair> nvps, String url, ResponseParser2 parser) throws ApiException {
        return doPostForm(nvps, url, parser, true);
    }

    /**
     * 公用的httpPost
     */
    private Object doPostForm(List<NameValuePair> nvps, String url, ResponseParser2 parser, boolean absoluteUrl)
            throws ApiException {
        // A relative url such as "/x" becomes getUserName() + "/x". The body is UTF-8
        // form-encoded, and the response is read to text by CookieUtil.read and handed to
        // parseResponse.
        HttpClient httpClient = getHttpClient(parser);
        if (!absoluteUrl) {
            url = ApiEnvironment.getInstance().getUserName() + url;
        }
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));

            Logger2.log(TAG, url);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            InputStream input = httpResponse.getEntity().getContent();
            String responseStr = CookieUtil.read(input);
            Logger2.log(TAG, responseStr);
            return parseResponse(responseStr, parser);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger2.log(TAG, "UnsupportedEncodingException");
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Logger2.log(TAG, "ClientProtocolException");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger2.log(TAG, "IllegalStateException");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Logger2.log(TAG, "IllegalArgumentException");
        } catch (SecurityException e) {
            e.printStackTrace();
            Logger2.log(TAG, "SecurityException");
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Logger2.log(TAG, "OutOfMemoryError");
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (IOException ex) {
            // UnsupportedEncodingException and ClientProtocolException are IOException subclasses
            // caught earlier. Only the remaining IO failures reach this branch and become an
            // ApiException built from ErrorFactory.create(2, 400031); the earlier branches fall
            // through to return null.
            ex.printStackTrace();
            Logger2.log(TAG, "IOException");
            ErrorInfo errInfo = ErrorFactory.create(2, 400031);
            throw new ApiException("IO Error", errInfo.code, errInfo);
        }
        // Reached only after a caught non-IO failure, so callers must handle a null result.
        Logger2.log(TAG, "return null");
        return null;
    }


    /**
     * Rejects null or empty text, and parser failures signalled as JSONException or
     * IllegalAccessError, with the same ApiException built from ErrorFactory.create(2, 400030).
     * Other exceptions from the parser propagate.
     */
    public static Object parseResponse(String responseStr, ResponseParser2 parser)
            throws ApiException {
        if (TextUtils.isEmpty(responseStr)) {
            ErrorInfo errInfo = ErrorFactory.create(2, 400030);
            throw new ApiException("IO Error", errInfo.code, errInfo);
        }
        try {
            return parser.parse(responseStr);
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorInfo errInfo = ErrorFactory.create(2, 400030);
            throw new ApiException("IO Error", errInfo.code, errInfo);
        } catch (IllegalAccessError e) {
            e.printStackTrace();
            ErrorInfo errInfo = ErrorFactory.create(2, 400030);
            throw new ApiException("IO Error", errInfo.code, errInfo);
        }
    }

    /**
     * Uses a relative url, a URL-encoded body and no progress callback.
     */
    public Object postModel(BaseRequest model,
                                     String url, ResponseParser2 parser) throws ApiException {
        return postModelAdvanced(model, url, parser, false, false, null);
    }

    /**
     * 支持multipart，使用multipart模式时，默认的enctype不起效果
     * @param cb 进度回调，只有multipart才会生效
     */
    public Object postModelAdvanced(BaseRequest model, String url, ResponseParser2 parser, boolean absoluteUrl, boolean multipart,
                                    MultipartBuilder.ProgressCallback cb) throws ApiException {
        HttpClient httpClient = getHttpClient(parser);
        // The prefix depends on the model's access token, which BaseRequest copied from LocalInfo
        // when the model was constructed. A non-null token uses getUserName(); a null token uses
        // getUserId().
        if (!absoluteUrl) {
            if (model.getAccessToken() != null) {
                url = ApiEnvironment.getInstance().getUserName() + url;
            } else {
                url = ApiEnvironment.getInstance().getUserId() + url;
            }
        }
        Logger2.log(TAG, url);
        try {
            HttpPost httpPost = new HttpPost(url);
            // Form names and values come from the model through AnnotationJsonMapper, and the same
            // list feeds both encodings below.
            List<AnnotationJsonMapper.FormField> fields = AnnotationJsonMapper.toFormFields(model);
            HttpEntity entity;
            // File values become file parts, byte arrays become a part with the file name
            // "upload", and anything else becomes its String.valueOf text in the platform default
            // charset. The builder itself is the entity, and only this path reports progress to
            // cb.
            if (multipart) {
                MultipartBuilder builder = new MultipartBuilder(cb);
                for (AnnotationJsonMapper.FormField field : fields) {
                    if (field.value instanceof File) {
                        builder.addPart(field.name, new FileBody((File) field.value));
                    } else if (field.value instanceof byte[]) {
                        builder.addPart(field.name, new ByteArrayBody((byte[]) field.value, "upload"));
                    } else {
                        builder.addPart(field.name, new StringBody(String.valueOf(field.value), Charset.defaultCharset()));
                    }
                }
                entity = builder;
            } else {
                // Every value is sent as its String.valueOf text in UTF-8, so a File appears as
                // its path and a null value as "null".
                List<NameValuePair> nvps = new ArrayList<>();
                for (AnnotationJsonMapper.FormField field : fields) {
                    nvps.add(new BasicNameValuePair(field.name, String.valueOf(field.value)));
                }
                entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
            }
            httpPost.setEntity(entity);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            InputStream input = httpResponse.getEntity().getContent();
            String responseStr = CookieUtil.read(input);
            Logger2.log(TAG, responseStr);
            return parseResponse(responseStr, parser);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger2.log(TAG, "UnsupportedEncodingException");
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Logger2.log(TAG, "ClientProtocolException");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger2.log(TAG, "IllegalStateException");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Logger2.log(TAG, "IllegalArgumentException");
        } catch (SecurityException e) {
            e.printStackTrace();
            Logger2.log(TAG, "SecurityException");
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Logger2.log(TAG, "OutOfMemoryError");
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (IOException ex) {
            // Same error mapping as doPostForm: remaining IO failures throw ApiException with code
            // 400031, and the other caught failures fall through to return null.
            ex.printStackTrace();
            Logger2.log(TAG, "IOException");
            ErrorInfo errInfo = ErrorFactory.create(2, 400031);
            throw new ApiException("IO Error", errInfo.code, errInfo);
        }
        Logger2.log(TAG, "return null");
        return null;
    }

    /**
     * SSL socket factory that does not use the keystore given to its superclass for trust. Both of
     * its socket-creating overrides draw from its own TLS context, which uses the platform's
     * default trust managers and no client key.
     */
    static class ValidatingSocketFactory extends SSLSocketFactory {
        private final SSLContext sslContext = SSLContext.getInstance("TLS");

        public ValidatingSocketFactory(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null keystore selects the platform's default CA store.
            tmf.init((KeyStore) null);
            // No key managers means no client certificate is offered; a null SecureRandom lets the
            // provider choose one.
            sslContext.init(null, tmf.getTrustManagers(), null);
        }

        /**
         * Layered sockets over an existing connection also come from this TLS context, not from
         * the superclass's.
         */
        @Override
        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose) throws IOException {
            return sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }

    /**
     * Wraps another verifier and first requires the host name to contain ".camcloud.example" or
     * ".videohub.example". So "api.camcloud.example" passes on to the delegate, while
     * "camcloud.example" is rejected. In debug mode every host passes this check, and the delegate
     * still performs its own.
     */
    public static class HostWhitelistVerifier implements X509HostnameVerifier {
        private X509HostnameVerifier delegate;

        public HostWhitelistVerifier(X509HostnameVerifier hostnameVerifier) {
            // A null delegate is refused at construction, so the verify methods never dereference
            // null.
            if (hostnameVerifier == null) {
                throw new RuntimeException("hostnameVerifier is null.");
            }
            delegate = hostnameVerifier;
        }

        private boolean isHostAllowed(String host) {
            if (AppConfig.debugMode || host != null &&
                    (host.contains(".camcloud.example") || host.contains(".videohub.example"))) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void verify(String host, SSLSocket ssl) throws IOException {
            // The three throwing variants raise SSLException for a host outside the whitelist; the
            // boolean variant below returns false instead.
            if (!isHostAllowed(host)) {

                throw new SSLException("host name is not match: " + host);
            }

            delegate.verify(host, ssl);
        }

        @Override
        public void verify(String host, X509Certificate cert) throws SSLException {
            if (!isHostAllowed(host)) {

                throw new SSLException("host name is not match: " + host);
            }

            delegate.verify(host, cert);
        }

        @Override
        public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
            if (!isHostAllowed(host)) {

                throw new SSLException("host name is not match: " + host);
            }

            delegate.verify(host, cns, subjectAlts);
        }

        @Override
        public boolean verify(String host, SSLSession session) {
            if (!isHostAllowed(host)) {
                return false;
            }

            return delegate.verify(host, session);
        }

    }
}
