/*
 * Interprets JSON replies from HttpHelper. A reply counts as successful when its status field is
 * 200, and client info is taken from its nested data object.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

public class ResponseParser {
	
	public static boolean isSuccess(JSONObject json) {
		// optInt gives 0 for a missing or non-numeric status, so such replies count as failures,
		// and a null reply fails too.
		if(json != null && json.optInt("status") == 200)
			return true;
		return false;
	}
	
	public static MqttInfo parseClientInfo(JSONObject json) {
		// A null json or a missing data object leaves both values null. optString gives an empty
		// string for missing keys, and in every such case the method returns null.
		JSONObject data = json != null ? json.optJSONObject("data") : null;
		String clientId = null;
		String mqtts = null;
		if(data != null) {
			clientId = data.optString("clientId");
			mqtts = data.optString("mqtts");
		}
		if(!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(mqtts)) {
			MqttInfo info = new MqttInfo();
			info.setClientId(clientId);
			info.setMqtts(mqtts);
			return info;
		}
		return null;
	}

}
