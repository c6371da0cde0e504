/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part: the collector has disabled the agent for this app. */
package com.networkbench.agent.impl.connect;

public class DisabledException extends Exception {
	public DisabledException() {
		super("agent disabled by the collector");
	}
}
