/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part: the agent's state in this process. */
package com.networkbench.agent.impl;

import android.content.Context;
import android.location.Location;

public class AgentManager {
	public static int requestCount;
	private static final AgentManager INSTANCE = new AgentManager();

	private final long appStartTime = System.currentTimeMillis();
	private Context context;
	private volatile boolean enabled = true;
	private volatile String token;
	private volatile long lastConnectTime;
	private volatile Location location;

	public static AgentManager getInstance() {
		return INSTANCE;
	}

	public static String getPrefsName(String packageName) {
		return "nbs_agent_" + packageName;
	}

	public Context getContext() {
		return context;
	}

	public long getAppStartTime() {
		return appStartTime;
	}

	/** the collector's switch: 0 disabled, anything else enabled */
	public void setEnabled(int enabled) {
		this.enabled = enabled != 0;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setAppToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public void setLastConnectTime(long seconds) {
		this.lastConnectTime = seconds;
	}

	public Location getLocation() {
		return location;
	}
}
