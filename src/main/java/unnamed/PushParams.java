/*
 * Collects the app key, token, mac, client type and version for a push request. Because there are
 * only setters, toMap is the sole way to read the fields, and it returns them as form fields.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class PushParams {
	
	private String appKey;
	private String token;
    private String mac;
	private String clientType;
    private String version;
	/**
	 * All five keys are always present. Unset fields map to null.
	 */
	public Map toMap(){
        Map<String, String> result = new HashMap<String, String>();
        result.put("appKey", appKey);
        result.put("token", token);
        result.put("clientType", clientType);
        result.put("mac", mac);
        result.put("version", version);
		return result;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}
    public void setVersion(String version) {
        this.version = version;
    }
}
