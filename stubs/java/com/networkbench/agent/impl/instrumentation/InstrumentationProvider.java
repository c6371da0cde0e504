/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part: names the agent that instruments the app. */
package com.networkbench.agent.impl.instrumentation;

public interface InstrumentationProvider {
	String getAgentName();

	String getAgentVersion();
}
