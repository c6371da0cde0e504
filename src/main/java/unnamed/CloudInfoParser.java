package unnamed;

import com.videogo.main.StreamServerData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the cloud storage server answer (/api/cloud/get): the "cloudInfo" object fills a
 * StreamServerData; null when the answer has none.
 */
public class CloudInfoParser extends ResponseParser2 {
    @Override
    public Object parse(String response) throws JSONException, ApiException {
        StreamServerData data = null;
        if (checkResult(response)) {
            JSONObject info = new JSONObject(response).optJSONObject("cloudInfo");
            if (info != null) {
                data = new StreamServerData();
                AnnotationJsonMapper.fillFromJson(info, data);
            }
        }
        return data;
    }
}
