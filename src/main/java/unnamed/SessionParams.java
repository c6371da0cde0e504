/*
 * Holds the session values for a client and turns them into form pairs. The setters fill the six
 * fields in any order. toNameValuePairs then reads them through their getters into a list that
 * fits RestfulClient.postForm's List<NameValuePair> parameter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SessionParams {
    private String appKey;
    private String clientId;
    private String clientType;
    private String sessionId;
    private String username;
    private String token;

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Always returns six pairs in a fixed order: appKey, clientId, clientType, sessionId,
     * username, token. Keys are literal strings, not derived from the field names. A field never
     * set is still included with a null value, so with only username set the list holds six pairs,
     * five of them null-valued.
     */
    public List<NameValuePair> toNameValuePairs() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("appKey", getAppKey()));
        nvps.add(new BasicNameValuePair("clientId", getClientId()));
        nvps.add(new BasicNameValuePair("clientType", getClientType()));
        nvps.add(new BasicNameValuePair("sessionId", getSessionId()));
        nvps.add(new BasicNameValuePair("username", getUsername()));
        nvps.add(new BasicNameValuePair("token", getToken()));
        return nvps;
    }
}
