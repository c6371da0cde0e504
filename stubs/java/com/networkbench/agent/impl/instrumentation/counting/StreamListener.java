/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part: told when a counted stream ends. */
package com.networkbench.agent.impl.instrumentation.counting;

public interface StreamListener {
	void streamComplete(StreamEvent event);

	void streamError(StreamEvent event);
}
