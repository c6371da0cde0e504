/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part: how much data a connection carries. */
package com.networkbench.agent.impl.connect;

public enum ConnectionSize {
	SMALL, NORMAL, LARGE
}
