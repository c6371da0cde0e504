package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for replies of the form {"result":{"code":"200","msg":...,"data":...}}.
 * Code 200 means success; any other code, or a reply that is not such JSON, is a failure.
 */
public abstract class BaseResultParser extends ResponseParser2 {

    /** True when the reply's result code is 200; the code is kept in resultCode. */
    public boolean isSuccess(String body) {
        try {
            JSONObject result = new JSONObject(body).optJSONObject("result");
            resultCode = result == null ? 400030 : result.optInt("code", 400030);
        } catch (JSONException e) {
            resultCode = 400030;
        }
        return resultCode == 200;
    }

    /** Boolean.TRUE when the reply reports success, else Boolean.FALSE. */
    public Object checkResponse(String body) {
        return Boolean.valueOf(isSuccess(body));
    }
}
