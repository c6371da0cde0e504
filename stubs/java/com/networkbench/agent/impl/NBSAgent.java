/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part: the agent's entry points. */
package com.networkbench.agent.impl;

import com.networkbench.agent.impl.connect.ActionRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NBSAgent {
	private static final String VERSION = "1.0-standin";
	private static final String DEVICE_ID = UUID.randomUUID().toString();
	private static final List<ActionRecord> pendingActions = new ArrayList<ActionRecord>();

	public static String getVersion() {
		return VERSION;
	}

	public static String getDeviceIdentifier() {
		return DEVICE_ID;
	}

	/** keeps an action that didn't fit in an upload for the next one */
	public static synchronized void addAction(ActionRecord action) {
		pendingActions.add(action);
	}

	public static synchronized void stopAgent() {
		pendingActions.clear();
		AgentManager.getInstance().setAppToken(null);
		AgentManager.getInstance().setEnabled(0);
	}
}
