/*
 * Turns the camera platform's JSON answers into VideoInfo rows, alarm settings and alarm records.
 * Each public method passes name/value pairs to call, which answers the parsed object only when
 * the HTTP status is 200 and "result" is 0; each caller maps a null answer to its own failure
 * value.
 */
package com.selvenex.ipcam;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls to the camera platform server at http://ip_port (host:port/app). Each call is a GET of
 * <action>.json with form-encoded parameters, answered by a JSON object whose "result" is 0 on
 * success. A failed call answers null, false or 0.
 */
public class Util {

	private static JSONObject call(String ipPort, String action, String... params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder url = new StringBuilder("http://").append(ipPort).append("/").append(action).append(".json");
			for (int i = 0; i + 1 < params.length; i += 2) {
				url.append(i == 0 ? "?" : "&").append(params[i]).append("=")
						.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			// Connect and read each time out after 10 s; any exception, a JSON parse error
			// included, is printed and answers null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			// A missing "result" counts as -1 and so as failure.
			return json.optInt("result", -1) == 0 ? json : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// The finally block disconnects on every return path, the early null returns
				// included.
				conn.disconnect();
			}
		}
	}

	/**
	 * The cameras of this phone: rows with "title" and the camera's VideoInfo under "vi".
	 */
	public static List<Map<String, Object>> getVideoList(String ipPort, String serial, String domain) {
		JSONObject json = call(ipPort, "getVideoList", "serial", serial, "domain", domain);
		if (json == null) {
			return null;
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		JSONArray array = json.optJSONArray("list");
		// A missing "list" gives an empty list; null comes only from a failed call.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			VideoInfo vi = new VideoInfo(o.optString("id"), o.optString("title"));
			// Absent fields keep VideoInfo's defaults: ddns falls back to the id, port 80, user
			// admin and an empty password; a missing type stays null.
			vi.ddnsname = o.optString("ddns", vi.id);
			vi.ip = o.optString("ip");
			vi.port = o.optInt("port", 80);
			vi.username = o.optString("username", "admin");
			vi.password = o.optString("password", "");
			vi.type = o.optString("type", null);
			vi.homeinfo = o.optString("homeinfo");
			vi.factoryTypeId = o.optInt("factoryTypeId");
			vi.linkTypeId = o.optInt("linkTypeId");
			vi.status = o.optInt("status");
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("title", vi.title);
			row.put("vi", vi);
			list.add(row);
		}
		return list;
	}

	public static AlarmConfig getAlarmConfig(String ipPort, String serial, String domain) {
		JSONObject json = call(ipPort, "getAlarmConfig", "serial", serial, "domain", domain);
		if (json == null) {
			return null;
		}
		// An absent status gives 0 and an absent schedule an empty string.
		return new AlarmConfig(json.optInt("status"), json.optString("schedule"));
	}

	public static boolean setAlarmConfig(String ipPort, String serial, String domain, AlarmConfig config) {
		// True only when the server answered with result 0.
		return call(ipPort, "setAlarmConfig", "serial", serial, "domain", domain, "status",
				String.valueOf(config.getStatus()), "schedule", config.getScheduleStr()) != null;
	}

	/**
	 * Adds one page of the camera's alarm records to list (rows with "show") and answers the
	 * number of all its records.
	 */
	public static int getAlarmList(String ipPort, String domain, List<Map<String, Object>> list, int page, int pageSize) {
		JSONObject json = call(ipPort, "getAlarmList", "domain", domain, "page", String.valueOf(page), "pageSize",
				String.valueOf(pageSize));
		if (json == null) {
			return 0;
		}
		JSONArray array = json.optJSONArray("list");
		// Rows are appended to the caller's list, so successive pages build up in it; each "show"
		// is the time, two spaces, then the content.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("show", o.optString("time") + "  " + o.optString("content"));
			list.add(row);
		}
		// The answer is the count of all records, not of this page; it is 0 both on a failed call
		// and when "total" is absent.
		return json.optInt("total");
	}

	public static boolean clearAlarmList(String ipPort, String domain) {
		return call(ipPort, "clearAlarmList", "domain", domain) != null;
	}
}
