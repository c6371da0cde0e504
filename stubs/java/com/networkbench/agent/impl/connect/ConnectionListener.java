/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part. */
package com.networkbench.agent.impl.connect;

public interface ConnectionListener {
	void onConnected(ConnectionEvent event);

	void onDisconnected(ConnectionEvent event);
}
