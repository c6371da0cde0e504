/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part: the agent's stored state is not usable. */
package com.networkbench.agent.impl.connect;

public class StateException extends RuntimeException {
	public StateException(String message) {
		super(message);
	}
}
