package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;

/**
 * Sends POST requests to a URL without writing a request body, and builds UTF-8 form-encoded
 * bodies. post opens the connection with 20-second timeouts and reads the whole response through
 * CookieUtil.readStream. On any exception it prints the stack trace and returns null, and the
 * finally block disconnects in every path. encodeFormParams url-encodes name/value pairs with
 * Apache's UrlEncodedFormEntity and returns the UTF-8 bytes, or null if building or reading the
 * entity fails. HOSTNAME_VERIFIER passes every check to the platform default verifier.
 */
public class HttpUtils {
	/**
	 * In milliseconds; used for both the connect and the read timeout in post.
	 */
	private static int timeoutMillis = 20 * 1000;
	private static HttpUtils instance = null;
	public static final HostnameVerifier HOSTNAME_VERIFIER = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			// The default verifier is fetched on each call, so a later change to the default takes
			// effect here.
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};


	/**
	 * http post方式数据发送接收
	 */
	public static String post(String urlStr) {
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(urlStr);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(timeoutMillis);   //连接超时间
			urlConnection.setReadTimeout(timeoutMillis);      //数据读取超时间
			urlConnection.setDoInput(true);         // Allow Input
			urlConnection.setDoOutput(true);        // Allow Output
			urlConnection.setRequestMethod("POST");  // Method POST
			urlConnection.setRequestProperty("Content-type", "text/xml; charset=utf-8");
			// getInputStream sends the request and throws IOException for 4xx and 5xx statuses, so
			// error responses end in the null return below.
			String res = CookieUtil.readStream(new BufferedInputStream((urlConnection.getInputStream())));

			return res;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This also runs after the successful return value is computed, so the response is
			// fully read before the connection is dropped.
			if (urlConnection != null) urlConnection.disconnect();
		}
		return null;
	}


	public static byte[] encodeFormParams(List<NameValuePair> params) {
		byte[] buf = null;
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return buf;
		}
		String paramsString = null;
		try {
			paramsString = EntityUtils.toString(entity);
		} catch (ParseException e) {
			e.printStackTrace();
			return buf;
		} catch (IOException e) {
			e.printStackTrace();
			return buf;
		}
		buf = EncodingUtils.getBytes(paramsString, "UTF-8");
		return buf;
	}


}
