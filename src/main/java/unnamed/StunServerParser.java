/*
 * Parses a server response into a StreamConfig that holds two address-port pairs from the
 * response's serverResp object.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName:StunServerParser<br/>
 */
public class StunServerParser extends ResponseParser2 {

    @Override
    public Object parse(String response) throws JSONException, ApiException {
        StreamConfig streamConfig = null;
        if (checkResult(response)) {
            JSONObject resp = new JSONObject(response);
            JSONObject serverResp = resp.getJSONObject("serverResp");

            streamConfig = new StreamConfig();
            // Missing addresses become empty strings and missing ports become 0. The first port is
            // stored in streamType and the second in dataCollect.
            streamConfig.setPushAddr(serverResp.optString("stun1Addr"));
            streamConfig.setStreamType(serverResp.optInt("stun1Port"));
            streamConfig.setPushAuthAddr(serverResp.optString("stun2Addr"));
            streamConfig.setDataCollect(serverResp.optInt("stun2Port"));
        }
        return streamConfig;
    }

}
