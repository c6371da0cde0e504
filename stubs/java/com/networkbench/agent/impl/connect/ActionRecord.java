/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part: one measured network request. */
package com.networkbench.agent.impl.connect;

import java.util.Arrays;
import java.util.List;

public class ActionRecord {
	private final String url;
	private final int statusCode;
	private final int duration;
	private final long bytesSent;
	private final long bytesReceived;

	public ActionRecord(String url, int statusCode, int duration, long bytesSent, long bytesReceived) {
		this.url = url;
		this.statusCode = statusCode;
		this.duration = duration;
		this.bytesSent = bytesSent;
		this.bytesReceived = bytesReceived;
	}

	public int getDuration() {
		return duration;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public List<Object> toList() {
		return Arrays.<Object>asList(url, statusCode, duration, bytesSent, bytesReceived);
	}
}
