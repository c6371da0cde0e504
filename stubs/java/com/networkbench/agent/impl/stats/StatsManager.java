/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part: the agent's own metrics, last value by name. */
package com.networkbench.agent.impl.stats;

import java.util.HashMap;
import java.util.Map;

public class StatsManager {
	private static final StatsManager INSTANCE = new StatsManager();
	private final Map<String, Long> metrics = new HashMap<String, Long>();

	public static StatsManager getInstance() {
		return INSTANCE;
	}

	public synchronized void recordMetric(String name, long value) {
		metrics.put(name, value);
	}
}
