/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part: the collector's answer to a connect, as given. */
package com.networkbench.agent.impl.connect;

import java.util.ArrayList;

/**
 * Holds in final fields the fourteen values given to its constructor, but only the token, interval
 * and action limit can be read back. DISCONNECTED has a null token, an interval of -1 and zero
 * actions.
 */
public class ConnectionState {
	public static final ConnectionState DISCONNECTED = new ConnectionState(null, null, -1L, -1L, 600L, 0L, -1, -1, false, -1, 0, null, null, null);

	public static class UrlRule {
		public int matchMode;
		public String rule;
	}

	public static class ErrorRule {
		public int matchMode;
		public String rule;
		public String errs;
	}

	public static class UrlParam {
		public String url;
		public String get;
		public String post;
		public String headers;
	}

	private final String token;
	private final String did;
	private final long interval;
	private final long intervalOnIdle;
	private final long maxActionAge;
	private final long maxActions;
	private final int stackDepth;
	private final int errRspSize;
	private final boolean enableErrTrace;
	private final int errs;
	private final int urlFilterMode;
	private final ArrayList<UrlRule> urlRules;
	private final ArrayList<ErrorRule> ignoredErrRules;
	private final ArrayList<UrlParam> urlParams;

	public ConnectionState(String token, String did, long interval, long intervalOnIdle, long maxActionAge,
			long maxActions, int stackDepth, int errRspSize, boolean enableErrTrace, int errs, int urlFilterMode,
			ArrayList<UrlRule> urlRules, ArrayList<ErrorRule> ignoredErrRules, ArrayList<UrlParam> urlParams) {
		this.token = token;
		this.did = did;
		this.interval = interval;
		this.intervalOnIdle = intervalOnIdle;
		this.maxActionAge = maxActionAge;
		this.maxActions = maxActions;
		this.stackDepth = stackDepth;
		this.errRspSize = errRspSize;
		this.enableErrTrace = enableErrTrace;
		this.errs = errs;
		this.urlFilterMode = urlFilterMode;
		this.urlRules = urlRules;
		this.ignoredErrRules = ignoredErrRules;
		this.urlParams = urlParams;
	}

	public String getToken() {
		return token;
	}

	public long getMaxActions() {
		return maxActions;
	}

	public long getInterval() {
		return interval;
	}
}
