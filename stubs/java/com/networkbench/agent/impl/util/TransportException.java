/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part: a request to the collector could not be made. */
package com.networkbench.agent.impl.util;

public class TransportException extends Exception {
	public TransportException(String message) {
		super(message);
	}

	public TransportException(Throwable cause) {
		super(cause);
	}
}
