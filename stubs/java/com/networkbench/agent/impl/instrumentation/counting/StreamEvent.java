/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part: the end of a counted stream, with its byte count and the error if it failed. */
package com.networkbench.agent.impl.instrumentation.counting;

import java.util.EventObject;

public class StreamEvent extends EventObject {
	private final long bytes;
	private final Exception exception;

	public StreamEvent(Object source, long bytes) {
		this(source, bytes, null);
	}

	public StreamEvent(Object source, long bytes, Exception exception) {
		super(source);
		this.bytes = bytes;
		this.exception = exception;
	}

	public long getBytes() {
		return bytes;
	}

	public Exception getException() {
		return exception;
	}
}
