/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part. */
package com.networkbench.agent.impl.instrumentation.counting;

public interface StreamEventSource {
	void addListener(StreamListener listener);

	void removeListener(StreamListener listener);
}
