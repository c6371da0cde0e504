/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part: base of the descriptions sent to the collector. */
package com.networkbench.agent.impl.connect;

import org.json.JSONArray;

public abstract class BaseInfo {
	public abstract JSONArray toJson();
}
