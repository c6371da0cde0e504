/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part: the HTTP client of the collector. Request type 1 is a GET of the address given in
 * place of the token; the others POST the body to collectorHost/<type name>?token=<token> and
 * answer the response text. Any failure is a ConnectException.
 */
package com.networkbench.agent.impl.util;

import android.content.Context;

import com.networkbench.agent.impl.connect.ConnectException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class CollectorTransport {
	public static class RequestType {
		public static final int redirectHost = 1;
		public static final int initMobileApp = 2;
		public static final int uploadMobileData = 3;
		public static final int mobileDiagnosticsData = 4;
	}

	public static String collectorHost;
	private static boolean secure;
	private static CollectorTransport instance;

	public static synchronized CollectorTransport getInstance(Context context) {
		if (instance == null) {
			instance = new CollectorTransport();
		}
		return instance;
	}

	public static boolean isSecure() {
		return secure;
	}

	public String request(Context context, int type, String token, String body) throws ConnectException {
		try {
			String address;
			if (type == RequestType.redirectHost) {
				address = token;
			} else {
				if (StringUtils2.isEmpty(collectorHost)) {
					throw new ConnectException("no collector host");
				}
				address = collectorHost + "/" + name(type) + (token == null ? "" : "?token=" + URLEncoder.encode(token, "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				conn.disconnect();
				throw new ConnectException("collector answered HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				text.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			return text.toString("UTF-8");
		} catch (ConnectException e) {
			throw e;
		} catch (Exception e) {
			throw new ConnectException(e);
		}
	}

	private static String name(int type) {
		switch (type) {
		case RequestType.initMobileApp:
			return "initMobileApp";
		case RequestType.uploadMobileData:
			return "uploadMobileData";
		default:
			return "mobileDiagnosticsData";
		}
	}
}
