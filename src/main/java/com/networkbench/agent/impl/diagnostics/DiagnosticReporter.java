/*
 * Turns an uncaught error into a diagnostics upload. sendDiagnostics packs the timestamp, message,
 * log, fixed level 3 and app start time into a one-element JSON array. It then posts the array on
 * a new background thread, but only when AgentManager currently holds a non-empty token. A
 * JSONException while packing is printed and the report is dropped.
 */
package com.networkbench.agent.impl.diagnostics;

import android.content.Context;

import com.networkbench.agent.impl.AgentManager;
import com.networkbench.agent.impl.connect.DeviceIdException;
import com.networkbench.agent.impl.connect.ConnectException;
import com.networkbench.agent.impl.connect.StateException;
import com.networkbench.agent.impl.connect.UploadException;
import com.networkbench.agent.impl.logging.Logger;
import com.networkbench.agent.impl.logging.LoggerFactory;
import com.networkbench.agent.impl.util.CollectorTransport;
import com.networkbench.agent.impl.util.StringUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosticReporter implements ErrorReporter {
	private static final String TAG = "Gm" + DiagnosticReporter.class.getSimpleName();
	private static final Logger LOG = LoggerFactory.getLogger();

	private String reportToken;

	public void setReportToken(final String reportToken) {
		this.reportToken = reportToken;
	}

	@Override
	public void reportError(final Thread thread, final Throwable throwable,
			final long timeMsec) {
		try {
		    sendDiagnostics(thread, throwable, timeMsec);
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

	/**
	 * Synchronized so concurrent errors build their payloads one at a time; the network request
	 * runs on its own thread outside this lock.
	 */
	private synchronized void sendDiagnostics(final Thread thread,
			final Throwable throwable, final long timeMsec) throws JSONException {
		ThrowableInfo info = new ThrowableInfo(thread, throwable);
		final Context context = AgentManager.getInstance().getContext();
		final JSONArray array = new JSONArray();
		JSONObject object = new JSONObject();
		object.put("timestamp", timeMsec);
		object.put("message", info.getMessage());
		JSONArray ar = info.getLog(0);
		object.put("log", ar.toString());
		object.put("level", 3);
		object.put("appstart", AgentManager.getInstance().getAppStartTime());
		array.put(object);
		// With no token, the error is silently not sent.
		final String token = AgentManager.getInstance().getToken();
		if (!StringUtils2.isEmpty(token)) {
			// The transport call runs off the reporting thread; any failure is printed and the
			// report is not retried.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						CollectorTransport.getInstance(context).request(context,
								CollectorTransport.RequestType.mobileDiagnosticsData,
								token, array.toString());
					} catch (ConnectException e) {
						e.printStackTrace();
					} catch (UploadException e) {
						e.printStackTrace();
					} catch (StateException e) {
						e.printStackTrace();
					} catch (DeviceIdException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
}
