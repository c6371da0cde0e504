/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part: the agent and device description sent on connect. */
package com.networkbench.agent.impl.connect;

import android.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public class AgentInfo extends BaseInfo {
	private final String platform;
	private final String osVersion;
	private final String deviceModel;
	private final String manufacturer;
	private final String agentName;
	private final String agentVersion;
	private final String locale;
	private final HashMap<String, String> extras;

	public AgentInfo(String platform, String osVersion, String deviceModel, String manufacturer, String agentName,
			String agentVersion, String locale, HashMap extras) {
		this.platform = platform;
		this.osVersion = osVersion;
		this.deviceModel = deviceModel;
		this.manufacturer = manufacturer;
		this.agentName = agentName;
		this.agentVersion = agentVersion;
		this.locale = locale;
		this.extras = extras == null ? new HashMap<String, String>() : extras;
	}

	/** this device, described by another agent */
	public static AgentInfo create(String agentName, String agentVersion) {
		return new AgentInfo("Android", Build.VERSION.RELEASE, Build.MODEL, Build.MANUFACTURER, agentName, agentVersion,
				Locale.getDefault().toString(), null);
	}

	@Override
	public JSONArray toJson() {
		JSONArray array = new JSONArray(Arrays.asList(new String[] { platform, osVersion, deviceModel, manufacturer,
				agentName, agentVersion, locale }));
		array.put(new JSONObject(extras));
		return array;
	}
}
