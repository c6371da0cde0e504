/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part. */
package com.networkbench.agent.impl.logging;

public class LoggerFactory {
	private static final Logger LOGGER = new Logger();

	public static Logger getLogger() {
		return LOGGER;
	}
}
