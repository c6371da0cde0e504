/*
 * Holds the clientId and mqtts values taken from a server reply. ResponseParser builds one only
 * when both values are non-empty.
 */
package unnamed;

public class MqttInfo {
	
	private String clientId;
	
	private String mqtts;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getMqtts() {
		return mqtts;
	}

	public void setMqtts(String mqtts) {
		this.mqtts = mqtts;
	}

}
