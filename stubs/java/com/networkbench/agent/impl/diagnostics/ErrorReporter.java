/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part. */
package com.networkbench.agent.impl.diagnostics;

public interface ErrorReporter {
	void reportError(Thread thread, Throwable throwable, long timeMsec);
}
