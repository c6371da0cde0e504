/*
 * Holds the app key, client id and a payload string for one callback request, and turns them into
 * a map whose entries become the form fields of the POST body sent by HttpHelper.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class CallbackRequest {
	private String call;
	private String appKey;
	private String clientId;
	public String getCall() {
		return call;
	}
	public void setCall(String call) {
		this.call = call;
	}
	public String getAppKey() {
		return appKey;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	public String getClientId() {
		return clientId;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	/**
	 * Every key is always present. A null field is still put into the map, and HttpHelper appends
	 * it as the text null.
	 */
	public Map toMap(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appKey", getAppKey());
		params.put("clientId", getClientId());
		params.put("call", getCall());
		return params;
	}
	
}
