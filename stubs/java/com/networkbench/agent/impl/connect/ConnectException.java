/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part: a connect or upload to the collector failed. It is a transport failure too. */
package com.networkbench.agent.impl.connect;

import com.networkbench.agent.impl.util.TransportException;

public class ConnectException extends TransportException {
	public ConnectException(String message) {
		super(message);
	}

	public ConnectException(Throwable cause) {
		super(cause);
	}
}
