/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part. */
package com.networkbench.agent.impl.connect;

import java.util.EventObject;

public class ConnectionEvent extends EventObject {
	private final ConnectionState state;

	public ConnectionEvent(CollectorConnection connection) {
		this(connection, null);
	}

	public ConnectionEvent(CollectorConnection connection, ConnectionState state) {
		super(connection);
		this.state = state;
	}

	public ConnectionState getState() {
		return state;
	}
}
