/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part: one failed network request. */
package com.networkbench.agent.impl.connect;

import java.util.Arrays;
import java.util.List;

public class ErrorRecord {
	private final String url;
	private final int statusCode;
	private final String message;
	private final long timestamp;

	public ErrorRecord(String url, int statusCode, String message, long timestamp) {
		this.url = url;
		this.statusCode = statusCode;
		this.message = message;
		this.timestamp = timestamp;
	}

	public List<Object> toList() {
		return Arrays.<Object>asList(url, statusCode, message, timestamp);
	}
}
