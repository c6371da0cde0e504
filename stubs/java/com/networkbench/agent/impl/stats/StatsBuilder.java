/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part: times one operation. */
package com.networkbench.agent.impl.stats;

public class StatsBuilder {
	private long startNanos;

	public void start() {
		startNanos = System.nanoTime();
	}

	/** milliseconds since start() */
	public long build() {
		return (System.nanoTime() - startNanos) / 1000000L;
	}
}
